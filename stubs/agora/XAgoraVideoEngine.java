/*
 * Stand-in for the app's wrapper of the Agora audio/video engine, a device that can't be had here:
 * it plays no sound. It keeps the volume and the state of one song "playing" from a file path,
 * whose position runs with the elapsed time from play or seek, and reports each state change, and
 * the song's end when its length has run, to its listener on the main thread.
 */
package agora;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class XAgoraVideoEngine {

    public static final int STATE_PLAYING = 710;
    public static final int STATE_PAUSED = 711;
    public static final int STATE_STOPPED = 713;
    /** Reasons of a state change: asked for by the app, or the song came to its end. */
    public static final int REASON_REQUESTED = 0;
    public static final int REASON_FINISHED = 723;

    public interface MusicStateListener {
        void onMusicStateChanged(int state, int reason);
    }

    private static final XAgoraVideoEngine instance = new XAgoraVideoEngine();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = () -> setState(STATE_STOPPED, REASON_FINISHED);
    private MusicStateListener listener;
    private int state = STATE_STOPPED;
    private int duration;
    private int volume = 100;
    /** The position at startedAt while playing, or the position held while paused. */
    private int position;
    private long startedAt;

    public static XAgoraVideoEngine instance() {
        return instance;
    }

    public void setMusicStateListener(MusicStateListener listener) {
        this.listener = listener;
    }

    /** Starts the song at the path from its beginning; durationMs is its length. */
    public void startMusic(String path, int durationMs) {
        duration = durationMs;
        position = 0;
        run();
    }

    public void pauseMusic() {
        if (state != STATE_PLAYING)
            return;
        position = getCurrentPosition();
        handler.removeCallbacks(finish);
        setState(STATE_PAUSED, REASON_REQUESTED);
    }

    public void resumeMusic() {
        if (state == STATE_PAUSED)
            run();
    }

    public void stopMusic() {
        handler.removeCallbacks(finish);
        position = 0;
        setState(STATE_STOPPED, REASON_REQUESTED);
    }

    /** The position in the song in milliseconds. */
    public int getCurrentPosition() {
        if (state != STATE_PLAYING)
            return position;
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(duration, ms));
        if (state == STATE_PLAYING)
            run();
    }

    public void setMusicVolume(int volume) {
        this.volume = volume;
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, duration - position);
        setState(STATE_PLAYING, REASON_REQUESTED);
    }

    private void setState(int state, int reason) {
        this.state = state;
        if (listener != null)
            listener.onMusicStateChanged(state, reason);
    }
}
