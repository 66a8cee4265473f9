/*
 * Builds the grid of extra chat-input actions from MoreItem entries and reports the tapped entry's
 * type string to a listener. Each cell sets its icon and its label only when the matching resource
 * id is non-zero. A red point shows on the love_flower entry until the stored love_flower_click
 * flag reads true. Recycled cells keep their holder in the view tag.
 */
package chat.emoticon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansen.chatinput.R;
import com.app.util.SPManager;

import model.MoreItem;

import java.util.List;

public class MoreItemAdapter extends BaseAdapter {

    public List<MoreItem> items;
    public LayoutInflater inflater;
    public OnTypeSelectedListener listener;

    public MoreItemAdapter(Context context, List<MoreItem> items){
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    private void onItemClicked(MoreItem item, View v){
        // Taps are dropped while no listener is set. The listener is read at click time, so
        // setting it after the cells are bound still works.
        if (listener != null){
            listener.onTypeSelected(item.getType());
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreItemViewHolder holder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_chat_input_more, null);
            holder = new MoreItemViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (MoreItemViewHolder) convertView.getTag();
        }

        MoreItem item = items.get(position);
        // A zero id skips the call and leaves whatever the view already shows.
        if (item.getIconRes() != 0){
            holder.icon.setImageResource(item.getIconRes());
        }

        if (item.getTextRes() != 0){
            holder.content.setText(item.getTextRes());
        }

        // red dot on the love flower entry until it has been clicked once
        if ("love_flower".equals(item.getType()) && !isLoveFlowerClicked()){
            holder.point.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the point but keeps its layout space.
            holder.point.setVisibility(View.INVISIBLE);
        }

        // Each bind makes a new lambda that captures this position's item, replacing the listener
        // left from the view's previous use.
        holder.root.setOnClickListener(v -> onItemClicked(item, v));
        return convertView;
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public OnTypeSelectedListener getListener() {
        return listener;
    }

    public boolean isLoveFlowerClicked(){
        // The flag defaults to false, so the point stays visible until true is stored; nothing in
        // this class writes the flag.
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }

    public class MoreItemViewHolder {
        public ImageView icon;
        public ViewGroup root;
        public TextView content;
        public View point;

        public MoreItemViewHolder(View root){
            icon = root.findViewById(R.id.iv_image);
            this.root = root.findViewById(R.id.root_view);
            content = root.findViewById(R.id.tv_content);
            point = root.findViewById(R.id.av_point);
        }
    }

    public interface OnTypeSelectedListener {

        void onTypeSelected(String type);
    }
}
