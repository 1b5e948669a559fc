/*
 * Tests of push handling, the notification inbox, mailed service and help requests, and locally
 * stored data. push() hands FCM-style intents to the messaging service, and posted() waits for the
 * shadow NotificationManager to hold the notifications. A tapped notification is either sent for
 * real and followed, or its saved intent is inspected. One GreenMail SMTP server is started lazily
 * and kept in a static field. Before each test it is emptied, and its host and port are published
 * as system properties for the app's mail sending. Filter's edit mode is also reset before every
 * test, since that singleton outlives single tests.
 */
package com.raldeno.asprobeans;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.raldeno.asprobeans.Services.FireBaseMessagingService;
import com.raldeno.asprobeans.Services.FirebaseInstanceService;
import com.raldeno.asprobeans.activity.*;
import com.raldeno.asprobeans.cache.ABCommodityController;
import com.raldeno.asprobeans.model.Filter;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortatix.helper.ABUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;
import tortatix.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the notification inbox, service/help requests and FAQ, local data. */
public class MessagesTest extends AppTest {
    /**
     * Static because JUnit creates a new test instance per method; the server must be started only
     * once per run.
     */
    private static GreenMail smtp;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serveMailAndListMode() throws Exception {
        // Filter is a singleton, so a mode left over from an earlier test would otherwise carry
        // into this one.
        Filter.getInstance().setEditMode(2);
        if (smtp == null) {
            // A dynamic port avoids clashing with a fixed one, and disabled authentication lets
            // the app send without credentials.
            smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort()).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            smtp.start();
        }
        // Purging means getReceivedMessages()[0] is the first mail of the current test.
        smtp.purgeEmailFromAllMailboxes();
        System.setProperty("tortatix.smtpHost", "127.0.0.1");
        System.setProperty("tortatix.smtpPort", String.valueOf(smtp.getSmtp().getPort()));
    }

    /** Delivers a message to the app's messaging service as FCM does (data keys as extras). */
    private static void push(String... keysAndValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key/value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // A new service instance is created for every push, then given one start command with
        // start id 1.
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * Returns every posted notification, which can be more than count. Each one must use a
     * registered notification channel, or the lookup yields null and the assertion fails.
     */
    private List<Notification> posted(int count) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() >= count);
        for (Notification n : shadowOf(nm).getAllNotifications()) assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        return shadowOf(nm).getAllNotifications();
    }

    private static String image() {
        return backend.baseUrl() + "images/wheat.jpg";
    }

    /**
     * Idling the main looper lets the RecyclerView lay out its rows. Without that,
     * findViewHolderForAdapterPosition returns null and the call throws NullPointerException.
     */
    private static View row(ABNotificationActivity inbox, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = inbox.findViewById(R.id.recyclerViewNotification);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pushOpensItsScreenFromTheNotification() throws Exception {
        landing("9800000001", "Asha");
        String me = ABUtility.getInstance(app).getUserDetail(app, "userId");
        // Starting the instance-id service makes the app upload its token. The wait then holds
        // until the server's deviceRegistrationId for this user equals FirebaseInstanceId's token.
        Robolectric.buildService(FirebaseInstanceService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        waitUntil(() -> FirebaseInstanceId.getInstance().getToken().equals(call("POST", "searchUsers",
                new JSONObject().put("userId", me)).getJSONArray("data").getJSONObject(0).optString("deviceRegistrationId")));
        // Flag "2" routes to the membership detail screen, which the tap below opens.
        push("flag", "2", "title", "Renew your plan", "desc", "Prime ends soon", "url", image());
        Notification n = posted(1).get(0);
        assertEquals("Renew your plan", n.extras.getString(Notification.EXTRA_TITLE));
        // Sending the PendingIntent really starts its activity, so follow() can pick up the
        // screen.
        n.contentIntent.send();
        ABMembershipDetailActivity membership = follow();
        waitUntil(() -> text(membership).contains("Prime Membership: No"));
    }

    @Test
    public void flagsRouteToTheirScreensWithTheirExtras() {
        // Flags 1 to 10 are given titles f1 to f10 and ad ids ad1 to ad10, so each notification
        // can be told apart by its title.
        for (int f = 1; f <= 10; f++)
            push("flag", "" + f, "title", "f" + f, "desc", "d", "url", image(), "attachmentUrl", "http://news.example/a", "adsId", "ad" + f);
        push("flag", "6", "title", "f6b", "desc", "d", "url", image(), "adsId", "ad6b");
        push("gcm.notification.body", "Rates updated");
        // Twelve messages are pushed, yet exactly eleven notifications are expected. The titles
        // read below are f1 to f9, f6b and the app name.
        List<Notification> all = posted(11);
        Map<String, Intent> taps = new HashMap<>();
        // The intent is read from the PendingIntent without starting it. Notifications with the
        // same title would overwrite one another in this map.
        for (Notification n : all) taps.put(n.extras.getString(Notification.EXTRA_TITLE), shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(11, all.size());
        // Flag 1 opens the attachmentUrl as the intent's data instead of naming a screen.
        assertEquals("http://news.example/a", taps.get("f1").getDataString());
        Class<?>[] screens = {ABMembershipDetailActivity.class, ABUserRatingActivity.class, ABEditProfileActivity.class,
                ABMatchingUserAdsActivity.class, ABNotificationAdActivity.class, ABGovtMandiRateActivity.class,
                ABNetworkingLandingPageActivity.class, ABReferAndEarnActivity.class};
        // Flag f maps to screens[f - 2]; for example, f = 2 gives ABMembershipDetailActivity and f
        // = 9 gives ABReferAndEarnActivity.
        for (int f = 2; f <= 9; f++) assertEquals(screens[f - 2].getName(), taps.get("f" + f).getComponent().getClassName());
        // Flag 5 also carries a "flag" extra of "true" alongside its ad id.
        assertEquals("true", taps.get("f5").getStringExtra("flag"));
        assertEquals("ad5", taps.get("f5").getStringExtra("adsId"));
        assertEquals("ad6", taps.get("f6").getStringExtra("adsId"));
        // The two flag-6 notifications keep separate ad ids, so the second does not overwrite the
        // first's PendingIntent extras.
        assertEquals("ad6b", taps.get("f6b").getStringExtra("adsId"));
        // A message with only a notification body is titled with the app name and opens the
        // launcher screen.
        Intent text = taps.get(app.getString(R.string.app_name_mandiApp));
        assertEquals(ABSplashActivity.class.getName(), text.getComponent().getClassName());
    }

    @Test
    public void closeMessagesKeepTheirOwnTextAndAMissingPictureStillNotifies() {
        Intent first = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("flag", "2").putExtra("title", "Renew your plan")
                .putExtra("desc", "Prime ends soon").putExtra("url", backend.baseUrl() + "images/none.jpg");
        Intent second = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("flag", "7").putExtra("title", "Wheat up")
                .putExtra("desc", "Mandi rates").putExtra("url", image());
        // One service instance handles both messages back to back, with start ids 1 and 2. The
        // first message's picture URL does not resolve to an image.
        Robolectric.buildService(FireBaseMessagingService.class, first).create().startCommand(0, 1).withIntent(second).startCommand(0, 2);
        Map<String, Intent> taps = new HashMap<>();
        for (Notification n : posted(2)) taps.put(n.extras.getString(Notification.EXTRA_TITLE), shadowOf(n.contentIntent).getSavedIntent());
        // Each notification keeps its own title and target: the one without a picture is still
        // posted, and the second does not replace it.
        assertEquals(ABMembershipDetailActivity.class.getName(), taps.get("Renew your plan").getComponent().getClassName());
        assertEquals(ABGovtMandiRateActivity.class.getName(), taps.get("Wheat up").getComponent().getClassName());
    }

    @Test
    public void inboxListsAMessageAndOpensIt() throws Exception {
        String[] kiran = registeredUser("9800000012", "Kiran");
        landing("9800000011", "Meena");
        // The inbox path reads contacts, so the permission is granted before the notification is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A push with "message" and "subMessage" keys, not "title", goes to the notification
        // inbox; "id" carries the user to open.
        push("message", "Kiran wants wheat", "subMessage", "20 quintal", "id", kiran[0], "type", "u", "url", image());
        posted(1).get(0).contentIntent.send();
        ABNotificationActivity inbox = follow();
        // The inbox row joins message and subMessage with " | ".
        assertTrue(text(inbox).contains("Kiran wants wheat | 20 quintal"));
        row(inbox, 0, R.id.lytView).performClick();
        Intent user = nextScreen();
        assertEquals(kiran[0], user.getStringExtra("id"));
        ABNotificcationUserActivity profile = open(user);
        waitUntil(() -> text(profile).contains("Kiran"));
    }

    @Test
    public void unreadCountFollowsTheInbox() throws Exception {
        signIn(registeredUser("9800000021", "Raju")[1]);
        for (String m : new String[]{"one", "two", "three"}) push("message", m, "subMessage", "s", "id", "1", "type", "a", "url", image());
        // Launching the splash signs the user in and starts the landing page. That intent is then
        // built with a controller so pause and resume can refresh the badge.
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ActivityController<ABNetworkingLandingPageActivity> home = Robolectric.buildActivity(ABNetworkingLandingPageActivity.class, nextScreen()).setup();
        TextView badge = home.get().findViewById(R.id.TxtNotifiactionCount);
        // One unread count per pushed message: three.
        assertEquals("3", badge.getText().toString());
        click(home.get(), R.id.imgNotification);
        ABNotificationActivity inbox = follow();
        row(inbox, 0, R.id.lytView).performClick();
        View delete = row(inbox, 1, R.id.lytDelete);
        delete.performClick();
        // a second tap while the row slides away deletes nothing more
        delete.performClick();
        // Pausing and resuming recomputes the badge: 3 unread, minus row 0 read and row 1 deleted,
        // leaves "1".
        home.pause().resume();
        assertEquals("1", badge.getText().toString());
        // After the first deletion, the third message has moved to position 1. Deleting it leaves
        // 0 unread, so the badge is hidden, and only the read message stays in the list.
        row(inbox, 1, R.id.lytDelete).performClick();
        home.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(1, ((RecyclerView) inbox.findViewById(R.id.recyclerViewNotification)).getAdapter().getItemCount());
    }

    @Test
    public void menuServiceRequestIsMailedAndPostedAndFaqListed() throws Exception {
        click(landing("9800000031", "Sunil"), R.id.imgMenu);
        ABMenuActivity menu = follow();
        click(menu, R.id.cvNewServiceRequest);
        ABServicesActivity services = follow();
        // Submit stays disabled until a service option is chosen.
        assertFalse(services.findViewById(R.id.btnSubmit).isEnabled());
        click(services, R.id.rd9Ton);
        click(services, R.id.btnSubmit);
        assertEquals("Request sent successfully.", ShadowToast.getTextOfLatestToast());
        MimeMessage mail = smtp.getReceivedMessages()[0];
        // The mail subject is "Transport Request:-" followed by the label of the chosen option.
        assertEquals("Transport Request:-9 TON - Rs 11,000/-", mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail).contains("Name:- Sunil"));
        // Besides the mail, the request is posted to the backend, which records the same option
        // label.
        waitUntil(() -> backend.serviceRequests().contains("9 TON - Rs 11,000/-"));
        click(menu, R.id.cvFAQ);
        ABFAQActivity faq = follow();
        waitUntil(() -> text(faq).contains("How do I post an ad?"));
    }

    /** Posts an ad of a seller in Amritsar (Punjab) and returns the stand-in's answer. */
    private static JSONObject ad(String mobile, JSONArray pictures) throws Exception {
        // Index 0 goes into the path as the seller's id and index 1 is the access token.
        String[] seller = registeredUser(mobile, "Seller");
        return call("POST", "api/m/saveNetworkAdvertisement/" + seller[0] + "?access_token=" + seller[1], new JSONObject().put("adType", "Selling")
                .put("commodityId", "2").put("quantity", "5 Quintal").put("locationId", "202").put("networkingAdImageList", pictures));
    }

    /**
     * Waits until the adapter has more items than position. It then scrolls so that row gets a
     * view holder, idles the looper so it is laid out, and taps its page-change area.
     */
    private static ABExporter_detail openAd(RecyclerView ads, int position) {
        waitUntil(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > position);
        ads.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ads.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lytPageChange).performClick();
        return follow();
    }

    @Test
    public void bannerOfAnAdAsksForHelpByMail() throws Exception {
        // The seller posts first, so the ad exists when the buyer picks its state.
        ad("9800000052", new JSONArray());
        click(landing("9800000051", "Gita"), R.id.toolbar_title);
        ListView states = ((AbSearchLocationActivity) follow()).findViewById(R.id.list);
        waitUntil(() -> text(states).contains("Punjab"));
        int p = 0;
        while (!text(states.getChildAt(p)).contains("Punjab")) p++;
        states.performItemClick(states.getChildAt(p), p, 0);
        // Position 1 of the landing page's ad list is opened, after the location change.
        ABExporter_detail detail = openAd(((ABNetworkingLandingPageActivity) follow()).findViewById(R.id.listNetworkingAdsDetail), 1);
        click(detail, R.id.lytViewBanner);
        ABAddAdvertisemnetMandiApp help = follow();
        click(help, R.id.btnSubmit);
        // Submitting an empty query sets an error on the field and sends no mail.
        assertEquals("Please enter query here", ((EditText) help.findViewById(R.id.edtQuery)).getError().toString());
        ((EditText) help.findViewById(R.id.edtQuery)).setText("A banner for my rice");
        click(help, R.id.btnSubmit);
        assertEquals("Request sent successfully.", ShadowToast.getTextOfLatestToast());
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("Advertisement banner", mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail).contains("A banner for my rice") && GreenMailUtil.getBody(mail).contains("Name:- Gita"));
        click(help, R.id.llCall);
        assertEquals("tel:+910000000000", nextScreen().getDataString());
        // The "Help Request" mail arrives later than the banner mail, so it is polled for among
        // all messages received.
        waitUntil(() -> {
            for (MimeMessage m : smtp.getReceivedMessages()) if ("Help Request".equals(m.getSubject())) return true;
            return false;
        });
    }

    @Test
    public void commoditiesAreStoredAtStartAndAdImagesCached() throws Exception {
        String picture = backend.baseUrl() + "images/rice.jpg";
        // The seller's ad carries one picture, which the detail screen must count as "1 photos".
        ad("9800000042", new JSONArray().put(new JSONObject().put("imageUrl", picture)));
        ABNetworkingLandingPageActivity home = landing("9800000041", "Gita");
        // The commodity strip shows the group and its commodities only after they are stored at
        // start-up.
        waitUntil(() -> text(home).contains("Grains | View All | Wheat | Rice"));
        // Five commodities are kept by the local controller after start-up.
        assertEquals(5, ABCommodityController.getInstance(app).getCommodities().size());
        click(home, R.id.recentAdsButton);
        ABExporter_detail detail = openAd(((QuickActionActivity) follow()).findViewById(R.id.listNetworkingAdsDetail), 0);
        assertTrue(text(detail).contains("1 photos"));
    }
}
