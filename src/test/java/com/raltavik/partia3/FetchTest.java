/*
 * Drives javaGame's static NM_ slot calls against a local HttpServer or a closed port. A test
 * takes a slot with NM_get, arms it with NM_init and then steps it with NM_update, checking
 * NM_getState after each step. Some state changes happen off the test thread, so awaitState polls
 * for them. The static pool is reset before each test, so slot indices start from zero every time.
 */
package com.raltavik.partia3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game fetches a URL as text through javaGame's NM_ calls. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    private javaGame game;

    @Before
    public void startGame() {
        // setup() runs create, start and resume, so the activity and its system services exist
        // before any NM_ call.
        game = Robolectric.buildActivity(javaGame.class).setup().get();
        // The slot pool is static and outlives each test: every test starts with all slots free.
        javaGame.nmAvailable = 0;
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds in all. The final assertEquals then
     * reports the actual state if the expected one never arrived.
     */
    private static void awaitState(int nm, int state) throws InterruptedException {
        for (int i = 0; i < 200 && javaGame.NM_getState(nm) != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, javaGame.NM_getState(nm));
    }

    @Test
    public void fetchesUrlAsTextStepByStep() throws Exception {
        // The handler blocks on this latch, so the request stays in flight while the test checks
        // REQUEST_SENT. Without it the response could arrive before that assertion.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back for the URL. A backlog of
        // 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "news of the day".getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, 15 for "news of the day".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            int nm = javaGame.NM_get();
            javaGame.NM_init(nm, "http://127.0.0.1:" + server.getAddress().getPort() + "/news");
            assertEquals(NetworkManager.NM_STATE_IDLE, javaGame.NM_getState(nm));

            // The first update moves the slot from IDLE to REQUEST_SENT before the call returns.
            // The answer then arrives on another thread, hence awaitState.
            javaGame.NM_update(nm);
            assertEquals(NetworkManager.NM_STATE_REQUEST_SENT, javaGame.NM_getState(nm));
            answer.countDown();
            awaitState(nm, NetworkManager.NM_STATE_REQUEST_RECEIVED);

            // Each further update advances one state, READY and then DONE. The text is read only
            // once DONE is reached.
            javaGame.NM_update(nm);
            assertEquals(NetworkManager.NM_STATE_READY, javaGame.NM_getState(nm));
            javaGame.NM_update(nm);
            assertEquals(NetworkManager.NM_STATE_DONE, javaGame.NM_getState(nm));
            assertEquals("news of the day", javaGame.NM_getContentString(nm));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionEndsInError() throws Exception {
        int port;
        // Opening and at once closing a socket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        int nm = javaGame.NM_get();
        javaGame.NM_init(nm, "http://127.0.0.1:" + port + "/");
        javaGame.NM_update(nm);

        awaitState(nm, NetworkManager.NM_STATE_ERROR);
    }

    @Test
    public void noNetworkUntilResetAndInitAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity service report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int nm = javaGame.NM_get();
        javaGame.NM_init(nm, "http://127.0.0.1:9/");

        javaGame.NM_update(nm);
        assertEquals(NetworkManager.NM_STATE_NO_NETWORK, javaGame.NM_getState(nm));
        // Repeated updates leave the slot in NO_NETWORK rather than retrying or moving on.
        javaGame.NM_update(nm);
        assertEquals(NetworkManager.NM_STATE_NO_NETWORK, javaGame.NM_getState(nm));

        // After a reset nothing is sent until init arms the slot again.
        javaGame.NM_reset(nm);
        javaGame.NM_update(nm);
        assertEquals(NetworkManager.NM_STATE_IDLE, javaGame.NM_getState(nm));
        javaGame.NM_init(nm, "http://127.0.0.1:9/");
        javaGame.NM_update(nm);
        assertEquals(NetworkManager.NM_STATE_NO_NETWORK, javaGame.NM_getState(nm));
    }

    @Test
    public void tenSlotsAndNoneBeyond() {
        // An index not handed out is ignored.
        javaGame.NM_init(0, "http://127.0.0.1:9/");
        javaGame.NM_update(0);
        assertEquals(-1, javaGame.NM_getState(0));
        assertEquals(" ", javaGame.NM_getContentString(0));

        // NM_get hands out indices in ascending order from 0 and returns -1 once all MAX_NUM_NM
        // slots are taken. Index MAX_NUM_NM itself is out of range and reads state -1.
        for (int i = 0; i < javaGame.MAX_NUM_NM; i++) {
            assertEquals(i, javaGame.NM_get());
        }
        assertEquals(-1, javaGame.NM_get());
        assertEquals(-1, javaGame.NM_getState(javaGame.MAX_NUM_NM));
    }
}
