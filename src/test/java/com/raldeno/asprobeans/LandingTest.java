/*
 * Drives the app's landing hub and the commodity screens reached from it under Robolectric,
 * against the test backend that AppTest starts. Each test first creates its user on the backend
 * through hub(), which stores that user's id and token in the me field, then launches the app from
 * the splash screen. From there it moves on by tapping views, rows and dialog items with the
 * helpers here, and follows the screens the app starts. Many checks compare what a screen shows
 * with the backend's own answer, read through call(), for example myAds(). myAds() and the
 * quick-ad checks therefore work only after hub() has run in the same test.
 */
package com.raldeno.asprobeans;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.raldeno.asprobeans.Services.FireBaseMessagingService;
import com.raldeno.asprobeans.activity.*;
import com.raldeno.asprobeans.model.Filter;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.ABUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import tortatix.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Landing hub, commodity home, picker, results with the quick ad, district prices, mandi rates. */
@Config(qualifiers = "w400dp-h2000dp")
public class LandingTest extends AppTest {
    /**
     * Holds {userId, token} of the user that hub() registered in the current test; myAds() and the
     * direct backend calls in the tests read it.
     */
    private String[] me;

    @Before
    public void defaultListMode() {
        Filter.getInstance().setEditMode(2);
    }

    /** A signed-in user of the role in Ludhiana (Punjab), launched from the launcher to the landing page. */
    private ActivityController<ABNetworkingLandingPageActivity> hub(String mobile, String role) throws Exception {
        // The profile is updated on the backend before launch(), so the role and location are
        // already there when the app loads the user.
        me = registeredUser(mobile, "Kiran");
        call("PUT", "updateprofile?access_token=" + me[1], new JSONObject().put("userType", role).put("locationId", "201").put("location", "Ludhiana, Punjab"));
        signIn(me[1]);
        return launch();
    }

    /** Launcher to landing page, once the home shows and the user's own ads are known on the device. */
    private ActivityController<ABNetworkingLandingPageActivity> launch() {
        // The splash screen starts the landing page; it is built from the intent the splash
        // started, not through follow(), so the test keeps the controller and can pause, resume or
        // relaunch it.
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ActivityController<ABNetworkingLandingPageActivity> c = Robolectric.buildActivity(ABNetworkingLandingPageActivity.class, nextScreen()).setup();
        // The startsWith("[") check keeps new JSONArray from throwing on the empty default; inside
        // waitUntil a throw ends the wait with a failure instead of retrying.
        waitUntil(() -> {
            String stored = UserPreference.getInstance(c.get()).LoadPreferences("myAds", "");
            return text(c.get()).contains("Rice") && stored.startsWith("[") && new JSONArray(stored).length() == myAds().length();
        });
        return c;
    }

    /**
     * Posts an ad for another user and keeps only the digits of the "data" message; a message such
     * as "Ad 57 saved" gives "57", the number the ad screens show after "Ad No: ".
     */
    private static String ad(String[] user, String commodityId, String adType, String locationId) throws Exception {
        String saved = call("POST", "api/m/saveNetworkAdvertisement/" + user[0] + "?access_token=" + user[1], new JSONObject().put("adType", adType)
                .put("commodityId", commodityId).put("quantity", "10 Quintal").put("locationId", locationId)).getString("data");
        return saved.replaceAll("\\D", "");
    }

    /**
     * Reads the current user's ads from the backend, page 0 with up to 1000 items, so the length
     * is the user's whole ad count.
     */
    private JSONArray myAds() throws Exception {
        return call("GET", "api/m/getNetworkAdvertisement/0/1000?access_token=" + me[1], null).getJSONArray("data");
    }

