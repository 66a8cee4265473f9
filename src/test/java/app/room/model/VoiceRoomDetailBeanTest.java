/*
 * Pins the behaviour of VoiceRoomDetailBean: each is* check against its type string, the masked
 * constructor that swaps chosen arguments for defaults, and equals, hashCode and toString over all
 * five fields. The map keys are the exact type strings the checks are expected to match.
 */
package app.room.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class VoiceRoomDetailBeanTest {

    @Test
    public void eachCheckMatchesOnlyItsType() {
        Map<String, Predicate<VoiceRoomDetailBean>> checks = new LinkedHashMap<>();
        checks.put("room_manage", VoiceRoomDetailBean::isRoomManage);
        checks.put("share", VoiceRoomDetailBean::isShare);
        checks.put("red_package", VoiceRoomDetailBean::isRedPacket);
        checks.put("voice", VoiceRoomDetailBean::isVoice);
        checks.put("mic", VoiceRoomDetailBean::isMic);
        checks.put("title", VoiceRoomDetailBean::isTitle);
        checks.put("room_model", VoiceRoomDetailBean::isRoomModel);
        checks.put("room_bg", VoiceRoomDetailBean::isRoomBg);
        checks.put("mic_model", VoiceRoomDetailBean::isMicModel);
        checks.put("music", VoiceRoomDetailBean::isMusic);
        checks.put("auctiom_history", VoiceRoomDetailBean::isAuctionHistory);
        checks.put("tourists_model", VoiceRoomDetailBean::isTouristsModel);
        checks.put("effects", VoiceRoomDetailBean::isEffects);
        checks.put("announcement", VoiceRoomDetailBean::isAnnouncement);

        for (String type : checks.keySet()) {
            VoiceRoomDetailBean bean = new VoiceRoomDetailBean("item", 1, 2, false, type);
            // Every type meets every predicate; only the one stored under the same key may be
            // true, and the message names the failing pair, so two checks matching one type are
            // caught.
            checks.forEach((other, check) -> assertEquals(type + " vs " + other, other.equals(type), check.test(bean)));
        }
        VoiceRoomDetailBean untyped = new VoiceRoomDetailBean("item", 1, 2, false, null);
        checks.values().forEach(check -> assertFalse(check.test(untyped)));
    }

    @Test
    public void maskReplacesFlaggedArgumentsWithDefaults() {
        // Mask 2|4|8 resets img, imgSelect and isSelect to -1, 0 and false; mask 6 (2|4) resets
        // both images but keeps isSelect true, so bit 8 alone governs isSelect; mask 0 changes
        // nothing.
        VoiceRoomDetailBean all = new VoiceRoomDetailBean("n", 7, 8, true, "mic", 2 | 4 | 8, null);
        assertEquals(new VoiceRoomDetailBean("n", -1, 0, false, "mic"), all);

        VoiceRoomDetailBean imagesOnly = new VoiceRoomDetailBean("n", 7, 8, true, "mic", 6, null);
        assertEquals(new VoiceRoomDetailBean("n", -1, 0, true, "mic"), imagesOnly);

        assertEquals(new VoiceRoomDetailBean("n", 7, 8, true, "mic"), new VoiceRoomDetailBean("n", 7, 8, true, "mic", 0, null));
    }

    @Test
    public void equalityHashAndTextFollowEveryField() {
        VoiceRoomDetailBean bean = new VoiceRoomDetailBean(null, 1, 2, true, null);
        // 31744 is ((1*31 + 2)*31 + 1)*31, what these values give folded with multiplier 31 when
        // null counts 0 and true 1, so a change in field order or hashing shows up here.
        assertEquals(31744, bean.hashCode());
        assertEquals(new VoiceRoomDetailBean(null, 1, 2, true, null), bean);

        VoiceRoomDetailBean music = new VoiceRoomDetailBean("音乐", 1, 2, false, "music");
        VoiceRoomDetailBean same = new VoiceRoomDetailBean("音乐", 1, 2, false, "music");
        assertEquals(music.hashCode(), same.hashCode());
        // isSelect is a public mutable field, and changing it breaks equality with the otherwise
        // identical bean.
        same.isSelect = true;
        assertNotEquals(music, same);
        assertNotEquals(music, new VoiceRoomDetailBean("音乐", 1, 2, false, "voice"));
        assertEquals("VoiceRoomDetailBean(name=音乐, img=1, imgSelect=2, isSelect=false, type=music)", music.toString());
    }
}
