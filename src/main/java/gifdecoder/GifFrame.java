/*
 * Mutable record of one GIF frame's delay, placement, size, disposal and color settings, together
 * with a list of FrameData, a current entry and counters.
 */
package gifdecoder;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class GifFrame {

    public int delay;

    @ColorInt
    public int[] colorTable = null;

    public boolean hasTransparency;

    public @ColorInt
    int transparentColor;

    public int disposal;

    /**
     * Position of the frame inside the logical screen; both default to 0, the top-left corner.
     */
    public int frameLeft = 0;
    public int frameTop = 0;

    public int frameWidth;
    public int frameHeight;

    public final List<FrameData> frames = new ArrayList<>();

    public FrameData currentFrame;

    public int frameCount;

    public int blockSize;

    public int getFrameLeft() {
        return frameLeft;
    }

   public int getFrameWidth(){
        return frameWidth;
   }
   public int getFrameTop(){
        return frameTop;
   }

   public int getFrameDelay(){
        return delay;
   }

}
