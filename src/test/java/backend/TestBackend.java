/*
 * Each test calls start before building its screen: it starts a BackendServer on the data file and
 * writes its base URL, user id 1 and a token into the app's settings. Tests then poll with await
 * or awaitRunning. These step Robolectric's main looper between checks while real time passes for
 * the server's replies. loadToTheLastPage drives a SmartRefreshLayout page by page and checks that
 * loading stops after the last page.
 */
package backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.robolectric.RuntimeEnvironment;

import session.AppSession;

/**
 * The tests' backend: the stand-in started on a free port with the data file, the app's settings
 * pointed at it and signed in as user 1; a wait for what its replies change, and paging to the end.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /**
     * Port 0 leaves the choice of port to the server; signIn reads the bound port back through
     * getPort to build the base URL.
     */
    public static BackendServer start() throws Exception {
        return signIn(new BackendServer(0, "stubs/backend/data.json"));
    }

    /** As start, with each dynamic's like and comment counts sent empty, as a reply may give them. */
    public static BackendServer startWithEmptyCounts() throws Exception {
        // An anonymous subclass overrides the package-private dynamicView, so only the reply shape
        // changes while the data file and routes stay those of start.
        return signIn(new BackendServer(0, "stubs/backend/data.json") {
            @Override
            JsonObject dynamicView(JsonObject me, JsonObject dynamic) {
                // The normal view is built first and then the two counts are overwritten. Every
                // other field matches what start would send.
                JsonObject view = super.dynamicView(me, dynamic);
                view.addProperty("like_num", "");
                view.addProperty("comment_num", "");
                return view;
            }
        });
    }

    private static BackendServer signIn(BackendServer backend) {
        backend.start();
        // commit writes synchronously, so the settings are in place when the caller builds an
        // activity right after start returns. Mode 0 is the private mode.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSession.SETTINGS, 0).edit()
                .putString(AppSession.BASE_URL, "http://127.0.0.1:" + backend.getPort())
                .putString(AppSession.USER_ID, "1").putString(AppSession.TOKEN, "token-of-1").commit();
        return backend;
    }

    /** Runs the main looper until done holds, for up to five seconds. */
    public static void await(BooleanSupplier done) {
        await(done, Duration.ZERO);
    }

    /** As await, with the looper's clock running 20 ms a step, so that what polls on it goes on. */
    public static void awaitRunning(BooleanSupplier done) {
        await(done, Duration.ofMillis(20));
    }

    /**
     * 500 rounds with a 10 ms sleep each give about five seconds of real time. A zero step only
     * runs tasks already due, while a positive step also advances the looper's clock so delayed
     * posts fire. done is checked once more at the end, so a condition met in the last round still
     * passes.
     */
    private static void await(BooleanSupplier done, Duration step) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than ending the wait early with a misleading
                // result.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Loads more until the list holds each count in turn; after the last, load-more has no more. */
    public static void loadToTheLastPage(SmartRefreshLayout layout, IntSupplier rows, int... counts) {
        for (int count : counts) {
            // Asserting true makes sure each round really started a load rather than waiting on a
            // count that can never change.
            assertTrue(layout.autoLoadMore());
            await(() -> rows.getAsInt() == count);
            // Two seconds of looper time let delayed work from the finished load run before the
            // next round's autoLoadMore.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // With counts 20, 27, for example, two loads happen, and a third autoLoadMore must return
        // false because the list holds everything.
        assertFalse(layout.autoLoadMore());
    }
}
