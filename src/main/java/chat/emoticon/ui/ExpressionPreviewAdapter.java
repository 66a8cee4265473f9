/*
 * Lists text strings as rows in a RecyclerView. Each row's tv_item view shows one string, and all
 * rows share a single click listener. That listener therefore receives only the clicked view, not
 * a position.
 */
package chat.emoticon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinput.R;
import com.ansen.shape.AnsenTextView;

import java.util.List;

public class ExpressionPreviewAdapter extends RecyclerView.Adapter<ExpressionPreviewAdapter.ExpressionViewHolder> {
    public List<String> texts;
    public Context context;
    public View.OnClickListener clickListener;

    public ExpressionPreviewAdapter(List<String> texts, Context context) {
        this.texts = texts;
        this.context = context;
    }

    @NonNull
    @Override
    public ExpressionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_preview_item, parent, false);
        return new ExpressionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the binder never reads from it.
        return texts == null ? 0 : texts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExpressionViewHolder holder, int position) {
        String text = texts.get(position);
        ((AnsenTextView) holder.itemView.findViewById(R.id.tv_item)).setText(text);
        // The listener is read at bind time. Calling setClickListener later only affects rows
        // bound after that call, while rows already on screen keep the old listener.
        holder.itemView.findViewById(R.id.tv_item).setOnClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public ExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
