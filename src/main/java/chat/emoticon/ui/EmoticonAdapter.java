/*
 * Feeds a grid of emoticon images that ends in one delete cell. The count is the list size plus
 * one. The extra last position shows a fixed delete icon, and every other position loads a bitmap
 * from that emoticon's file through EmoticonUtil. Cells reuse recycled views through a view holder
 * kept in the view's tag.
 */
package chat.emoticon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ansen.chatinput.R;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.List;

public class EmoticonAdapter extends BaseAdapter {
    public Context context;
    public List<Emoticon> emoticons;

    public EmoticonAdapter(Context context, List<Emoticon> emoticons) {
        this.context = context;
        this.emoticons = emoticons;
    }

    // one extra slot for the delete button
    @Override
    public int getCount() {
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for emoticon positions, because the delete cell has no backing element: with
        // 3 emoticons, position 3 is out of range for get.
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonViewHolder holder = null;
        // Only fresh views are inflated and given a holder; recycled views already carry theirs in
        // the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoticon, null);
            holder = new EmoticonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmoticonViewHolder) convertView.getTag();
        }

        // With 4 emoticons, positions 0 to 3 show emoticons and position 4 shows the delete icon.
        if (position == emoticons.size()) {
            holder.imageView.setImageResource(R.mipmap.icon_emoticon_delete);
        } else {
            Emoticon emoticon = emoticons.get(position);
            // Clearing the drawable stops a recycled cell from keeping a previous emoticon's
            // picture.
            if(emoticon == null || TextUtils.isEmpty(emoticon.getFile())){
                holder.imageView.setImageDrawable(null);
                return convertView;
            }
            Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
            holder.imageView.setImageBitmap(bitmap);
        }
        return convertView;
    }

    public class EmoticonViewHolder {
        public ImageView imageView;

        public EmoticonViewHolder(View root){
            imageView = (ImageView) root.findViewById(R.id.image);
        }
    }
}