    /**
     * The most recently created dialog, whether or not it is still showing.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the label exactly; a
     * hidden view hides its whole subtree, and null means no match.
     */
    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** The row of a list or grid that shows the label. */
    private static View row(View root, String label) {
        // Waits for the label, then climbs from the matching TextView to the child that sits
        // directly inside a RecyclerView or AdapterView, which is the item view that handles
        // clicks and touches.
        waitUntil(() -> find(root, label) != null);
        View v = find(root, label);
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Taps that row as a finger does (grids listen to touches, lists to item clicks). */
    private static void tap(View root, String label) {
        // An AdapterView receives an item click with the row's position and id, because list views
        // pass on item clicks and not raw touches.
        View v = row(root, label);
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int p = list.getPositionForView(v);
            list.performItemClick(v, p, list.getItemIdAtPosition(p));
        } else {
            RecyclerView list = (RecyclerView) v.getParent();
            // The row's left and top are relative to the list, so its centre is in the list's
            // coordinates; a row at left 0, width 400, top 120 and height 80 is touched at (200,
            // 160).
            float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // A down event and an up event 50 ms apart at the same point, sent through the list so
            // that its touch listeners see a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs what the tap posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity screen, String label) {
        tap(screen.getWindow().getDecorView(), label);
    }

    /** Taps a row of the dialog that shows it (the dialog may still be on its way). */
    private static void tapInDialog(String label) {
        // The label is waited for in the latest dialog first, because a dialog opened by a tap can
        // show its items only later.
        waitUntil(() -> find(dialog(), label) != null);
        tap(dialog(), label);
    }

    /** Delivers a push message to the app's messaging service as FCM does (data keys as extras). */
    private static void push(String... keysAndValues) {
        // Arguments must come in key/value pairs, and each pair becomes a string extra; the
        // service is created and given one start command, id 1.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Opens a commodity from its type's grid on the home. */
    private static ABCommodityResults results(Activity home, String commodity) {
        // Taps the commodity in the home's type grid and opens the results screen this starts.
        tap(home.findViewById(R.id.CommTypeView), commodity);
        return follow();
    }

    /** Answers the quick-ad prompt of a results screen with a quantity (and Buy for a non-farmer). */
    private static void quickAd(String quantity, boolean buy) {
        // Waits for the prompt's Post Ad button, fills the quantity box, optionally taps Buy, then
        // posts and runs the main looper.
        waitUntil(() -> find(dialog(), "Post Ad") != null);
        ((EditText) dialog().findViewById(R.id.inputBox)).setText(quantity);
        if (buy) find(dialog(), "Buy").performClick();
        find(dialog(), "Post Ad").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Live banner Timer threads and request-queue dispatchers. */
    private static long bannerAndQueueThreads() {
        // Counts live threads whose names start with "Timer-" plus Volley's cache and network
        // dispatchers; tests compare this count before and after an action to see whether it left
        // threads behind.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && (t.getName().startsWith("Timer-") || t instanceof CacheDispatcher || t instanceof NetworkDispatcher)).count();
    }

    /** The hub hosts the commodity home, the profile panel and, for a picked location, its ad feed. */
    @Test
    public void landingHubHostsHomeProfileAndLocationFeed() throws Exception {
        // The stored lastShown time is set 25 hours back (25 × 3,600,000 ms) before the hub opens;
        // the test then waits for the share prompt.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).SavePreferencesLong("lastShown", System.currentTimeMillis() - 25 * 3600000L);
        // Delivered before the hub starts, so its notification count shows "1" once the hub opens.
        push("message", "New buyers for Rice", "subMessage", "See them", "id", "7", "type", "ad", "url", backend.baseUrl() + "images/rice.jpg");
        ABNetworkingLandingPageActivity hub = hub("9400000001", "F").get();
        waitUntil(() -> dialogText().contains("Share and become Prime Member"));
        assertEquals("1", ((TextView) hub.findViewById(R.id.TxtNotifiactionCount)).getText().toString());
        // Posted in location 202 after launch, so the ad shows up only in the Punjab feed that is
        // opened below.
        String punjabAd = ad(me, "2", "Selling", "202");
        click(hub, R.id.lyt_my_ads);
        assertEquals(ABNetworkingUserAdsActivity.class.getName(), nextScreen().getComponent().getClassName());
        click(hub, R.id.lyt_profile);
        assertEquals(ABReferAndEarnActivity.class.getName(), nextScreen().getComponent().getClassName());
        click(hub, R.id.lytUserProfile);
        waitUntil(() -> text(hub).contains("Kiran") && text(hub).contains("Ludhiana, Punjab"));
        // Back on the hub shows the rating prompt rather than closing right away.
        hub.onBackPressed();
        assertTrue(dialogText().contains("Like the app?"));

        click(hub, R.id.toolbar_title);
        tap(follow(), "Punjab");
        ABNetworkingLandingPageActivity punjab = follow();
        waitUntil(() -> text(punjab).contains("Ad No: " + punjabAd));
        assertEquals("Punjab", ((TextView) punjab.findViewById(R.id.toolbar_title)).getText().toString());
        click(punjab, R.id.toolbar_title);
        tap(follow(), "India");
        // Built through its own controller so the screen can be destroyed later in this test.
        ActivityController<ABNetworkingLandingPageActivity> indiaScreen = Robolectric.buildActivity(ABNetworkingLandingPageActivity.class, nextScreen()).setup();
        ABNetworkingLandingPageActivity india = indiaScreen.get();
        waitUntil(() -> ((RecyclerView) india.findViewById(R.id.listNetworkingAdsDetail)).getAdapter() != null);
        assertEquals("India", ((TextView) india.findViewById(R.id.toolbar_title)).getText().toString());
        // The list holds the first page of up to 10 ads plus one extra item, the banner row at
        // position 0; with 14 ads on the backend the count is 10 + 1 = 11.
        assertEquals(Math.min(10, call("GET", "getAllAdvertisement/0/10/", null).getJSONArray("data").length()) + 1,
                ((RecyclerView) india.findViewById(R.id.listNetworkingAdsDetail)).getAdapter().getItemCount());
        // the banner carousel stops turning once its screen is closed
        ViewPager banners = ((RecyclerView) india.findViewById(R.id.listNetworkingAdsDetail)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bannerViewPager);
        // At least two banner pages are needed, or the carousel has nothing to turn to.
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 1);
        // Real sleeps are used because the carousel's timer runs on wall-clock time; the first one
        // lets it turn while the screen is still open.
        Thread.sleep(2100);
        indiaScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, the page shown is recorded, and 3.6 s later it must not have changed.
        int shown = banners.getCurrentItem();
        Thread.sleep(3600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, banners.getCurrentItem());
    }

    /** Banners, popular commodities, types with their grids and "view all", recent-search chips, ads buttons. */
    @Test
    public void commodityHomeShowsBannersPopularTypesAndRecentSearches() throws Exception {
        // A different user's ad, so the home has a commodity with an ad that is not the tester's
        // own.
        ad(registeredUser("9400000011", "Seller"), "4", "Selling", "101");
        ActivityController<ABNetworkingLandingPageActivity> c = hub("9400000010", "F");
        ABNetworkingLandingPageActivity home = c.get();
        waitUntil(() -> text(home).contains("Become a Prime member") && text(home.findViewById(R.id.recyclerViewPopular)).contains("Grapes"));
        // Baseline thread count with the home shown; three more home taps must bring the count
        // back to this value, not add to it.
        long threads = bannerAndQueueThreads();
        for (int i = 0; i < 3; i++) click(home, R.id.lyt_home);
        waitUntil(() -> text(home.findViewById(R.id.recyclerViewPopular)).contains("Grapes") && bannerAndQueueThreads() == threads
                && text(home).contains("Grains | View All | Wheat | Rice | Fruits | View All | Pomegranate | Grapes | Banana"));
        // The Fruits row's own View All button opens a dialog listing that type's commodities.
        row(home.findViewById(R.id.CommTypeView), "Fruits").findViewById(R.id.btnViewAll).performClick();
        waitUntil(() -> text(dialog()).equals("Fruits | Close | Banana | Grapes | Pomegranate | "));
        tapInDialog("Banana");
        assertEquals("Banana | ", text(((ABCommodityResults) follow()).findViewById(R.id.CommodityTitle)));
        results(home, "Wheat");
        // Pausing and resuming rebuilds the chips from stored history; the newest commodity opened
        // comes first.
        c.pause().resume();
        assertTrue(text(home.findViewById(R.id.recentChipsGroup)).startsWith("Wheat | Banana | "));
        click(home, R.id.nearbyAdsButton);
        assertEquals("nearby", nextScreen().getStringExtra("typeOfAds"));
    }

    /** The picker finds one commodity by name and one by category; the category pick is kept as a recent view that lists its ads. */
    @Test
    public void commodityPickerFindsByNameAndByCategory() throws Exception {
        // Posted in location 302 by another user; the recent-view entry for Rice must later list
        // it.
        String riceAd = ad(registeredUser("9400000021", "Seller"), "2", "Selling", "302");
        ABNetworkingLandingPageActivity home = hub("9400000020", "F").get();
        click(home, R.id.search_layout);
        ABFilterCommodityListActivity picker = follow();
        waitUntil(() -> text(picker.findViewById(R.id.commoditylist)).contains("Banana"));
        ((EditText) picker.findViewById(R.id.edtSearch)).setText("grap");
        waitUntil(() -> text(picker.findViewById(R.id.commoditylist)).equals("Grapes | "));
        tap(picker.findViewById(R.id.commoditylist), "Grapes");
        assertEquals("Grapes | ", text(((ABCommodityResults) follow()).findViewById(R.id.CommodityTitle)));
        click(picker, R.id.bycategory);
        tap(picker.findViewById(R.id.recyclerView), "Grains");
        tapInDialog("Rice");
        // A category pick closes the picker; the pick is then stored as a recent view.
        assertTrue(picker.isFinishing());
        click(home, R.id.search_layout);
        ABFilterCommodityListActivity again = follow();
        tap(again.findViewById(R.id.recentViewRecyclerView), "Rice");
        ABNetworkingUserAdsActivity riceAds = follow();
        waitUntil(() -> text(riceAds).contains("Ad No: " + riceAd));
        assertTrue(text(riceAds).startsWith("Rice | "));
    }

    /** Recent searches keep the last 4 commodities opened; recent views the last 5 picked by category. */
    @Test
    public void recentSearchesKeepFourAndRecentViewsFive() throws Exception {
        ActivityController<ABNetworkingLandingPageActivity> c = hub("9400000060", "F");
        // Five commodities are opened in order; only the last four are kept, newest first, so
        // Wheat drops out.
        for (String name : new String[]{"Wheat", "Rice", "Pomegranate", "Grapes", "Banana"}) results(c.get(), name);
        c.pause().resume();
        assertEquals("Banana | Grapes | Pomegranate | Rice | ", text(c.get().findViewById(R.id.recentChipsGroup)));
        // Each entry is "type/commodity", split on "/"; of the six picks only the five latest
        // stay, so the first one ("All Grainss") is gone.
        for (String pick : new String[]{"Grains/All Grainss", "Grains/Wheat", "Grains/Rice", "Fruits/Pomegranate", "Fruits/Grapes", "Fruits/Banana"}) {
            click(c.get(), R.id.search_layout);
            ABFilterCommodityListActivity picker = follow();
            click(picker, R.id.bycategory);
            tap(picker.findViewById(R.id.recyclerView), pick.split("/")[0]);
            tapInDialog(pick.split("/")[1]);
        }
        click(c.get(), R.id.search_layout);
        ABFilterCommodityListActivity picker = follow();
        assertEquals("Banana | Grapes | Pomegranate | Rice | Wheat | ", text(picker.findViewById(R.id.recentViewRecyclerView)));
    }

    /** A farmer's quick ads for two commodities of two types, each then in the results' selling list; rates & traders. */
    @Test
    public void commodityResultsPostQuickAdsAndListThem() throws Exception {
        ActivityController<ABNetworkingLandingPageActivity> c = hub("9400000030", "F");
        ABCommodityResults results = null;
        for (String name : new String[]{"Wheat", "Grapes"}) {
            results = results(c.get(), name);
            assertEquals(name + " | ", text(results.findViewById(R.id.CommodityTitle)));
            // Counted before each quick ad, so the wait below sees exactly one new ad.
            int before = myAds().length();
            quickAd("5", false);
            waitUntil(() -> myAds().length() == before + 1);
            // The newest ad is taken from index 0 of the backend's list, and the selling list must
            // show its number.
            String id = myAds().getJSONObject(0).getString("id");
            click(results, R.id.cardSelling);
            ABNetworkingUserAdsActivity selling = follow();
            waitUntil(() -> text(selling).contains("Ad No: " + id));
        }
        // After the loop, results still refers to the Grapes screen.
        click(results, R.id.cardRateandTraders);
        assertEquals(ABDistrictwiseAvgPrice.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** The quick ad of a non-farmer can buy, and takes the commodity's own "Other" quality. */
    @Test
    public void traderQuickAdBuysWithOtherQuality() throws Exception {
        results(hub("9400000040", "T").get(), "Grapes");
        quickAd("3", true);
        waitUntil(() -> myAds().length() == 1);
        JSONObject ad = myAds().getJSONObject(0);
        assertEquals("Buying", ad.getString("adType"));
        // The quantity posted was "3"; the backend ad also carries the unit "Kg".
        assertEquals("3 Kg", ad.getString("quantity"));
        assertEquals("49 Other", ad.getJSONObject("quality").getString("id") + " " + ad.getJSONObject("quality").getString("qualityName"));
    }

    /** The free limit (2 ads a day) stops a third quick ad; a paid Prime member posts it. */
    @Test
    public void freeAdLimitStopsThirdQuickAdUnlessPrime() throws Exception {
        ActivityController<ABNetworkingLandingPageActivity> c = hub("9400000050", "F");
        // Two quick ads, each waited for, use up the free limit before the third one is tried.
        for (String name : new String[]{"Wheat", "Rice"}) {
            int before = myAds().length();
            results(c.get(), name);
            quickAd("1", false);
            waitUntil(() -> myAds().length() == before + 1);
        }
        results(c.get(), "Banana");
        quickAd("1", false);
        waitUntil(() -> dialogText().contains("You can post maximum 2 Ads for free"));
        assertEquals(2, myAds().length());
        // Records a paid Monthly plan for the user on the backend; launch() then loads the app
        // again so the device learns the Prime status.
        backend.recordPaidTransaction(me[0], "Monthly", 299, "userId," + me[0]);
        ABNetworkingLandingPageActivity prime = launch().get();
        waitUntil(() -> "true".equals(ABUtility.getInstance(prime).getUserDetail(prime, "isPrime")));
        results(prime, "Banana");
        quickAd("1", false);
        waitUntil(() -> myAds().length() == 3);
    }

    /** Results reopened with no commodity picked stay blank; a quick ad the server cannot take and mandi rates without a session say why. */
    @Test
    public void commodityScreensStayUpAndSayWhatFailed() throws Exception {
        ABNetworkingLandingPageActivity home = hub("9400000120", "F").get();
        // selectedCommodity is a static field, so the reflective set uses a null target; it is
        // cleared to open results with no commodity picked.
        Field selected = ABUtility.class.getDeclaredField("selectedCommodity");
        selected.setAccessible(true);
        selected.set(null, null);
        ABCommodityResults blank = Robolectric.buildActivity(ABCommodityResults.class).setup().get();
        assertEquals("", ((TextView) blank.findViewById(R.id.CommodityTitle)).getText().toString());
        results(home, "Wheat");
        // Only the app's base URL is changed, to port 9 on the local host, so the quick-ad request
        // fails while the backend itself stays up.
        System.setProperty("tortatix.baseUrl", "http://127.0.0.1:9/app/");
        quickAd("5", false);
        waitUntil(() -> dialogText().contains("under maintenance"));
        // The stored token is replaced before the mandi-rates screen opens, and that screen must
        // then show the session-expired prompt.
        signIn("");
        open(new Intent(RuntimeEnvironment.getApplication(), ABCommodityListActivity.class));
        assertTrue(dialogText().contains("session has expired"));
    }

    /** District averages of a commodity in two states; a district's rates open its market rate card, its card the ads nearby. */
    @Test
    public void districtPricesInTwoStatesLeadToMandiRates() throws Exception {
        // Two other users sell the same commodity in locations 102 and 101; later only the first
        // shows before the view widens.
        ad(registeredUser("9400000091", "Nalini"), "1", "Selling", "102");
        ad(registeredUser("9400000092", "Prakash"), "1", "Selling", "101");
        ABCommodityResults wheat = results(hub("9400000090", "F").get(), "Wheat");
        // Baseline thread count; switching states on the prices screen must not raise it.
        long threads = bannerAndQueueThreads();
        click(wheat, R.id.cardRateandTraders);
        ABDistrictwiseAvgPrice prices = follow();
        waitUntil(() -> text(prices).contains("Ludhiana"));
        assertEquals("Punjab", ((TextView) prices.findViewById(R.id.searchStateLayout)).getText().toString());
        // The row of a district shows its minimum, maximum and modal prices together.
        assertTrue(text(row(prices.findViewById(R.id.avglist), "Ludhiana")).contains("2113 | Max | 2263 | Modal | 2188 per Quintal"));
        click(prices, R.id.searchStateLayout);
        tapInDialog("Maharashtra");
        waitUntil(() -> text(prices).contains("Pune"));
        assertFalse(text(prices).contains("Ludhiana"));
        assertTrue(text(row(prices.findViewById(R.id.avglist), "Pune")).contains("2200 | Max | 2600 | Modal | 2400 per Quintal"));
        assertTrue(bannerAndQueueThreads() <= threads);
        row(prices.findViewById(R.id.avglist), "Nashik").performClick();
        Intent nearby = nextScreen();
        // The district row sends the state id, state name and district name to the ads-nearby
        // screen.
        assertEquals("1 Maharashtra Nashik", nearby.getStringExtra("stateId") + " " + nearby.getStringExtra("stateName") + " " + nearby.getStringExtra("distName"));
        Activity near = open(nearby);
        RecyclerView ads = near.findViewById(R.id.userList);
        waitUntil(() -> text(near).contains("Nalini"));
        // Scrolling to the last item brings up the footer that offers ads from the wider state.
        ads.scrollToPosition(ads.getAdapter().getItemCount() - 1);
        waitUntil(() -> text(near).contains("Show Ads from Maharashtra"));
        assertFalse(text(near).contains("Prakash"));
        click(near, R.id.showMoreSearchOptionsButton);
        waitUntil(() -> text(near).contains("Prakash"));
        // The Pune row's own rates link opens that district's market rate card, separately from a
        // tap on the row.
        row(prices.findViewById(R.id.avglist), "Pune").findViewById(R.id.lytViewMandiRates).performClick();
        ABCommodityListActivity mandi = follow();
        waitUntil(() -> text(mandi).contains("Baramati"));
        assertTrue(text(mandi).contains("Pune(Maharashtra)") && text(mandi).contains("Pune APMC"));
    }

    /** A district without ads widens to its state, which lists every ad page by page before all India is offered. */
    @Test
    public void emptyDistrictWidensToEveryAdOfItsState() throws Exception {
        String[] seller = registeredUser("9400000131", "Seema");
        // Twelve ads are posted in one location, more than one page, so the widened state list has
        // to load page by page.
        for (int i = 1; i <= 12; i++)
            call("POST", "api/m/saveNetworkAdvertisement/" + seller[0] + "?access_token=" + seller[1], new JSONObject().put("adType", "Selling")
                    .put("commodityId", "9").put("quantity", i + " Quintal").put("locationId", "102"));
        click(results(hub("9400000130", "F").get(), "Pomegranate"), R.id.cardRateandTraders);
        ABDistrictwiseAvgPrice prices = follow();
        waitUntil(() -> dialogText().contains("nothing to show"));
        click(prices, R.id.searchStateLayout);
        tapInDialog("Maharashtra");
        row(prices.findViewById(R.id.avglist), "Pune").performClick();
        Activity near = open(nextScreen());
        waitUntil(() -> text(near).contains("Show Ads from Maharashtra"));
        click(near, R.id.showMoreSearchOptionsButton);
        // The backend's count of the state's ads for this commodity; the list ends with one footer
        // after all of them.
        int total = call("POST", "api/m/userSearchAds?access_token=" + me[1], new JSONObject().put("commodityId", "9")
                .put("location", "state_id,1")).getInt("searchAds_size");
        RecyclerView ads = near.findViewById(R.id.userList);
        RecyclerView.Adapter list = ads.getAdapter();
        // The same adapter must still be in use, holding one page of 10 ads plus the footer.
        waitUntil(() -> ads.getAdapter() == list && list.getItemCount() == 11);
        // The footer is bound by hand at position 10 to check that its button is hidden while more
        // pages remain.
        RecyclerView.ViewHolder footer = list.createViewHolder(ads, list.getItemViewType(10));
        list.bindViewHolder(footer, 10);
        assertEquals(View.GONE, footer.itemView.findViewById(R.id.showMoreSearchOptionsButton).getVisibility());
        ads.scrollToPosition(10);
        // Scrolling to the footer loads the next pages until every ad plus the footer is in the
        // list.
        waitUntil(() -> list.getItemCount() == total + 1);
        ads.scrollToPosition(total);
        waitUntil(() -> text(near).contains("Show Ads from all India"));
    }

    /** A mandi-rate push opens government rates; picks in two states give saved cards with their rates; a card is deleted. */
    @Test
    public void govtMandiRatesFromPushKeepAndDeleteCards() throws Exception {
        hub("9400000100", "F");
        // A push with flag "7" must post a notification; its content intent is then used to open
        // the screen.
        push("flag", "7", "title", "Mandi rates", "desc", "Rates of today", "url", backend.baseUrl() + "images/wheat.jpg");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The activity is started from the intent saved in the notification's pending intent, as a
        // tap on the notification would start it.
        ActivityController<ABGovtMandiRateActivity> c = Robolectric.buildActivity(ABGovtMandiRateActivity.class,
                shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
        View pick = c.get().findViewById(R.id.lstPick), cards = c.get().findViewById(R.id.lstCards);
        // Picking a commodity, then a market, opens that market's rate card and stores it as a
        // saved card.
        tap(pick, "Pomegranate");
        tap(pick, "Nashik APMC");
        ABCommodityListActivity nashik = follow();
        waitUntil(() -> text(nashik).contains("Ganesh"));
        assertTrue(text(nashik).contains("Nashik(Maharashtra)"));
        tap(pick, "Wheat");
        tap(pick, "Khanna");
        ABCommodityListActivity ludhiana = follow();
        waitUntil(() -> text(ludhiana).contains("Jagraon"));
        assertTrue(text(ludhiana).contains("Ludhiana(Punjab)"));
        // Pausing and resuming reloads the saved cards, which keep the order in which they were
        // picked.
        c.pause().resume();
        waitUntil(() -> text(cards).equals("Pomegranate | Nashik , Maharashtra | Wheat | Ludhiana , Punjab | "));
        assertTrue(text(c.get().findViewById(R.id.lstRecent)).contains("Pomegranate - Nashik, Maharashtra"));
        // Deleting the Pomegranate card leaves only the Wheat one, which still opens its rates.
        row(cards, "Pomegranate").findViewById(R.id.lytDelete).performClick();
        waitUntil(() -> text(cards).equals("Wheat | Ludhiana , Punjab | "));
        tap(cards, "Wheat");
        ABCommodityListActivity saved = follow();
        waitUntil(() -> text(saved).contains("Khanna"));
    }
}
