/*
 * A screen that sets its layout first, so the layout is in place while BaseActivity's creation
 * runs.
 */
package c.m.m.topic_square;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * Host of TopicSquareDetailsWidget; the Intent carries the TopicSquare under BaseActivity.PARAM.
 */
public class TopicSquareDetailsActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_square_details);
        super.onCreateContent(savedInstanceState);
    }
}
