/*
 * Binds the presenter's message list to rows built from one layout; the signed-in user's messages
 * sit at the end edge and show no avatar. The presenter owns the list, and the adapter reads it by
 * position both when binding and when a row is tapped, sending taps on to the presenter's view.
 * Voice messages play through a single MediaPlayer that the adapter owns. Playing a new message,
 * notifyRecordStart and release each free the previous player.
 */
package chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatMsgDM;
import com.syvenex.auchat.R;

import image.ImageLoader;

/**
 * The chat's messages, the partner's on the left and the signed-in user's on the right: text,
 * image, voice (a tap plays it), gift, red packet and call records. A tap on a red packet goes to
 * onRedPacketClick, on another message to onMessageClick, on the avatar to onAvatarClick.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final Context context;
    private final ChatPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * At most one player exists; it is null when nothing has been played or after release.
     */
    private MediaPlayer player;

    public ChatAdapter(Context context, ChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false));
        // The position is read at tap time. The branch order decides the action: a red packet goes
        // to onRedPacketClick, a voice message plays in place, and anything else goes to
        // onMessageClick.
        holder.bubble.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            ChatMsgDM message = presenter.getMessage(position);
            ChatView view = presenter.getView();
            if (message.isRedPacket())
                view.onRedPacketClick(message.getRedPacket(), position);
            else if (message.isVoice())
                play(message.getAudio_url());
            else
                view.onMessageClick(v, position);
        });
        holder.avatar.setOnClickListener(v -> presenter.getView().onAvatarClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMsgDM message = presenter.getMessage(position);
        // Gravity END or START moves the bubble within the row. This needs the root of the row
        // layout to be a LinearLayout, because the code casts to it.
        boolean self = message.isSelfSend();
        ((LinearLayout) holder.itemView).setGravity(self ? Gravity.END : Gravity.START);
        holder.avatar.setVisibility(self ? View.GONE : View.VISIBLE);
        // The title shows only for gifts and red packets. Its text is chosen by isGift alone, so
        // every non-gift gets the red-packet title, which stays hidden for the other types.
        holder.title.setVisibility(message.isGift() || message.isRedPacket() ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(message.isImage() ? View.VISIBLE : View.GONE);
        holder.title.setText(message.isGift() ? "礼物" : "红包");
        // The types are tested in this order, so an image always wins and plain text is the
        // fallback.
        if (message.isImage()) {
            // Content is cleared so a recycled row does not show earlier text beside the image.
            holder.content.setText("");
            imageLoader.load(message.getImage().getBig_url(), holder.image);
        } else if (message.isVoice()) {
            // sendVoice stores the length in milliseconds, so dividing by 1000 shows seconds.
            holder.content.setText("语音 " + message.getDuration() / 1000 + "''");
        } else if (message.isRedPacket()) {
            // Status 0 shows the packet as still to be taken. grabRedPacket swaps in the server's
            // packet, which changes this label when the row is bound again.
            holder.content.setText(message.getRedPacket().getStatus() == 0 ? "点击领取" : "已领取");
        } else if (message.isDialogVideo() || message.isDialogAudio()) {
            holder.content.setText(message.isDialogVideo() ? "视频通话" : "语音通话");
        } else {
            holder.content.setText(message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getMessages().size();
    }

    private void play(String url) {
        // The earlier player is released first, so starting a new voice message stops the one
        // already playing.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and playback starts only in the prepared listener.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            // If setDataSource throws, for example on a bad URL, the new player is released and
            // the field goes back to null.
            release();
        }
    }

    /** Recording started: a voice message playing stops. */
    public void notifyRecordStart() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            // The field is set to null so that a second release does nothing.
            player = null;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final View bubble;
        final TextView title;
        final TextView content;
        final ImageView image;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            // The view with id iv_gift_bg is the tap target and bubble for every message type.
            bubble = itemView.findViewById(R.id.iv_gift_bg);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
