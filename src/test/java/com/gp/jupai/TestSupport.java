/*
 * Every HTTP request leaves the JVM through the proxy named in system properties, so the stub
 * server answers them all, and changing http.proxyPort cuts them off. Replies arrive on Volley's
 * threads and are posted to the main looper, which Robolectric runs only when asked, hence the
 * polling wait. Signing in resets cached singletons by reflection so each test gets a fresh
 * database and request queue.
 */
package com.gp.jupai;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.db.DbServiceHelper;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for replies from the stub server, talking to it, a signed-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds: replies come back from Volley's own threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // A condition that is already true returns after the single idle below. Otherwise it is
        // polled about every 20 ms of wall-clock time for up to 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs only what is queued on the main looper now; the sleep then gives Volley's
            // worker threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass, so work posted alongside the reply that made the condition true also runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET to one of the app's server URLs (through the JVM's proxy to the stub server), as JSON. */
    public static JSONObject call(String url) throws Exception {
        // getInputStream throws IOException on a status of 400 or more, so an error reply fails
        // the caller instead of being parsed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The body must be a JSON object in UTF-8; an array or plain text throws
            // JSONException.
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the server can't be reached: the JVM's proxy points at a closed port until they end. */
    public static void serverDown(Steps steps) throws Exception {
        // Assumes http.proxyPort is already set, since this saved value is written back
        // afterwards.
        String port = System.getProperty("http.proxyPort");
        // Port 0 asks the OS for a free port. Closing the socket straight away leaves a port
        // nothing listens on, so proxied connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            // Restored even when the steps throw, so later tests reach the stub server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Leaves the preferences as LoginActivity does after a WeChat sign-in, and forgets the last run's database and
     * request queue: Volley holds back a request like one whose reply was still on its way when a test ended.
     */
    public static void signIn(Context context, String unionid, String nickname) {
        ReflectionHelpers.setStaticField(DbServiceHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(App.class, "daoSession", null);
        // The old queue is stopped before its field is cleared, so its dispatcher threads end
        // instead of delivering into the next test.
        RequestQueue queue = ReflectionHelpers.getField(VolleyHelper.getInstance(), "mQueue");
        if (queue != null) queue.stop();
        ReflectionHelpers.setField(VolleyHelper.getInstance(), "mQueue", null);
        PreferencesUtils.putString(context, "unionid", unionid);
        PreferencesUtils.putString(context, "nickname", nickname);
        PreferencesUtils.putString(context, "headimgurl", "http://127.0.0.1:" + System.getProperty("stub.port") + "/files/avatar_lin.png");
        PreferencesUtils.putInt(context, "sex", 1);
    }
}
