/*
 * Callback of the animation player stand-in (com.app.svga.SVGAImageView).
 */
package svga;

public interface SvgaCallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
