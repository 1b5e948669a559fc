package com.raldeno.asprobeans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.activity.ABSplashActivity;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.server.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @Before
    public void pointAppAtBackend() {
        if (backend == null) backend = Backend.start(0);
        backend.setServerVersion("1.0.0");
        System.setProperty("tortatix.baseUrl", backend.baseUrl());
        System.setProperty("tortatix.searchUrl", "http://127.0.0.1:" + backend.port() + "/solr/e_mandi/");
        System.setProperty("tortatix.checksumUrl", "http://127.0.0.1:" + backend.port() + "/");
        ABCache.getInstance().resetLoggedInUser();
        ABCache.getInstance().setCurrentAdvertisement(null);
        ABUtility.getInstance(RuntimeEnvironment.getApplication()).setUserDetail(RuntimeEnvironment.getApplication(), "isChacheDeleted", "false");
    }

    /** Ends this test's requests, so that no late answer reaches the next test. */
    @After
    public void stopRequests() throws Exception {
        Field queue = ABAppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        RequestQueue q = (RequestQueue) queue.get(ABAppController.getInstance());
        if (q != null) {
            q.cancelAll(request -> true);
            q.stop();
        }
    }

    /** Runs the main looper (answers of Volley arrive there) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        try {
            boolean met = condition.call();
            for (int i = 0; i < 300 && !met; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                met = condition.call();
            }
            assertTrue("condition not met in time", met);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen the app starts and returns its intent. */
    protected static Intent nextScreen() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next screen the app starts. */
    protected static <T extends Activity> T follow() {
        return open(nextScreen());
    }

    /** Taps a view of a screen. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered, signed-in user launched from the launcher to the landing page. */
    protected static ABNetworkingLandingPageActivity landing(String mobile, String name) {
        signIn(registeredUser(mobile, name)[1]);
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        return follow();
    }

    /** All visible text of a view tree, one string. */
    protected static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    protected static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Calls the stand-in directly, as another device or the test's setup would. */
    protected static JSONObject call(String method, String path, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                 Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(s.hasNext() ? s.next() : "{}");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a user up on the stand-in (visitor, login, registration) and returns {userId, token}. */
    protected static String[] registeredUser(String mobile, String name) {
        try {
            JSONObject visitor = call("POST", "saveVisitingUser", new JSONObject().put("countryName", "India")
                    .put("countryCode", "+91").put("primaryMobileNumber", mobile).put("mobileAppVersion", "1.0.0")).getJSONObject("data");
            String id = visitor.getString("userId");
            String token = call("POST", "login", new JSONObject().put("userId", id).put("primaryMobileNumber", mobile)
                    .put("otp", smsCode(mobile))).getJSONObject("data").getString("access_token");
            call("POST", "api/m/registration?access_token=" + token, new JSONObject().put("name", name).put("userType", "F")
                    .put("accountState", "true").put("registered", "true").put("primaryMobileNumber", mobile).put("countryCode", "+91"));
            return new String[]{id, token};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The code of the last SMS the stand-in sent to a number. */
    protected static String smsCode(String mobile) {
        return backend.lastSms(mobile).replaceAll("\\D", "");
    }

    /** Stores the token on the device as a signed-in user has it. */
    protected static void signIn(String token) {
        ABUtility.getInstance(RuntimeEnvironment.getApplication()).storeCurrentAccessToken(token);
    }
}
