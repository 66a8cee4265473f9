/*
 * Turns the presenter's dynamics into rows without keeping a copy: item count and row data are
 * read from the presenter each time, so the list must not change without this adapter being
 * notified. Click listeners are set once per created holder and pass the holder's current adapter
 * position to the presenter. Every created holder is remembered until release, which stops the
 * like and accost SVGA players on each.
 */
package topicsquare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.topic_square.R;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.model.protocol.bean.Dynamic;
import com.app.svga.SVGAImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * The rows of a topic's dynamics; like, accost and the menu button go to the presenter.
 */
public class TopicSquareAdapter extends RecyclerView.Adapter<TopicSquareAdapter.ViewHolder> {

    private final Context context;
    private final TopicSquarePresenter presenter;
    /**
     * Holds every holder ever created, not only those on screen, so release also reaches rows that
     * were scrolled away and recycled.
     */
    private final Set<ViewHolder> holders = new HashSet<>();

    public TopicSquareAdapter(Context context, TopicSquarePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_square_dynamic, parent, false));
        // The position is read at click time, not captured here, because the same holder is bound
        // to other rows as the list scrolls.
        holder.likeView.setOnClickListener(v -> presenter.likeDynamic(holder.getAdapterPosition()));
        holder.accostView.setOnClickListener(v -> presenter.accostUser(holder.getAdapterPosition()));
        holder.moreView.setOnClickListener(v -> presenter.showDynamicMenu(holder.getAdapterPosition()));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(presenter.getDynamicAt(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getDynamics().size();
    }

    /** Stops the rows' animations when the screen closes. */
    public void release() {
        for (ViewHolder holder : holders)
            holder.stopAnimations();
        holders.clear();
    }

    /** A dynamic's row: author, text, like and accost; the dynamic detail screen shows it too. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nicknameView;
        public final TextView contentView;
        final SVGAImageView likeSvga;
        public final AnsenImageView likeView;
        final AnsenTextView likeNumView;
        final SVGAImageView accostSvga;
        public final AnsenTextView accostView;
        public final TextView moreView;

        public ViewHolder(View view) {
            super(view);
            nicknameView = view.findViewById(R.id.tv_nickname);
            contentView = view.findViewById(R.id.tv_content);
            likeSvga = view.findViewById(R.id.svga_like);
            likeView = view.findViewById(R.id.iv_like);
            likeNumView = view.findViewById(R.id.tv_like);
            accostSvga = view.findViewById(R.id.svga_accost);
            accostView = view.findViewById(R.id.iv_svga_container);
            moreView = view.findViewById(R.id.tv_more);
        }

        public void bind(Dynamic dynamic) {
            nicknameView.setText(dynamic.getUser().getNickname());
            contentView.setText(dynamic.getContent());
            likeNumView.setText(dynamic.getLike_num());
            // Set on every bind so a reused holder never keeps the visibility it had for another
            // row.
            likeView.setVisibility(View.VISIBLE);
            // Selected marks a liked dynamic here and an already accosted author on the next line.
            likeView.setSelected(dynamic.isIs_like());
            accostView.setSelected(dynamic.getUser().isAccosted());
        }

        /**
         * Stops this row's like and accost players; release calls it for every remembered holder.
         */
        public void stopAnimations() {
            likeSvga.stopAnimation();
            accostSvga.stopAnimation();
        }
    }
}
