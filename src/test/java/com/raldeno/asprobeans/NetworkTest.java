/*
 * Tests of user profiles, mutual friends, the My network list, rating and the daily contact limit.
 * The device's contacts come from PhoneBook, registered under the ContactsContract authority. Its
 * static rows are filled by tests and by the app's own contact inserts. Before each test the rows
 * are cleared, the provider is registered again, contact and call permissions are granted, and two
 * static caches of ABMandiAppUserList are emptied by reflection. Helpers open a profile either
 * from a push handled by the launcher or from the menu and My network. started() peeks at the next
 * started activity to prove nothing was launched.
 */
package com.raldeno.asprobeans;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.raldeno.asprobeans.activity.ABMandiAppUserList;
import com.raldeno.asprobeans.activity.ABSplashActivity;
import com.tortatix.helper.ABCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tortatix.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User profiles, mutual friends, my network and invites, rating, the daily contact limit. */
public class NetworkTest extends AppTest {

    /** The device's phone book as ContactsContract serves it: rows of {display_name, number}. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row is {display_name, number}. The list is static, so tests can seed and inspect it
         * while the provider instance is created by Robolectric.
         */
        static final List<String[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection falls back to the name and number columns.
            String[] cols = projection != null ? projection : new String[]{"display_name", "data1"};
            MatrixCursor c = new MatrixCursor(cols);
            // A phone_lookup URI filters rows by the number in its last segment.
            // PhoneNumberUtils.compare lets "96000 00202" match "9600000202"; any other URI
            // returns every row.
            boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
            for (String[] r : rows)
                if (!lookup || PhoneNumberUtils.compare(uri.getLastPathSegment(), r[1])) {
                    Object[] row = new Object[cols.length];
                    // Any column other than display_name is filled with the number.
                    for (int i = 0; i < cols.length; i++) row[i] = cols[i].equals("display_name") ? r[0] : r[1];
                    c.addRow(row);
                }
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // A raw_contacts insert starts an empty row, and later data inserts fill the last row.
            // A phone-type value goes to index 1, anything else to index 0 as the name. A data
            // insert with no row yet would throw IndexOutOfBoundsException.
            if (uri.getPath().contains("raw_contacts")) rows.add(new String[2]);
            else rows.get(rows.size() - 1)[ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")) ? 1 : 0] = v.getAsString("data1");
            // The returned id is the current row count, so the first contact gets id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void device() throws Exception {
        PhoneBook.rows.clear();
        // Registered again for every test, so each test reads its own empty rows.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A new app process starts with the network screen's static caches empty.
        for (String name : new String[]{"abMutualFriends", "mandiAppUser"}) {
            Field f = ABMandiAppUserList.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(null);
            // Each cache is either a Map or a List; any other type would throw ClassCastException
            // here.
            if (v instanceof Map) ((Map<?, ?>) v).clear(); else ((List<?>) v).clear();
        }
    }

    /** A push about a user, tapped: the launcher opens that user's profile. */
    private static Activity pushed(String userId, String name) {
        // A launcher intent carrying a message and a userId makes the splash open that user's
        // profile.
        Robolectric.buildActivity(ABSplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), ABSplashActivity.class)
                .putExtra("message", "See who viewed your ad").putExtra("userId", userId)).setup();
        Activity profile = follow();
        // Waiting for the logged-in user's verified state as well ensures the profile's buttons
        // can check it.
        waitUntil(() -> text(profile).contains(name) && ABCache.getInstance().getLoggedInUser(profile).getVerified() != null);
        return profile;
    }

    /** Landing -> menu -> one of its cards. */
    private static Activity fromMenu(String mobile, String name, int card) {
        click(landing(mobile, name), R.id.imgMenu);
        click(follow(), card);
        return follow();
    }

    private static View row(Activity screen, int list, int position) {
        ListView l = screen.findViewById(list);
        waitUntil(() -> l.getAdapter() != null);
        // Builds the row straight from the adapter, so it works without the list being laid out.
        return l.getAdapter().getView(position, null, l);
    }

    /** Landing -> menu -> My network -> View on the first friend. */
    private static Activity friendProfile(String mobile, String name) {
        Activity network = fromMenu(mobile, name, R.id.cvMyContact);
        row(network, R.id.listMyNetworkList, 0).findViewById(R.id.btnView).performClick();
        return follow();
    }

    private static Intent started() {
        // Returns null when no activity was started since the last read, and consumes the one it
        // returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userFromPushShowsProfileAddsContactCallsAndChats() throws Exception {
        String b = registeredUser("9600000102", "Bhola")[0];
        signIn(registeredUser("9600000101", "Asha")[1]);
        Activity profile = pushed(b, "Bhola");
        assertTrue(text(profile).contains("Farmer"));
        click(profile, R.id.txtAddFromNetwork);
        // Adding the user writes a raw contact and its data through the provider, producing row 0
        // named Bhola.
        assertEquals("Bhola", PhoneBook.rows.get(0)[0]);
        assertEquals(View.GONE, profile.findViewById(R.id.txtAddFromNetwork).getVisibility());
        click(profile, R.id.lytCall);
        // The call uses the plain ten-digit number, while the chat link below adds country code
        // 91.
        assertEquals(Uri.parse("tel:9600000102"), nextScreen().getData());
        click(profile, R.id.lytChat);
        assertTrue(nextScreen().getDataString().startsWith("https://wa.me/919600000102"));
    }

    @Test
    public void fullProfileOfFriendCallsChatsAndOpensMutualFriends() throws Exception {
        String b = registeredUser("9600000202", "Bhola")[0];
        registeredUser("9600000201", "Asha");
        // The spaced number still counts as the same contact through PhoneNumberUtils.compare.
        PhoneBook.rows.add(new String[]{"Bhola", "96000 00202"});
        Activity profile = friendProfile("9600000201", "Asha");
        assertTrue(text(profile).contains("Bhola") && text(profile).contains("Farmer"));
        click(profile, R.id.lytCall);
        // From a friend's full profile, the call starts at once with ACTION_CALL, unlike the dial
        // screen reached from a push.
        assertEquals(Intent.ACTION_CALL, nextScreen().getAction());
        // On a friend's profile, this button opens a chat instead of adding a contact, so the
        // phone book still has one row afterwards.
        click(profile, R.id.lytAddFromNetwork);
        assertTrue(nextScreen().getDataString().startsWith("https://wa.me/919600000202"));
        click(profile, R.id.lytChat);
        assertTrue(nextScreen().getDataString().startsWith("https://wa.me/919600000202"));
        assertEquals(1, PhoneBook.rows.size());
        click(profile, R.id.txtmutualFriends);
        // The mutual-friends intent carries the friend's user id as "MutualFriend".
        assertEquals(b, nextScreen().getStringExtra("MutualFriend"));
    }

    @Test
    public void mutualFriendsListsFriendsInBothPhoneBooks() throws Exception {
        registeredUser("9600000303", "Chandu");
        registeredUser("9600000301", "Asha");
        String[] b = registeredUser("9600000302", "Bhola");
        // Bhola's uploaded contacts include Chandu and Asha. Asha's phone book has Bhola and
        // Chandu, so Chandu is the friend they share.
        call("POST", "uploadContacts?access_token=" + b[1], new JSONObject().put("userId", b[0])
                .put("contacts", new JSONArray().put("9600000303").put("9600000301")));
        PhoneBook.rows.add(new String[]{"Bhola", "+919600000302"});
        // Numbers are stored in different forms, +91 and leading 0, so matching must not depend on
        // the exact format.
        PhoneBook.rows.add(new String[]{"Chandu", "09600000303"});
        Activity profile = friendProfile("9600000301", "Asha");
        click(profile, R.id.txtmutualFriends);
        Activity mutual = follow();
        assertTrue(text(row(mutual, R.id.listMutualFriends, 0)).contains("Chandu"));
        assertEquals(View.VISIBLE, mutual.findViewById(R.id.cardHeader).getVisibility());
    }

    @Test
    public void myNetworkCountsFriendsAndInvitesOtherContacts() throws Exception {
        registeredUser("9600000402", "Bhola");
        registeredUser("9600000401", "Asha");
        PhoneBook.rows.add(new String[]{"Bhola", "9600000402"});
        PhoneBook.rows.add(new String[]{"Dinesh", "09600000409"});
        // Denied at first, so opening My network asks for the permission; the request is then
        // answered as granted by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity network = fromMenu("9600000401", "Asha", R.id.cvMyContact);
        ShadowActivity.PermissionsRequest asked = shadowOf(network).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        network.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> text(network).contains("1 MandiApp Friends"));
        // Three rows are listed, and the invite row for Dinesh, who is not registered, is at
        // position 2.
        assertEquals(3, ((ListView) network.findViewById(R.id.listMyNetworkList)).getAdapter().getCount());
        View invite = row(network, R.id.listMyNetworkList, 2);
        assertTrue(text(invite).contains("Dinesh"));
        invite.findViewById(R.id.btnView).performClick();
        // The invite SMS goes to +91 plus the number without its leading 0: 09600000409 becomes
        // +919600000409.
        assertEquals(Uri.parse("smsto:+919600000409"), nextScreen().getData());
    }

    @Test
    public void ratesEveryPersonInTurn() throws Exception {
        String[] a = registeredUser("9600000501", "Asha");
        String[] b = registeredUser("9600000502", "Bhola"), c = registeredUser("9600000503", "Chandu"), d = registeredUser("9600000504", "Dinesh");
        // Bhola calls Asha, Chandu chats with her, and Asha calls Dinesh. All three are expected
        // on her rating pages, in that order.
        for (String[] u : new String[][]{b, c})
            call("POST", "saveCommunication?access_token=" + u[1], new JSONObject().put("adsId", "").put("fromUserId", u[0])
                    .put("toUserId", a[0]).put("toMobileNumber", "9600000501").put("type", u == b ? "call" : "chat"));
        call("POST", "saveCommunication?access_token=" + a[1], new JSONObject().put("adsId", "").put("fromUserId", a[0])
                .put("toUserId", d[0]).put("toMobileNumber", "9600000504").put("type", "call"));
        Activity rating = fromMenu("9600000501", "Asha", R.id.cvrateMe);
        ViewPager pager = rating.findViewById(R.id.viewpager);
        String[] names = {"Bhola", "Chandu", "Dinesh"};
        for (int i = 0; i < 3; i++) {
            // A final copy of i, since the wait lambda cannot use the changing loop variable.
            int page = i;
            waitUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() == page);
            View p = null;
            for (int k = 0; k < pager.getChildCount(); k++)
                if (text(pager.getChildAt(k)).contains((page + 1) + " of 3")) p = pager.getChildAt(k);
            assertTrue(text(p).contains(names[page]));
            ((RatingBar) p.findViewById(R.id.Ratingbar)).setRating(3 + page);
            if (page == 0) {
                // these stars are not sent for the next person, whose bar shows none
                pager.setCurrentItem(1);
                for (int k = 0; k < pager.getChildCount(); k++)
                    if (text(pager.getChildAt(k)).contains("2 of 3")) pager.getChildAt(k).findViewById(R.id.btnsubmit).performClick();
                assertTrue(dialogText().contains("Please select a rating first."));
                ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
                pager.setCurrentItem(0);
            }
            p.findViewById(R.id.btnsubmit).performClick();
            waitUntil(() -> dialogText().contains("Thank"));
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            waitUntil(() -> dialogText().isEmpty());
            // No screen is started until the last person is rated; after the third, the menu
            // opens.
            if (page < 2) assertNull(started());
        }
        assertEquals("com.raldeno.asprobeans.activity.ABMenuActivity", nextScreen().getComponent().getClassName());
        String[][] rated = {b, c, d};
        for (int i = 0; i < 3; i++)
            assertEquals((3 + i) + ".0", call("POST", "searchUsers", new JSONObject().put("userId", rated[i][0]))
                    .getJSONArray("data").getJSONObject(0).getString("rating"));
    }

    @Test
    public void dailyLimitAllowsNewPeopleUpToTheServersLimit() throws Exception {
        // The limit is read from the server, so the loop registers limit + 1 new people and only
        // the last one is refused.
        int limit = call("GET", "getFreeAccessLimit", null).getJSONObject("data").getInt("dailyContactLimit");
        signIn(registeredUser("9600000600", "Asha")[1]);
        String first = null;
        for (int i = 1; i <= limit + 1; i++) {
            // The mobile is "96000006" plus 10 + i; for example, i = 1 gives 9600000611.
            String id = registeredUser("96000006" + (10 + i), "Trader" + i)[0];
            if (first == null) first = id;
            Activity profile = pushed(id, "Trader" + i);
            click(profile, R.id.lytCall);
            if (i <= limit) {
                assertEquals(Intent.ACTION_DIAL, nextScreen().getAction());
                continue;
            }
            // Past the limit, call, chat and add-contact are all refused, and no screen or contact
            // is created.
            assertTrue(dialogText().contains("Daily limit over"));
            click(profile, R.id.lytChat);
            click(profile, R.id.lytAddFromNetwork);
            assertNull(started());
            assertTrue(PhoneBook.rows.isEmpty());
        }
        // Contacting the first person again still dials, so people already reached do not count
        // against the limit again.
        click(pushed(first, "Trader1"), R.id.lytCall);
        assertEquals(Intent.ACTION_DIAL, nextScreen().getAction());
    }

    @Test
    public void blockedAccountCannotCallChatOrAddContact() throws Exception {
        String b = registeredUser("9600000702", "Bhola")[0];
        String[] me = registeredUser("9600000701", "Asha");
        backend.blockUser(me[0]);
        signIn(me[1]);
        Activity profile = pushed(b, "Bhola");
        for (int id : new int[]{R.id.lytCall, R.id.lytChat, R.id.lytAddFromNetwork}) {
            // Clearing dialogs makes dialogText() read only the dialog raised by this click.
            ShadowDialog.reset();
            click(profile, id);
            assertTrue(dialogText().contains("Account Blocked"));
        }
        // None of the three buttons started a screen or added a contact.
        assertNull(started());
        assertTrue(PhoneBook.rows.isEmpty());
    }
}
