/*
 * Tests builders from ParamBuilderFactory, which collect typed values into a JSON string stamped
 * with ver 6, and Logger, which writes to Android's log until an IMLog is installed. A builder
 * must be reset after build before it can produce another object carrying the version. Logger
 * keeps static state, so every test restores it afterwards.
 */
package jsonparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.app.util.IMLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonParamBuilderTest {

    @After
    public void restoreLogger() {
        Logger.logger = null;
        Logger.debugEnabled = true;
    }

    @Test
    public void buildsJsonObjectWithVersion() throws Exception {
        ParamBuilder builder = ParamBuilderFactory.getInstance();
        builder.putInt("count", 7);
        builder.putLong("time", 1_700_000_000_000L);
        builder.putString("name", "a \"quoted\" 名");
        builder.putBoolean("on", true);
        builder.putBoolean("off", false);

        JSONObject json = new JSONObject(builder.build());

        assertEquals(6, json.getInt("ver"));
        assertEquals(7, json.getInt("count"));
        assertEquals(1_700_000_000_000L, json.getLong("time"));
        assertEquals("a \"quoted\" 名", json.getString("name"));
        // Booleans are not written as JSON booleans: true comes out as 3 and false as 5.
        assertEquals(3, json.getInt("on"));
        assertEquals(5, json.getInt("off"));
        // The factory hands out a new builder on every call.
        assertNotSame(builder, ParamBuilderFactory.getInstance());
    }

    @Test
    public void secondBuildWithoutResetLosesVersion() throws Exception {
        ParamBuilder builder = ParamBuilderFactory.getInstance();
        builder.putString("k", "v");
        // A repeated key keeps the last value.
        builder.putString("k", "w");
        assertEquals("w", new JSONObject(builder.build()).getString("k"));

        // A second build without reset gives an empty object, without even ver.
        assertEquals("{}", builder.build());

        // reset clears the stored values and restores ver.
        builder.reset();
        JSONObject json = new JSONObject(builder.build());
        assertEquals(6, json.getInt("ver"));
        assertFalse(json.has("k"));
    }

    @Test
    public void setLoggerTakesOverFromAndroidLog() {
        Logger.info("tag", "to android");
        assertEquals("to android", ShadowLog.getLogsForTag("tag").get(0).msg);

        List<String> lines = new ArrayList<>();
        // Once an IMLog is installed, info goes to logI and debug to logD, and its isDebug answer
        // is copied into debugEnabled.
        Logger.setLogger(new IMLog() {
            @Override public void logI(String tag, String message) { lines.add("I " + tag + " " + message); }
            @Override public void logD(String tag, String message) { lines.add("D " + tag + " " + message); }
            @Override public boolean isDebug() { return false; }
        });
        Logger.info("tag", "one");
        Logger.debug("tag", "two");

        assertEquals(List.of("I tag one", "D tag two"), lines);
        // Only the line written before the IMLog was installed reached Android's log.
        assertEquals(1, ShadowLog.getLogsForTag("tag").size());
        assertFalse(Logger.debugEnabled);
    }

    @Test
    public void androidLogOnlyWhenDebugEnabled() {
        // With debug off and no logger installed, debug writes nothing to Android's log.
        Logger.debugEnabled = false;
        Logger.debug("quiet", "dropped");
        assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());
    }
}
