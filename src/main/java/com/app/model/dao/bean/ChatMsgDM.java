/*
 * A chat message with its id, sender id and type. The constructor sets only these and the text
 * content. The image, audio and red packet are attached by setters, depending on the type. The
 * is-methods compare the type with fixed names, and isSelfSend compares the sender with the
 * session's user id.
 */
package com.app.model.dao.bean;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.RedPacket;

/**
 * A chat message: its sender and type (text, image, voice, gift, red_packet, dialog_video,
 * dialog_audio) with the content of that type.
 */
public class ChatMsgDM {

    /** An image of a message, by its URL. */
    public static class Image {
        /**
         * big_url is returned by getBig_url. dimension is stored as given.
         */
        private String big_url;
        private String dimension;

        public Image(String bigUrl, String dimension) {
            this.big_url = bigUrl;
            this.dimension = dimension;
        }

        public String getBig_url() {
            return big_url;
        }
    }

    private String id;
    private int sender_id;
    private String type;
    private String content;
    private Image image;
    private String audio_url;
    /**
     * Stored together with audio_url by setAudio and returned unchanged. Nothing here converts or
     * checks it.
     */
    private long duration;
    private RedPacket red_packet;

    /**
     * Fields for other message types stay null or zero until their setters run.
     */
    public ChatMsgDM(String id, int senderId, String type, String content) {
        this.id = id;
        this.sender_id = senderId;
        this.type = type;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getContent() {
        return content;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio(String audioUrl, long duration) {
        this.audio_url = audioUrl;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public RedPacket getRedPacket() {
        return red_packet;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.red_packet = redPacket;
    }

    public boolean isImage() {
        // The constant comes first in the comparison, so a null type makes every type check return
        // false instead of throwing.
        return "image".equals(type);
    }

    public boolean isVoice() {
        return "voice".equals(type);
    }

    public boolean isDialogVideo() {
        return "dialog_video".equals(type);
    }

    public boolean isDialogAudio() {
        return "dialog_audio".equals(type);
    }

    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    public boolean isGift() {
        return "gift".equals(type);
    }

    /** Whether the signed-in user sent it. */
    public boolean isSelfSend() {
        // The numeric sender id is turned into decimal text before comparing, so a sender 42
        // matches the session id "42".
        return String.valueOf(sender_id).equals(BaseRuntimeData.getInstance().getUserId());
    }
}
