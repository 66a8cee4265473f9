/*
 * Runs the SessionFacade singleton against a local TestBackend under Robolectric: login and
 * readiness, opening the connection, topic subscription, sending and echoing a message, and the
 * value store with its cache. Each test starts a fresh backend, and @After stops and resets the
 * singleton before stopping the backend, so each test begins with a stopped, reset session.
 * awaitRunning waits for each asynchronous result, and the callback records labels and texts into
 * received in arrival order.
 */
package app.session;

import static backend.TestBackend.awaitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import backend.TestBackend;

import com.app.model.RuntimeData;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionFacadeTest {

    private final SessionFacade session = SessionFacade.getInstance();
    private final List<String> received = new ArrayList<>();
    private final ServiceLocator.Callback callback = new ServiceLocator.Callback() {
        @Override
        public void handleLabel(String label) {
            received.add("subscribed " + label);
        }

        @Override
        public void handleText(String text) {
            received.add(text);
        }
    };
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // The Robolectric application becomes RuntimeData's context before the backend or session
        // runs.
        RuntimeData.getInstance().setContext(RuntimeEnvironment.getApplication());
        backend = TestBackend.start();
    }

    @After
    public void stop() {
        session.stop();
        session.reset();
        backend.stop();
    }

    @Test
    public void logsInSubscribesSendsFetchesAndResets() {
        session.login();
        awaitRunning(session::isReady);
        session.open();
        assertTrue(session.isConnected());
        session.subscribe("room:7", callback);
        awaitRunning(() -> received.contains("subscribed room:7"));

        session.sendMessage("大家好", true, 2);
        awaitRunning(() -> received.contains("大家好"));
        // Checks what the backend stored, not only the echo: the first stored message has
        // from_user_id 1.
        assertEquals(1, backend.db.getAsJsonArray("im_messages").get(0).getAsJsonObject().get("from_user_id").getAsInt());

        // A one-slot array lets the lambda write the result, since captured locals must be
        // effectively final.
        String[] value = new String[1];
        session.load("welcome", (key, v) -> value[0] = v);
        awaitRunning(() -> "欢迎来到聊天".equals(value[0]));

        session.reset();
        assertFalse(session.isReady());
        session.stop();
        assertFalse(session.isConnected());
    }

    @Test
    public void aFetchedValueIsKeptUntilForcedOrReset() {
        String[] value = new String[1];
        session.load("notice", (key, v) -> value[0] = v);
        awaitRunning(() -> "请文明聊天".equals(value[0]));
        backend.db.getAsJsonObject("im_values").addProperty("notice", "新的公告");

        session.load("notice", (key, v) -> value[0] = v);
        // Asserted at once, without waiting, so this value must come from what the first load
        // kept, not from the changed backend entry.
        assertEquals("请文明聊天", value[0]);
        session.fetch("notice", true, (key, v) -> value[0] = v);
        awaitRunning(() -> "新的公告".equals(value[0]));

        session.load("missing", (key, v) -> value[0] = v);
        // value holds the new notice at this point, so waiting for null shows the missing key was
        // answered with null.
        awaitRunning(() -> value[0] == null);
    }

    @Test
    public void onlyMessagesAfterTheSubscriptionOfItsTopicArrive() {
        session.open();
        session.subscribe("room:7", callback);
        awaitRunning(() -> received.contains("subscribed room:7"));
        session.sendMessage("第一条", false, 0);
        awaitRunning(() -> received.contains("第一条"));

        session.subscribe("room:8", callback);
        awaitRunning(() -> received.contains("subscribed room:8"));
        session.sendMessage("第二条", false, 0);
        awaitRunning(() -> received.contains("第二条"));
        // Exact order and count: each event arrives once, and the first message is not delivered
        // again after the second subscription.
        assertEquals(List.of("subscribed room:7", "第一条", "subscribed room:8", "第二条"), received);
    }
}
