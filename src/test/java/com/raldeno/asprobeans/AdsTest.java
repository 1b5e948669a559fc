/*
 * Robolectric UI tests for the ads features, run against a backend that the tests also call
 * directly over HTTP. Each test first seeds users, contacts and ads through those calls, then
 * signs a device in at the landing screen and drives the screens by clicks, list picks, fake
 * touches and typed text. After each action it takes up the screen just started with follow() or
 * the intent with nextScreen(). It polls with waitUntil until loaded content appears, and checks
 * both what the screens show and what the backend stored. Several pieces of static state outlive a
 * single test, so freshDevice resets them before each one.
 */
package com.raldeno.asprobeans;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raldeno.asprobeans.activity.ABMakePaymentActivity;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.ABNetworkingUserAdsActivity;
import com.raldeno.asprobeans.activity.ABSplashActivity;
import com.raldeno.asprobeans.activity.PrimeMembershipActivity;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import tortatix.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting, ad lists, detail, ad by id, managing my ad, search, filter, recent/nearby, favourites. */
public class AdsTest extends AppTest {

    @Before
    public void freshDevice() {
        // Filter is a process-wide singleton, so an edit mode or location left by an earlier test
        // would otherwise carry into the filter and nearby screens.
        Filter.getInstance().setEditMode(2);
        Filter.getInstance().setLocation("");
        // sortlisted is a static collection, cleared so entries added in an earlier test do not
        // show up in this one.
        ABUtility.sortlisted.clear();
        // the host gives each test its own storage, which the provider's static cache would miss
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A JPEG picture, as a camera would take one. */
    private static byte[] photo() throws Exception {
        // Fetches the picture from the backend on every call, so each photo of an ad costs one
        // download.
        return new URL(backend.baseUrl() + "images/wheat.jpg").openStream().readAllBytes();
    }

    /** A signed-up trader living in a district; returns the token (replaced when the device signs in). */
    private static String trader(String mobile, String name, String districtId) throws Exception {
        // Index 1 of the registered user's array is the access token used for the backend calls
        // below.
        String token = registeredUser(mobile, name)[1];
        // Setting locationId places the trader in a district, which the nearby, state and place
        // searches later filter on.
        call("PUT", "updateprofile?access_token=" + token, new JSONObject().put("locationId", districtId));
        return token;
    }

    /** An ad posted from the trader's own device, with that many photos; returns its id. */
    private static String ad(String token, String type, String commodityId, String description, int photos) throws Exception {
        // Each photo goes into the list as a base64 string in imageUrl. The quality id is the
        // commodity id with "1" appended, so commodity "9" gets quality "91". Quantity is always
        // "10 Quintal" and market type EXPORT.
        JSONArray images = new JSONArray();
        for (int i = 0; i < photos; i++) images.put(new JSONObject().put("imageUrl", Base64.getEncoder().encodeToString(photo())));
        // The id is taken from the response's data string by deleting every non-digit, so a
        // message such as "Ad 57 saved" yields "57"; digits from anywhere in the message are
        // joined together.
        return call("POST", "api/m/saveNetworkAdvertisement/?access_token=" + token, new JSONObject().put("adType", type).put("commodityId", commodityId)
                .put("qualityId", commodityId + "1").put("description", description).put("quantity", "10 Quintal").put("marketType", "EXPORT")
                .put("networkingAdImageList", images)).getString("data").replaceAll("\\D", "");
    }

    /** The stored ad of that id, as the ad screens load it. */
    private static JSONObject stored(String id) throws Exception {
        // Searches with the device's current token, not the poster's, and returns null when
        // nothing matches, which is what the deleted-ad check in manageMyAdMatchesCallLogsDelete
        // expects.
        JSONArray data = call("POST", "api/m/searchAds?access_token=" + token(), new JSONObject().put("id", id)).getJSONArray("data");
        return data.length() == 0 ? null : data.getJSONObject(0);
    }

    private static String token() {
        // Reads the token the device holds after sign-in, which differs from the one trader
        // returned.
        return ABUtility.getInstance(null).getCurrentAccessToken();
    }

    /** The ad list of a screen. */
    private static RecyclerView list(Activity a) {
        // Ad screens use one of two list ids; the detail list id is tried first and the plain list
        // id otherwise.
        View v = a.findViewById(R.id.listNetworkingAdsDetail);
        return (RecyclerView) (v != null ? v : a.findViewById(R.id.listNetworking));
    }

    private static int rows(Activity a) {
        // Reports zero while the adapter is not yet set, so waitUntil conditions can poll before
        // the first load without failing.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getItemCount();
    }

    private static View row(Activity a, int position) {
        // Null when no holder is laid out for that position, for example when it is off screen or
        // not yet bound; detail scrolls and waits for that reason.
        RecyclerView.ViewHolder h = list(a).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** The text of every row of a list, shown on screen or not. */
    @SuppressWarnings("unchecked")
    private static String texts(Activity a) {
        // Creates and binds a fresh holder for every adapter item instead of reading attached
        // children, so rows scrolled out of view are included; these holders are never added to
        // the RecyclerView.
        RecyclerView rv = list(a);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            sb.append(text(h.itemView));
        }
        return sb.toString();
    }

    private static void pick(Activity a, int listId, String label) {
        // Searches the activity's whole window, so lists inside the screen's own layout are found.
        pick(a.getWindow().getDecorView(), listId, label);
    }

    /** Taps the row of a picker list that shows the label, once the list has loaded. */
    private static void pick(View screen, int listId, String label) {
        ListView lv = screen.findViewById(listId);
        // A one-element array because the lambda cannot assign a local; it keeps the last matching
        // index, so with two rows holding the label the later one is tapped.
        int[] at = {-1};
        waitUntil(() -> {
            // Builds each row's view from the adapter, so rows off screen can match too; the loop
            // stays empty until the adapter is set.
            for (int i = 0; lv.getAdapter() != null && i < lv.getCount(); i++)
                if (text(lv.getAdapter().getView(i, null, lv)).contains(label)) at[0] = i;
            return at[0] >= 0;
        });
        // The item click is fired with a null view, and idling the main looper then runs whatever
        // the click posted.
        lv.performItemClick(null, at[0], 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tile of a grid that shows the label, as a finger would. */
    private static void tap(RecyclerView rv, String label) {
        // Looks only at attached children, so the tile must already be laid out on screen.
        View[] tile = {null};
        waitUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) if (text(rv.getChildAt(i)).contains(label)) tile[0] = rv.getChildAt(i);
            return tile[0] != null;
        });
        // Aims at the tile's centre in the grid's coordinates; a tile with left 0 and width 200
        // gets x = 100.
        float x = tile[0].getLeft() + tile[0].getWidth() / 2f, y = tile[0].getTop() + tile[0].getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real down/up pair is dispatched, rather than performClick, so touch listeners on the
        // grid see the tap. The up follows 50 ms after the down, well under Android's long-press
        // timeout, so it counts as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen comes to the front again, as when the one above it closes. */
    private static void back(Activity a) {
        // Calls the lifecycle methods directly by reflection so the screen's resume code runs
        // again and re-reads the value just chosen in a picker.
        ReflectionHelpers.callInstanceMethod(a, "onPause");
        ReflectionHelpers.callInstanceMethod(a, "onResume");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogClick(int id) {
        // Acts on the most recently shown dialog, so the dialog must be open before this is
        // called.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The ads of my phone contacts, from the menu, once those of the texts have loaded. */
    private static Activity contactsAds(ABNetworkingLandingPageActivity home, String... texts) {
        // Opens the side menu, then its contact ads card.
        click(home, R.id.sideMenuTopBarButton);
        click(follow(), R.id.cvADMyContact);
        Activity contacts = follow();
        // Waits for both the first and the last of the given texts in the full list; with a single
        // text both checks are the same.
        waitUntil(() -> texts(contacts).contains(texts[texts.length - 1]) && texts(contacts).contains(texts[0]));
        return contacts;
    }

    /** Opens the ad of a list row. */
    private static Activity detail(Activity list, int position) {
        // Scrolling first makes the row's holder exist; row returns null until it has been laid
        // out.
        list(list).scrollToPosition(position);
        waitUntil(() -> row(list, position) != null);
        row(list, position).findViewById(R.id.lytPageChange).performClick();
        return follow();
    }

    /** The keyword search screen, reached through the ads feed of a state picked on the landing page. */
    private static Activity search(String mobile, String name, String state) {
        // The landing title opens a state picker, the picked state opens that state's feed, and
        // its search field opens the search screen.
        click(landing(mobile, name), R.id.toolbar_title);
        pick(follow(), R.id.list, state);
        ABNetworkingLandingPageActivity feed = follow();
        click(feed, R.id.txtSearch);
        return follow();
    }

    @Test
    public void postAdWithPhoto() throws Exception {
        // The trader's district is set up before the device signs in with the same number.
        trader("9500000001", "Esha", "101");
        ABNetworkingLandingPageActivity home = landing("9500000001", "Esha");
        click(home, R.id.fabPostAds);
        click(follow(), R.id.buying);
        Activity details = follow();
        click(details, R.id.edtcommodity);
        // Each picker is followed by back(details) so the details screen resumes and shows the
        // choice before the next field is opened.
        pick(follow(), R.id.commoditylist, "Rice");
        back(details);
        click(details, R.id.edtquality);
        pick(follow(), R.id.list, "Basmati");
        back(details);
        click(details, R.id.edtgrade);
        pick(follow(), R.id.commoditylist, "Grade B");
        back(details);
        click(details, R.id.location);
        // Location takes two picks, a state and then a district from the list that follows.
        pick(follow(), R.id.list, "Punjab");
        pick(follow(), R.id.list, "Amritsar");
        back(details);
        type(details, R.id.edtquantity, "20");
        click(details, R.id.supplycheckbox);
        click(details, R.id.fab);
        Activity post = follow();
        // Camera and storage permissions are granted before the photo tap so no permission request
        // comes between the tap and the chooser dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewPager) post.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.imageView).performClick();
        dialogClick(R.id.llCamera);
        Intent camera = nextScreen();
        // The camera result carries no data intent, so the photo is written to image.jpg in
        // external storage, where the post screen is expected to find it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "image.jpg").toPath(), photo());
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        type(post, R.id.edtDescription, "Export quality basmati");
        click(post, R.id.btnSubmit);
        Intent offer = nextScreen();
        assertTrue(text(open(offer)).contains("Make your ad Prime"));
        // The Prime offer screen receives the new ad's id in its advIds extra.
        JSONObject ad = stored(offer.getStringExtra("advIds"));
        // The stored ad is expected to read "Buying", "DOMESTIC" and "20 Kg" as chosen on the
        // screens. These differ from the EXPORT market and "10 Quintal" quantity that the ad
        // helper sends.
        assertEquals("Buying Rice Basmati DOMESTIC 20 Kg Amritsar, Punjab Export quality basmati", ad.getString("adType") + " " + ad.getJSONObject("commodity").getString("commodityName") + " "
                + ad.getJSONObject("quality").getString("qualityName") + " " + ad.getString("marketType") + " " + ad.getString("quantity") + " " + ad.getString("location") + " " + ad.getString("description"));
        // Ticking the supply checkbox is expected to store "R" as the supply value.
        assertEquals("R", ad.getString("supply"));
        JSONArray photos = ad.getJSONArray("networkingAdImageList");
        assertEquals(1, photos.length());
        assertTrue(new URL(photos.getJSONObject(0).getString("imageUrl")).openStream().read() >= 0);
    }

    @Test
    public void freePostLimitPerDay() throws Exception {
        trader("9500000002", "Farhan", "101");
        ABNetworkingLandingPageActivity home = landing("9500000002", "Farhan");
        // Commodity choices are given as key/value pairs saved on the device, so the details
        // screen needs no pickers.
        String[] picked = {"CommodityId", "5", "CommodityName", "Banana", "CommodityType", "2", "qualityId", "51", "qualityName", "Robusta", "gradecommodity", "Grade C"};
        // Steps by two: i = 0 saves CommodityId = "5", i = 2 saves CommodityName = "Banana", and
        // so on.
        for (int i = 0; i < picked.length; i += 2) ABUtility.getInstance(home).setUserDetail(home, picked[i], picked[i + 1]);
        click(home, R.id.fabPostAds);
        click(follow(), R.id.selling);
        Activity details = follow();
        click(details, R.id.checkBox);
        // Each of the first two submits within the day leads to the payment screen.
        for (int i = 0; i < 2; i++) {
            click(details, R.id.fab);
            Activity post = follow();
            type(post, R.id.edtDescription, "Lot " + i);
            click(post, R.id.btnSubmit);
            assertEquals(ABMakePaymentActivity.class.getName(), nextScreen().getComponent().getClassName());
        }
        click(details, R.id.fab);
        Activity third = follow();
        click(third, R.id.btnSubmit);
        assertTrue(dialogText().contains("You can post maximum 2 Ads for free"));
        // The refused third post was not stored; the backend still counts two ads for this user.
        assertEquals(2, call("GET", "api/m/getNetworkAdvertisement/0/10?access_token=" + token(), null).getInt("count"));
        dialogClick(R.id.btnCancel);
        // the next day the counter starts again
        ABUtility.getInstance(home).setUserDetail(home, "PostAddLimitDate", "01-01-2000");
        // The same third post screen is submitted again once the saved limit date lies in the
        // past.
        click(third, R.id.btnSubmit);
        assertEquals(ABMakePaymentActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(3, call("GET", "api/m/getNetworkAdvertisement/0/10?access_token=" + token(), null).getInt("count"));
    }

    @Test
    public void myAdsWithDeleteAndContactsAds() throws Exception {
        // Two traders in different districts; only the first one's device is used below.
        String a = trader("9500000011", "Ajay", "101"), b = trader("9500000012", "Bala", "201");
        ad(a, "Selling", "1", "Lokwan wheat", 0);
        ad(a, "Selling", "4", "Fresh grapes", 0);
        ad(b, "Buying", "1", "Need wheat", 0);
        // Listing the second trader's number as a contact of the first makes the second trader's
        // ads appear in the first's contact ads.
        call("POST", "uploadContacts?access_token=" + a, new JSONObject().put("contacts", new JSONArray().put("9500000012")));
        ABNetworkingLandingPageActivity home = landing("9500000011", "Ajay");
        click(home, R.id.lyt_my_ads);
        Activity mine = follow();
        // My ads lists only the two ads of the signed-in trader.
        waitUntil(() -> rows(mine) == 2 && text(mine).contains("Grapes"));
        // a long press on a row offers its delete
        row(mine, 0).findViewById(R.id.lytPageChange).performLongClick();
        dialogClick(R.id.btnDelete);
        waitUntil(() -> "Advertisement deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted row leaves the list at once, and the backend count drops to one.
        assertEquals(1, rows(mine));
        assertEquals(1, call("GET", "api/m/getNetworkAdvertisement/0/10?access_token=" + token(), null).getInt("count"));
        click(home, R.id.sideMenuTopBarButton);
        click(follow(), R.id.cvADMyContact);
        Activity contacts = follow();
        // Contact ads show only the contact's single ad, not the viewer's own remaining one.
        waitUntil(() -> rows(contacts) == 1 && text(contacts).contains("Need wheat"));
    }

    @Test
    public void adDetailCallAndShare() throws Exception {
        String id = ad(trader("9500000021", "Chetan", "101"), "Selling", "1", "Sharbati grain", 1);
        // The viewer has the poster as a contact, so the ad is reachable through contact ads.
        call("POST", "uploadContacts?access_token=" + trader("9500000022", "Devi", "201"), new JSONObject().put("contacts", new JSONArray().put("9500000021")));
        ABNetworkingLandingPageActivity home = landing("9500000022", "Devi");
        // Waits for the landing screen's non-member banner, which the detail screen is also
        // expected to show.
        waitUntil(() -> text(home).contains("Become a Prime member"));
        Activity detail = detail(contactsAds(home, "Sharbati grain"), 0);
        String shown = text(detail);
        // "Wheat - Lokwan" and "Grade A" come from commodity "1" and the quality "11" the ad
        // helper derives from it.
        for (String s : new String[]{"Become a Prime member", "1 photos", "Wheat - Lokwan", "Sharbati grain", "10 Quintal", "Selling", "Grade A", "Ad No. - " + id, "Chetan", "Pune, Maharashtra"})
            assertTrue(s + " in " + shown, shown.contains(s));
        click(detail, R.id.lytCall);
        assertEquals("tel:9500000021", nextScreen().getDataString());
        // The call is expected to be logged against the ad with the caller's name.
        waitUntil(() -> call("GET", "getcalllogs/" + id, null).getJSONArray("data").toString().contains("Devi"));
        click(detail, R.id.lytChat);
        // The chat button starts two screens, an insert-contact screen and a chat link with the
        // number prefixed by 91; they are checked in the order they are taken.
        assertEquals(ContactsContract.Intents.Insert.ACTION, nextScreen().getAction());
        assertTrue(nextScreen().getDataString().startsWith("https://wa.me/919500000021"));
        click(detail, R.id.whatsapp);
        Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser wraps the real share intent, whose text holds the URL-encoded path
        // "ad/" followed by the id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ad%2F" + id));
    }

    @Test
    public void adByIdFromNotification() throws Exception {
        String gita = trader("9500000031", "Gita", "301"), id = ad(gita, "Buying", "9", "Bhagwa wanted", 0);
        signIn(registeredUser("9500000032", "Hari")[1]);
        // Launching the splash screen with a message and an adId extra, as a notification would,
        // leads straight to that ad.
        Robolectric.buildActivity(ABSplashActivity.class, new Intent().putExtra("message", "New ad").putExtra("adId", id)).setup();
        Activity ad = follow();
        waitUntil(() -> text(ad).contains("Ad Id - " + id));
        assertTrue(text(ad).contains("Pomegranate - Bhagwa") && text(ad).contains("Gita"));
        click(ad, R.id.lytChat);
        assertTrue(nextScreen().getDataString().startsWith("https://wa.me/919500000031"));
        // The chat is logged for the ad with type "Chat", and the call below with type "Call".
        waitUntil(() -> call("GET", "getcalllogs/" + id, null).getJSONArray("data").toString().contains("Chat"));
        click(ad, R.id.lytUserFullViewMode);
        click(follow(), R.id.lytCall);
        assertEquals("tel:9500000031", nextScreen().getDataString());
        waitUntil(() -> call("GET", "getcalllogs/" + id, null).getJSONArray("data").toString().contains("Call"));
        // an ad deleted since it was notified
        call("DELETE", "deleteNetworkAdvertisement/" + id + "?access_token=" + gita, null);
        // The same notification extras now lead to a "No data found." dialog instead of the ad.
        Robolectric.buildActivity(ABSplashActivity.class, new Intent().putExtra("message", "New ad").putExtra("adId", id)).setup();
        follow();
        waitUntil(() -> dialogText().contains("No data found."));
    }

    @Test
    public void manageMyAdMatchesCallLogsDelete() throws Exception {
        String a = trader("9500000041", "Isha", "101"), b = trader("9500000042", "Jai", "201");
        String id = ad(a, "Selling", "2", "Sona rice", 0);
        ad(b, "Buying", "2", "Rice wanted", 0);
        // Records a call from the second trader on the first trader's ad, so the call logs tab has
        // one entry.
        call("POST", "saveCommunication?access_token=" + b, new JSONObject().put("adsId", id).put("toMobileNumber", "9500000041").put("type", "call"));
        click(landing("9500000041", "Isha"), R.id.lyt_my_ads);
        Activity mine = follow();
        waitUntil(() -> row(mine, 0) != null);
        row(mine, 0).findViewById(R.id.lytPageChange).performClick();
        Activity manage = follow();
        ListView people = manage.findViewById(R.id.matchesList);
        // The second trader's buying ad for the same commodity is expected among the matches of
        // the selling ad.
        waitUntil(() -> people.getCount() > 0 && text(manage).contains("Jai") && text(manage).contains("Sona rice"));
        click(manage, R.id.txtCallogs);
        waitUntil(() -> people.getCount() == 1 && text(manage).contains("Jai"));
        // the list view learns at once that the list it shows was emptied for the other tab
        manage.findViewById(R.id.txtMatchUser).performClick();
        // The count is checked straight after the tap, before the looper is idled, so the emptied
        // list must already have been reported to the view.
        assertEquals(0, people.getCount());
        waitUntil(() -> people.getCount() > 0 && text(people).contains("Jai"));
        click(manage, R.id.btnMakePrime);
        assertEquals(PrimeMembershipActivity.class.getName(), nextScreen().getComponent().getClassName());
        click(manage, R.id.btnDeleteAds);
        dialogClick(R.id.btnOk);
        assertEquals(ABNetworkingUserAdsActivity.class.getName(), nextScreen().getComponent().getClassName());
        // After deletion the search by id finds nothing, so stored returns null.
        assertEquals(null, stored(id));
    }

    @Test
    public void keywordAndPlaceSearchPages() throws Exception {
        String agra = trader("9500000051", "Mohan", "402"), lucknow = trader("9500000052", "Nisha", "401");
        // Eleven matching ads in the searched place and three in another district of the same
        // state, all sharing the keyword.
        for (int i = 0; i < 11; i++) ad(agra, "Selling", "5", "Banana lot95p no" + i, 0);
        for (int i = 0; i < 3; i++) ad(lucknow, "Selling", "5", "Banana lot95p no" + i, 0);
        Activity search = search("9500000053", "Om", "Uttar Pradesh");
        type(search, R.id.edtSearch, "lot95p");
        click(search, R.id.lytLocation);
        shadowOf(search).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent().putExtra("place_name", "Agra"));
        // The first page holds ten rows, all from the picked place.
        waitUntil(() -> rows(search) == 10 && text(search).contains("Mohan"));
        // a page that fails can be asked for again
        System.setProperty("tortatix.searchUrl", "http://127.0.0.1:1/solr/e_mandi/");
        // Scrolling to the last of the ten rows asks for the next page, which fails while the
        // property points elsewhere.
        list(search).scrollToPosition(9);
        waitUntil(() -> dialogText().contains("under maintenance"));
        System.setProperty("tortatix.searchUrl", "http://127.0.0.1:" + backend.port() + "/solr/e_mandi/");
        // Scrolling away from the end first makes the later scroll to row 9 a fresh arrival at the
        // end.
        list(search).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the next page keeps the place and brings the last Agra ad only
        list(search).scrollToPosition(9);
        waitUntil(() -> rows(search) == 11);
        // Waits a further second so that a duplicate or late page would push the count past 11.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(11, rows(search));
        // The next page keeps the place filter, so none of the other district's ads appear.
        assertFalse(text(search).contains("Nisha"));
    }

    @Test
    public void filterAndResultFilters() throws Exception {
        // Two selling ads for the same commodity in different states, plus a buying ad in the
        // second state.
        String mysuru = trader("9500000061", "Pavan", "302"), ludhiana = trader("9500000062", "Rekha", "201");
        ad(mysuru, "Selling", "4", "Mysuru grapes", 0);
        ad(ludhiana, "Selling", "4", "Ludhiana grapes", 0);
        ad(ludhiana, "Buying", "4", "Grapes wanted", 0);
        click(landing("9500000063", "Sunil"), R.id.lytFilter);
        Activity filter = follow();
        click(filter, R.id.edtxtcomm);
        Activity commodities = follow();
        click(commodities, R.id.bycategory);
        // Tapping a category tile opens a dialog listing that category's commodities.
        tap(commodities.findViewById(R.id.recyclerView), "Fruits");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewCommodity) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewCommodity), "Grapes");
        back(filter);
        // the tab and user type stay through a picker
        click(filter, R.id.btnsell);
        // Sell tab plus the trade user type, which together keep only selling ads.
        click(filter, R.id.flotbtntrade);
        click(filter, R.id.etextstate);
        pick(follow(), R.id.list, "Karnataka");
        back(filter);
        click(filter, R.id.btnsubmit);
        Activity results = follow();
        waitUntil(() -> texts(results).contains("Mysuru grapes"));
        assertFalse(texts(results).contains("Ludhiana grapes") || texts(results).contains("Grapes wanted"));
        // No error dialog is expected after the results load.
        assertEquals("", dialogText());
        // the state of the results can be changed on the spot
        // typing in the picker before its states have loaded
        results.findViewById(R.id.searchStateLayout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtSearch)).setText("Pun");
        // The pick must still find the state once the list loads, even though the search text was
        // entered first.
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.list, "Punjab");
        waitUntil(() -> texts(results).contains("Ludhiana grapes") && !texts(results).contains("Mysuru grapes"));
        // a location lists that state's ads of the commodity type
        click(results, R.id.lytLocation);
        pick(follow(), R.id.list, "Karnataka");
        Activity located = follow();
        waitUntil(() -> texts(located).contains("Mysuru grapes") && !texts(located).contains("Ludhiana grapes"));
        // the filter keeps the user type it was given
        back(filter);
        // The trade frame is still shown after the pickers and result screens in between.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tradeframe).getVisibility());
    }

    @Test
    public void recentAndNearbyAds() throws Exception {
        // Two pomegranate sellers in neighbouring districts of one state, and nine older ads in
        // another state to fill the first page.
        String nashik = trader("9500000071", "Tara", "102"), nagpur = trader("9500000072", "Uday", "103"), agra = trader("9500000074", "Zoya", "402");
        for (int i = 0; i < 9; i++) ad(agra, "Buying", "5", "Banana lot97 no" + i, 0);
        ad(nashik, "Selling", "9", "Nashik pomegranate", 0);
        ad(nagpur, "Selling", "9", "Nagpur pomegranate", 0);
        // The viewer lives in the same district as the second seller, so that seller's ad is the
        // nearby one.
        trader("9500000073", "Vimal", "103");
        ABNetworkingLandingPageActivity home = landing("9500000073", "Vimal");
        click(home, R.id.recentAdsButton);
        Activity recent = follow();
        // The most recently posted ad is expected on row 0.
        waitUntil(() -> text(recent).contains("Showing recent ads.") && text(row(recent, 0)).contains("Nagpur pomegranate"));
        // the end of the first page brings the next
        list(recent).scrollToPosition(9);
        // More than ten rows shows that the page after the first arrived.
        waitUntil(() -> rows(recent) > 10);
        click(home, R.id.nearbyAdsButton);
        Activity nearby = follow();
        waitUntil(() -> text(nearby).contains("Showing nearby ads from Nagpur") && text(nearby).contains("Nagpur pomegranate"));
        assertFalse(texts(nearby).contains("Nashik pomegranate"));
        // the footer widens the search to the state
        list(nearby).scrollToPosition(rows(nearby) - 1);
        waitUntil(() -> text(nearby).contains("Show Ads from Maharashtra"));
        click(nearby, R.id.showMoreSearchOptionsButton);
        waitUntil(() -> text(nearby).contains("Showing nearby ads from Maharashtra") && texts(nearby).contains("Nashik pomegranate"));
        // then to all India, where each ad shows once
        list(nearby).scrollToPosition(rows(nearby) - 1);
        waitUntil(() -> text(nearby).contains("Show Ads from all India"));
        click(nearby, R.id.showMoreSearchOptionsButton);
        waitUntil(() -> text(nearby).contains("Showing ads from all India"));
        // Counts occurrences by splitting; a limit of -1 keeps trailing empty parts, so "aXbX"
        // split on "X" gives three parts and a count of two. The ad must appear exactly once
        // across the widened results.
        assertEquals(1, texts(nearby).split("Nagpur pomegranate", -1).length - 1);
    }

    @Test
    public void nearbyRowReusedForAnotherAdShowsItsGradeQuantityAndRole() throws Exception {
        String other = trader("9500000091", "Zoya", "103");
        // The first poster's user type is set to "O", and the ad is posted without quantity and
        // with an empty market type.
        call("PUT", "updateprofile?access_token=" + other, new JSONObject().put("userType", "O"));
        call("POST", "api/m/saveNetworkAdvertisement/?access_token=" + other, new JSONObject().put("adType", "Selling").put("commodityId", "9")
                .put("qualityId", "91").put("description", "Loose pomegranate").put("marketType", ""));
        ad(trader("9500000092", "Arun", "103"), "Selling", "9", "Boxed pomegranate", 0);
        trader("9500000093", "Bina", "103");
        click(landing("9500000093", "Bina"), R.id.nearbyAdsButton);
        Activity nearby = follow();
        // Both ads must be present in the nearby list before the rows are located.
        waitUntil(() -> texts(nearby).contains("Loose pomegranate") && texts(nearby).contains("Boxed pomegranate"));
        // the row of the ad without grade, quantity and role, bound again for the other ad as a scrolled list does
        RecyclerView rv = list(nearby);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Binding a holder for every item finds each ad's adapter position; the last match wins.
        int loose = -1, boxed = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            if (text(h.itemView).contains("Loose pomegranate")) loose = i;
            if (text(h.itemView).contains("Boxed pomegranate")) boxed = i;
        }
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(loose));
        // One holder is bound first for the sparse ad and then for the full one, as a recycled row
        // would be. The assertion expects the second bind to replace whatever the first left empty
        // or hidden.
        adapter.bindViewHolder(row, loose);
        adapter.bindViewHolder(row, boxed);
        for (String s : new String[]{"Grade A", "( 10 Quintal )", "Farmer"}) assertTrue(s + " in " + text(row.itemView), text(row.itemView).contains(s));
    }

    @Test
    public void favouritesFollowTheToggle() throws Exception {
        String w = trader("9500000081", "Wasim", "103");
        ad(w, "Selling", "1", "Wheat lot95f", 0);
        ad(w, "Selling", "2", "Rice lot95f", 0);
        call("POST", "uploadContacts?access_token=" + trader("9500000082", "Yash", "102"), new JSONObject().put("contacts", new JSONArray().put("9500000081")));
        ABNetworkingLandingPageActivity home = landing("9500000082", "Yash");
        // Waits for both ads so that both rows exist before detail opens them by position.
        Activity ads = contactsAds(home, "Rice lot95f", "Wheat lot95f");
        // Row 0 is taken as the rice ad and row 1 as the wheat ad.
        Activity rice = detail(ads, 0);
        click(rice, R.id.imgFav);
        Activity wheat = detail(ads, 1);
        click(wheat, R.id.imgFav);
        // The second tap on the rice ad's toggle removes it again.
        click(rice, R.id.imgFav);
        click(home, R.id.sideMenuTopBarButton);
        click(follow(), R.id.cvMyFavorite);
        Activity favourites = follow();
        // Favourites list only the wheat ad, which was toggled once.
        waitUntil(() -> rows(favourites) == 1 && texts(favourites).contains("Wheat lot95f"));
    }
}
