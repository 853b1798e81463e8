/*
 * Checks that GB_NetWorkUtils.startGetAsyncRequest reports to its GH_NetWorkListener with the
 * right body, tag and thread. setUp serves /ok, a small UTF-8 JSON body, and /error, a bare 500,
 * from a JDK HttpServer on a free loopback port, and tearDown stops it after each test. Every test
 * goes through request(), which idles the Robolectric main looper until the Recorder has seen a
 * callback.
 */
package com.dalvinor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GH_NetWorkListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GB_NetWorkUtilsTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        GB_DalviNorStatic.welcomeToDalviNor("test", RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, and the tests read it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // The two non-ASCII characters take three bytes each in UTF-8, so the body is 17 bytes
            // for 13 characters, and the header below uses the byte count.
            byte[] body = "{\"rows\":\"书架\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/error", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getDeliversBodyOnMainThread() throws Exception {
        Recorder recorder = request("http://127.0.0.1:" + server.getAddress().getPort() + "/ok", 7);
        assertEquals("{\"rows\":\"书架\"}", recorder.response.getResultStr());
        assertEquals(7, recorder.tag);
        // The callback has to arrive through the main looper that request() idles, so it runs on
        // that looper's thread.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void refusedConnectionOrErrorStatusFails() throws Exception {
        int freePort;
        // Binding port 0 and then closing the socket yields a port with nothing listening on it,
        // so the request below is refused rather than answered.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            freePort = socket.getLocalPort();
        }
        Recorder refused = request("http://127.0.0.1:" + freePort + "/ok", 3);
        assertTrue(refused.failed);
        assertNull(refused.response);
        assertEquals(3, refused.tag);

        // A 500 status with an empty body also ends in GB_requestDidFailed, not in a success with
        // an empty result.
        Recorder error = request("http://127.0.0.1:" + server.getAddress().getPort() + "/error", 4);
        assertTrue(error.failed);
        assertNull(error.response);
    }

    private static Recorder request(String url, int tag) throws InterruptedException {
        Recorder recorder = new Recorder();
        GB_NetWorkUtils.startGetAsyncRequest(url, tag, recorder);
        // idle() runs what was posted to the main looper, including the listener callback, and the
        // sleep gives the request time between checks, for at most 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback for " + url, recorder.done);
        return recorder;
    }

    private static class Recorder implements GH_NetWorkListener {
        boolean done;
        boolean failed;
        GB_Response response;
        int tag = -1;
        Thread thread;

        @Override
        public void GB_requestDidSuccess(GB_Response response, int action) {
            this.response = response;
            finish(action);
        }

        @Override
        public void GB_requestDidFailed(int action) {
            failed = true;
            finish(action);
        }

        private void finish(int action) {
            tag = action;
            thread = Thread.currentThread();
            done = true;
        }
    }
}
