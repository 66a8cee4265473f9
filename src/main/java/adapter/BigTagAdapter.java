/*
 * Shows a list of image URLs as fixed 32dp square ImageViews, each loaded through one ImageLoader
 * that all rows share. Every item view gets the same click listener. That listener receives only
 * the tapped view, not its position.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.Util;

import image.ImageLoader;

import java.util.List;

/**
 * A row of images by URL (a noble user's big tags); a tap on one goes to the click listener, when
 * one is given.
 */
public class BigTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> urls;
    private final View.OnClickListener clickListener;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public BigTagAdapter(List<String> urls, View.OnClickListener clickListener) {
        // The list is kept as given, not copied, so later changes to it show only once the adapter
        // is notified.
        this.urls = urls;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(Util.dip2px(32), Util.dip2px(32)));
        // With a null listener, as MedalAdapter passes, a tap has no handler.
        view.setOnClickListener(clickListener);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        imageLoader.load(urls.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
