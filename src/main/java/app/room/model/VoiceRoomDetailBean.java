/*
 * Holds one entry of a voice room detail list: a display name, two drawable resource ids for the
 * normal and selected look, a selection flag and a type string. Every is* predicate compares type
 * with one fixed string through the null-safe Intrinsics.areEqual, so a null or unmatched type
 * makes them all return false. equals, hashCode and toString cover all five fields, and the mask
 * constructor fills in defaults for the image and selection arguments.
 */
package app.room.model;

import androidx.annotation.DrawableRes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceRoomDetailBean {

    public final String name;
    public final int img;
    public final int imgSelect;
    /**
     * The only mutable field. Because equals and hashCode both read it, toggling the selection
     * changes both results for the same bean.
     */
    public boolean isSelect;
    public final String type;

    /**
     * Stores the arguments as given, with no null or range checks. A null name or type is allowed,
     * and equals and hashCode handle it.
     */
    public VoiceRoomDetailBean(String name, @DrawableRes int img, @DrawableRes int imgSelect, boolean isSelect, String type) {
        this.name = name;
        this.img = img;
        this.imgSelect = imgSelect;
        this.isSelect = isSelect;
        this.type = type;
    }

    public final boolean isRoomManage() {
        return Intrinsics.areEqual(this.type, "room_manage");
    }

    public final boolean isShare() {
        return Intrinsics.areEqual(this.type, "share");
    }

    public final boolean isRedPacket() {
        return Intrinsics.areEqual(this.type, "red_package");
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isVoice() {
        return Intrinsics.areEqual(this.type, "voice");
    }

    public final boolean isMic() {
        return Intrinsics.areEqual(this.type, "mic");
    }

    public final String getType() {
        return this.type;
    }

    public final boolean isTitle() {
        return Intrinsics.areEqual(this.type, "title");
    }

    public final boolean isRoomModel() {
        return Intrinsics.areEqual(this.type, "room_model");
    }

    public final boolean isRoomBg() {
        return Intrinsics.areEqual(this.type, "room_bg");
    }

    public final boolean isMicModel() {
        return Intrinsics.areEqual(this.type, "mic_model");
    }

    public final int getImg() {
        return this.img;
    }

    public final boolean isMusic() {
        return Intrinsics.areEqual(this.type, "music");
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final boolean isAuctionHistory() {
        return Intrinsics.areEqual(this.type, "auctiom_history");
    }

    public final int getImgSelect() {
        return this.imgSelect;
    }

    public final boolean isTouristsModel() {
        return Intrinsics.areEqual(this.type, "tourists_model");
    }

    public final boolean isEffects() {
        return Intrinsics.areEqual(this.type, "effects");
    }

    public final boolean isAnnouncement() {
        return Intrinsics.areEqual(this.type, "announcement");
    }

    // Replaces the arguments flagged in the mask with their default values.
    public VoiceRoomDetailBean(String name, int img, int imgSelect, boolean isSelect, String type, int mask, DefaultConstructorMarker marker) {
        // Bit 2 gives img -1, bit 4 gives imgSelect 0 and bit 8 gives isSelect false. Name and
        // type are always taken as passed. Mask 6 yields img -1 and imgSelect 0 but keeps isSelect.
        this(name, (mask & 2) != 0 ? -1 : img, (mask & 4) != 0 ? 0 : imgSelect, (mask & 8) != 0 ? false : isSelect, type);
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VoiceRoomDetailBean) {
                VoiceRoomDetailBean that = (VoiceRoomDetailBean)object;
                // Compares the fields one by one. Name and type go through areEqual, so two null
                // names count as equal, while a null and a non-null name do not.
                if (Intrinsics.areEqual(this.name, that.name) && this.img == that.img && this.imgSelect == that.imgSelect && this.isSelect == that.isSelect && Intrinsics.areEqual(this.type, that.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int typeHash = 0;
        // Folds the fields with multiplier 31 and counts null as 0. For a null name, img 1,
        // imgSelect 2, isSelect true and a null type: 1, then 1*31+2=33, then 33*31+1=1024, then
        // 1024*31=31744, plus 0 gives 31744.
        int result = (((((this.name != null ? this.name.hashCode() : 0) * 31 + this.img) * 31 + this.imgSelect) * 31 + (this.isSelect ? 1 : 0)) * 31);
        if (this.type != null) {
            typeHash = this.type.hashCode();
        }
        return result + typeHash;
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order, and null fields print as "null".
        return "VoiceRoomDetailBean(name=" + this.name + ", img=" + this.img + ", imgSelect=" + this.imgSelect + ", isSelect=" + this.isSelect + ", type=" + this.type + ")";
    }
}
