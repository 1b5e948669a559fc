/*
 * Boots the launcher under Robolectric and checks each route it takes: a fresh start goes to
 * number entry, a signed-in user passes the version check to the landing screen, newer server
 * versions bring an update or unsupported dialog, and an unreachable or failing server brings a
 * retry offer.
 */
package com.raldeno.asprobeans;

import android.content.Intent;

import com.raldeno.asprobeans.activity.ABEnterNumberActivity;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.ABSplashActivity;
import com.sun.net.httpserver.HttpServer;
import com.tortatix.helper.ABCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher's routes. */
public class SplashTest extends AppTest {

    @Test
    public void firstRunGoesToNumberEntry() {
        // This test signs no one in itself, so the first activity the launcher starts must be
        // number entry.
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        assertEquals(ABEnterNumberActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void signedInUserPassesVersionCheckToLanding() {
        backend.setServerVersion("0.9.5"); // an app newer than the server goes on
        assertEquals(ABNetworkingLandingPageActivity.class, landing("9876500001", "Asha").getClass());
    }

    @Test
    public void newerServerVersionAsksForUpdate() {
        signIn(registeredUser("9876500002", "Ravi")[1]);
        // The same signed-in user boots twice, so 1.0.5 and 1.1 fall on different sides of the
        // app's cut-off.
        backend.setServerVersion("1.0.5");
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        waitUntil(() -> dialogText().contains("Update"));
        backend.setServerVersion("1.1"); // a version of two parts is 1.1.0
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        waitUntil(() -> dialogText().contains("no longer supported"));
    }

    @Test
    public void noServerOffersRetry() {
        signIn("some-token");
        // Port 9 on the loopback address is expected to refuse the connection, so the version
        // check gets no answer.
        System.setProperty("tortatix.baseUrl", "http://127.0.0.1:9/app/");
        ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        waitUntil(() -> text(splash).contains("RETRY"));
    }

    @Test
    public void serverErrorOnVersionCheckOffersRetry() throws Exception {
        signIn(registeredUser("9876500003", "Gita")[1]);
        // Waits until the cached user has an account state, so the sign-in traffic is done before
        // the base URL moves to the failing server.
        waitUntil(() -> ABCache.getInstance().getLoggedInUser(RuntimeEnvironment.getApplication()).getAccountState() != null);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // a server under maintenance
        // The length of 2 announced in the headers matches the two bytes of the body written next.
        down.createContext("/", ex -> { ex.sendResponseHeaders(500, 2); ex.getResponseBody().write("{}".getBytes()); ex.close(); });
        down.start();
        try {
            System.setProperty("tortatix.baseUrl", "http://127.0.0.1:" + down.getAddress().getPort() + "/app/");
            ABSplashActivity splash = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
            waitUntil(() -> text(splash).contains("RETRY"));
        } finally {
            down.stop(0);
        }
    }
}
