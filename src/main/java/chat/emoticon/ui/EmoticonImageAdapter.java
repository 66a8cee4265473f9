/*
 * Shows image emoticons in a recycler and reports a tapped image to a listener, tagged with the
 * current keyword. setImages replaces the whole list and refreshes the view. setKeyword only
 * stores the word, which is copied onto the image when it is clicked.
 */
package chat.emoticon.ui;

import android.view.View;

import com.ansen.chatinput.R;
import com.app.model.protocol.bean.EmoticonImage;

import listener.OnNormalClickListener;
import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片表情
 */
public class EmoticonImageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<EmoticonImage> images = new ArrayList<>();
    public String keyword;

    public OnImageSelectedListener listener;

    public void setListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void setImages(List<EmoticonImage> images){
        // A null list is ignored, so the previous images stay shown.
        if(images == null){
            return;
        }
        this.images = images;
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_expression_image;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int i) {
        EmoticonImage image = this.images.get(i);
        holder.displayImage(R.id.iv_image,
                image.getFile_url());
        holder.itemView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if(listener == null){
                    return;
                }
                // The keyword is read at click time, so a later setKeyword also applies to rows
                // that are already bound. It is written onto the shared EmoticonImage object
                // itself.
                image.setEmoticon_keyword(keyword);
                listener.onImageSelected(image);
            }
        });
    }

    public interface OnImageSelectedListener {
        void onImageSelected(EmoticonImage image);
    }
}
