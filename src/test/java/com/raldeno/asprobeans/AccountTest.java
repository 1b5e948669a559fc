/*
 * Drives the account screens end to end under Robolectric against a backend reached over HTTP, and
 * checks each result both on screen and in the user record the backend returns. Tests start at the
 * splash or landing screen and step from screen to screen with follow and nextScreen, typing into
 * fields and clicking views as a user would. Helpers at the end create visitors, read the
 * signed-in user, build an incoming SMS for sign-up and judge pictures by their centre pixel. Each
 * test uses its own phone number, and freshPicker clears the shared location picker state before
 * every test.
 */
package com.raldeno.asprobeans;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.*;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import tortatix.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up by phone with OTP, registration with the location picker, edit profile, menu. Pictures are checked by their pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

    @Before
    public void freshPicker() {
        // backTrack is static on ABUtility, and the picker selection lives in its shared instance,
        // so both are cleared before every test to keep a location picked in one test from
        // carrying into the next.
        ABUtility.backTrack = 0;
        ABUtility.getInstance(RuntimeEnvironment.getApplication()).resetABSelectLocation();
    }

    @Test
    public void signUpByPhoneWithSmsCodeOpensRegistration() {
        OTPActivity otp = otpScreen("9300000001");
        assertEquals("", ABCache.getInstance().getLoggedInUser(otp).getOtp()); // the code reaches the phone by SMS only
        // Builds an incoming SMS from the text the backend last sent to this number and broadcasts
        // it as the single 3GPP PDU of SMS_RECEIVED, so the OTP screen reads the code itself with
        // nothing typed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{sms(backend.lastSms("9300000001"))}).putExtra("format", "3gpp"));
        // A number not yet registered goes to registration rather than the landing page, and its
        // record already carries the number.
        assertTrue(follow() instanceof ABRegistraionActivity);
        assertEquals("9300000001", me().optString("primaryMobileNumber"));
    }

    @Test
    public void numberEntryRefusesBadNumbersAndUntickedTerms() {
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ABEnterNumberActivity entry = follow();
        EditText number = entry.findViewById(R.id.edtNumber);
        // Nine digits, ten digits starting with 5, and eleven digits: each must leave the
        // validation message as the field's error.
        for (String bad : new String[]{"930000001", "5300000001", "93000000011"}) {
            number.setText(bad);
            click(entry, R.id.btnSubmit);
            assertEquals(entry.getString(R.string.mobile_no_validation), String.valueOf(number.getError()));
        }
        // A valid number with the terms box still unticked is refused by toast, and no next screen
        // is started.
        number.setText("9300000002");
        click(entry, R.id.btnSubmit);
        assertEquals("Please accept terms and conditiion", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() {
        OTPActivity otp = otpScreen("9300000003");
        EditText code = otp.findViewById(R.id.edtOtp);
        code.setText("0000");
        click(otp, R.id.btnVerify);
        // A wrong code is answered by a dialog; afterwards no access token is stored and no screen
        // is started.
        waitUntil(() -> dialogText().contains(otp.getString(R.string.enter_valid_OTP)));
        assertEquals("", ABUtility.getInstance(otp).getCurrentAccessToken());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registeredNumberSignsInToLanding() {
        // The second entry of the registered user is the token from that earlier sign-in, kept so
        // the last assertion can show the backend rejects it with 401 once the user signs in
        // again.
        String oldToken = registeredUser("9300000004", "Meena")[1];
        OTPActivity otp = otpScreen("9300000004");
        ((EditText) otp.findViewById(R.id.edtOtp)).setText(smsCode("9300000004"));
        // The code is typed from the backend's record of the SMS, so this path goes through the
        // Verify button rather than the broadcast.
        click(otp, R.id.btnVerify);
        assertTrue(follow() instanceof ABNetworkingLandingPageActivity);
        assertEquals("Meena", me().optString("name"));
        assertEquals(401, status("api/users?access_token=" + oldToken));
    }

    @Test
    public void registerWithLocationPickerOpensLanding() {
        // A +91 visitor is signed in but not registered, so the splash screen routes to
        // registration.
        signIn(visitor("9300000005", "+91"));
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ABRegistraionActivity reg = follow();
        ((EditText) reg.findViewById(R.id.firstName)).setText("Kiran");
        pickLocation(reg, "Punjab", "Amritsar");
        // Picking leaves through the picker screens, and registration comes back as a new
        // activity, so reg is replaced by the one followed to.
        reg = follow();
        // The field shows district then state, joined by a comma.
        assertEquals("Amritsar, Punjab", ((TextView) reg.findViewById(R.id.location)).getText().toString());
        click(reg, R.id.radioButtonTreaders);
        click(reg, R.id.btnNext);
        assertTrue(follow() instanceof ABNetworkingLandingPageActivity);
        JSONObject u = me();
        // All five fields are compared in one string so a failure shows every value at once; T is
        // what the traders radio button stores.
        assertEquals("Kiran T 202 Amritsar, Punjab true", u.optString("name") + " " + u.optString("userType") + " "
                + u.optString("locationId") + " " + u.optString("location") + " " + u.optString("registered"));
    }

    @Test
    public void editProfileSavesNameLocationAndCameraPicture() throws Exception {
        signIn(registeredUser("9300000006", "Asha")[1]);
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        // The landing page is built from the intent the splash screen started, so it gets the
        // extras that screen passed.
        ActivityController<ABNetworkingLandingPageActivity> home = Robolectric.buildActivity(ABNetworkingLandingPageActivity.class, nextScreen()).setup();
        // Waits until the landing page has filled the cached user before opening the profile.
        waitUntil(() -> "Asha".equals(ABCache.getInstance().getLoggedInUser(home.get()).getName()));
        click(home.get(), R.id.lytUserProfile);
        click(home.get(), R.id.lytEditProfile);
        ActivityController<ABEditProfileActivity> c = Robolectric.buildActivity(ABEditProfileActivity.class, nextScreen()).setup();
        ABEditProfileActivity edit = c.get();
        ((EditText) edit.findViewById(R.id.firstName)).setText("Asha Devi");
        ((EditText) edit.findViewById(R.id.Email)).setText("asha@mail.example");
        pickLocation(edit, "Maharashtra", "Nashik");
        // The edit screen is put through pause and resume by hand before the location is relied
        // on.
        c.pause().resume();
        // Camera permission is granted first, so choosing the camera option starts the capture
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(edit, R.id.takeImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.llCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        // Returns the 60 by 60 green bitmap in the data extra, the form a camera thumbnail result
        // takes.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", green()));
        waitUntil(() -> showsGreen(edit));
        click(edit, R.id.btnSubmit);
        waitUntil(() -> dialogText().contains(edit.getString(R.string.Profile_Updated_Successfully)));
        JSONObject u = me();
        assertEquals("Asha Devi 102 Nashik, Maharashtra", u.optString("name") + " " + u.optString("locationId") + " " + u.optString("location"));
        // Downloads the picture from the URL the backend recorded and checks its centre pixel, so
        // the upload is judged by its content, not just by a URL being present.
        BufferedImage served = ImageIO.read(new URL(u.optString("profilePic")));
        assertTrue(green(served.getRGB(served.getWidth() / 2, served.getHeight() / 2)));
        waitUntil(() -> "Nashik, Maharashtra".equals(ABCache.getInstance().getLoggedInUser(edit).getLocation()));
        // Resuming the landing page makes it redraw the profile card from the updated user.
        home.pause().resume();
        assertTrue(text(home.get()).contains("Asha Devi | Email: | asha@mail.example | Location: | Nashik, Maharashtra"));
    }

    @Test
    public void galleryPictureNeedsStorageNotCamera() {
        ABEditProfileActivity edit = editProfile(landing("9300000011", "Gita")).get();
        click(edit, R.id.takeImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        // The gallery option asks for three permissions; only the second and third are granted,
        // and the first is reported denied.
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[1], asked[2]);
        edit.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With one permission denied the option dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "gallery";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        Uri picked = Uri.parse("content://gallery/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A gallery hands over compressed bytes, so the green bitmap goes through JPEG at quality
        // 90, and green(int) allows for the colour drift this causes.
        green().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> showsGreen(edit));
    }

    @Test
    public void editProfileRefusesShortNameNoLocationBadEmailNoRole() {
        // A +44 number takes its code from the backend's reply, and the direct registration call
        // leaves a registered user named Tom with no location, email or role.
        String token = visitor("9300000007", "+44");
        call("POST", "api/m/registration?access_token=" + token, json("{name:'Tom',accountState:'true',registered:'true'}"));
        signIn(token);
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ActivityController<ABEditProfileActivity> c = editProfile(follow());
        ABEditProfileActivity edit = c.get();
        EditText name = edit.findViewById(R.id.firstName), location = edit.findViewById(R.id.location), email = edit.findViewById(R.id.Email);
        name.setText("Al");
        // Refusals are checked one at a time in the order the form validates them: name, then
        // location, email and role; fixing each field exposes the next.
        assertRefused(edit, name, R.string.first_name_validation);
        name.setText("Tom Lee");
        assertRefused(edit, location, R.string.Location_validation_freeText);
        pickLocation(edit, "Karnataka", "Mysuru");
        c.pause().resume();
        email.setText("tom@");
        assertRefused(edit, email, R.string.email_validation);
        email.setText("tom@mail.example");
        // Role has no text field, so its error sits on the separate radiobuttonerror view.
        assertRefused(edit, edit.findViewById(R.id.radiobuttonerror), R.string.radiobuttonerror);
        // None of the refused submits reached the backend, so the name is still Tom.
        assertEquals("Tom", me().optString("name"));
        click(edit, R.id.radioButtonOther);
        click(edit, R.id.btnSubmit);
        waitUntil(() -> dialogText().contains(edit.getString(R.string.Profile_Updated_Successfully)));
        JSONObject u = me();
        // profilePic is read with opt, so a missing or JSON-null value prints as null, showing
        // that no picture was sent.
        assertEquals("Tom Lee O tom@mail.example null", u.optString("name") + " " + u.optString("userType") + " "
                + u.optString("emailID") + " " + u.opt("profilePic"));
    }

    @Test
    public void menuCardsOpenTheirScreensShareRateAndFollow() {
        ABNetworkingLandingPageActivity landing = landing("9300000008", "Ravi");
        click(landing, R.id.imgMenu);
        ABMenuActivity menu = follow();
        // cards and screens are parallel arrays: the card at index i must start screens[i], and
        // both ad cards lead to the same ads screen.
        int[] cards = {R.id.cvMarket, R.id.cvMyProfile, R.id.cvViewMembership, R.id.cvrateMe, R.id.cvNewServiceRequest,
                R.id.cvMyFavorite, R.id.cvMyContact, R.id.cvMyAds, R.id.cvADMyContact, R.id.cvPostNewAd, R.id.cvFAQ, R.id.cvNews};
        Class<?>[] screens = {ABReferAndEarnActivity.class, ABEditProfileActivity.class, ABMembershipDetailActivity.class,
                ABUserRatingActivity.class, ABServicesActivity.class, ABFavoriteActivity.class, ABMandiAppUserList.class,
                ABNetworkingUserAdsActivity.class, ABNetworkingUserAdsActivity.class, ABSelectSellBuyActivity.class, ABFAQActivity.class,
                ABNotificationActivity.class};
        for (int i = 0; i < cards.length; i++) {
            click(menu, cards[i]);
            // Only the class named in the started intent is compared; those screens are not built.
            assertEquals(screens[i].getName(), nextScreen().getComponent().getClassName());
        }
        click(menu, R.id.cvShare);
        // Share starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=tortatix.com"));
        click(menu, R.id.cvRateUs);
        assertTrue(nextScreen().getDataString().startsWith("https://play.google.com/store/apps/details?id=tortatix.com"));
        click(menu, R.id.cvFollowUs);
        assertEquals("https://social.example/produce-search-page/", nextScreen().getDataString());
        click(menu, R.id.cvContactus);
        // Contact us and privacy policy open screens inside the app, checked by their visible
        // text.
        assertTrue(text(follow()).contains(menu.getString(R.string.support_phone)));
        click(menu, R.id.cvPrivatePolicy);
        assertTrue(text(follow()).contains("Privacy Policy"));
    }

    @Test
    public void backFromPickerReturnsToRegistration() {
        signIn(visitor("9300000009", "+91"));
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ABRegistraionActivity reg = follow();
        ((EditText) reg.findViewById(R.id.firstName)).setText("Lata");
        click(reg, R.id.location);
        // Backing out of the picker returns to a registration screen that still holds the typed
        // name.
        follow().onBackPressed();
        reg = follow();
        assertEquals("Lata", ((TextView) reg.findViewById(R.id.firstName)).getText().toString());
    }

    @Test
    public void pickedLocationReturnsToAdDetail() {
        click(landing("9300000010", "Sunil"), R.id.imgMenu);
        click(follow(), R.id.cvPostNewAd);
        click(follow(), R.id.buying);
        ActivityController<ABSellBuyDetailActivity> d = Robolectric.buildActivity(ABSellBuyDetailActivity.class, nextScreen()).setup();
        pickLocation(d.get(), "Uttar Pradesh", "Agra");
        // Picking from the ad detail starts no new screen; the result appears on the existing one
        // after resume.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        d.pause().resume();
        assertEquals("Agra, Uttar Pradesh", ((TextView) d.get().findViewById(R.id.location)).getText().toString());
    }

    // ---- helpers ----

    /** Launcher -> number entry: types the number, ticks T&C, submits; returns the OTP screen. */
    private static OTPActivity otpScreen(String mobile) {
        // RECEIVE_SMS is granted so the OTP screen can take the code from a broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Robolectric.buildActivity(ABSplashActivity.class).setup();
        ABEnterNumberActivity entry = follow();
        ((EditText) entry.findViewById(R.id.edtNumber)).setText(mobile);
        ((CheckBox) entry.findViewById(R.id.cbTermsAndCondition)).setChecked(true);
        click(entry, R.id.btnSubmit);
        return follow();
    }

    /** Landing -> menu -> My Profile. */
    private static ActivityController<ABEditProfileActivity> editProfile(Activity landing) {
        click(landing, R.id.imgMenu);
        click(follow(), R.id.cvMyProfile);
        return Robolectric.buildActivity(ABEditProfileActivity.class, nextScreen()).setup();
    }

    /** Taps the location field, then the state and the district found through each list's search box. */
    static void pickLocation(Activity from, String state, String district) {
        click(from, R.id.location);
        pick(follow(), state);
        pick(follow(), district);
    }

    private static void pick(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.list);
        // The list fills asynchronously, so the search text is typed only once it has rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ((EditText) picker.findViewById(R.id.edtSearch)).setText(name);
        // Exactly one row must match, so the click at position 0 hits the named entry.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Runs pending main-looper work so the next screen has started before the caller follows
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-colour picture, as a camera or gallery hands it over. */
    private static Bitmap green() {
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Opaque, with no red or blue and green at 0xaa.
        b.eraseColor(0xff00aa00);
        return b;
    }

    private static boolean green(int rgb) {
        // Each channel may be off by less than 24: red 10, green 160, blue 5 passes, but green 140
        // fails because |140 - 170| is 30.
        return Color.red(rgb) < 24 && Math.abs(Color.green(rgb) - 0xaa) < 24 && Color.blue(rgb) < 24;
    }

    private static boolean showsGreen(Activity edit) {
        Drawable d = ((ImageView) edit.findViewById(R.id.takeImage)).getDrawable();
        // A drawable that is not a bitmap, or none at all, counts as not green.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && green(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    private static void assertRefused(Activity edit, TextView field, int message) {
        click(edit, R.id.btnSubmit);
        assertEquals(edit.getString(message), String.valueOf(field.getError()));
        // Clears the error so the next check can't pass on a message left by this one.
        field.setError(null);
    }

    /** A visitor signed in on the stand-in (not registered); returns the token. */
    private static String visitor(String mobile, String countryCode) {
        JSONObject v = call("POST", "saveVisitingUser", json("{countryCode:'" + countryCode + "',primaryMobileNumber:'" + mobile + "'}")).optJSONObject("data");
        // For +91 the code is read from the SMS the backend sent; for any other country code it
        // comes from the otp field of the visitor reply.
        String code = "+91".equals(countryCode) ? smsCode(mobile) : v.optString("otp");
        return call("POST", "login", json("{userId:'" + v.optString("userId") + "',otp:'" + code + "'}"))
                .optJSONObject("data").optString("access_token");
    }

    /** The signed-in user as the stand-in holds it. */
    private static JSONObject me() {
        // Reads the user for whatever token the app currently holds, so it shows the app's own
        // sign-in rather than one the test made.
        return call("GET", "api/users?access_token=" + ABUtility.getInstance(RuntimeEnvironment.getApplication()).getCurrentAccessToken(), null).optJSONObject("data");
    }

    private static int status(String path) {
        try {
            // Reads only the status code, without a body, so rejected tokens can be checked; any
            // failure becomes an AssertionError carrying the cause.
            return ((java.net.HttpURLConnection) new URL(backend.baseUrl() + path).openConnection()).getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject json(String s) {
        try {
            // The lenient org.json parser accepts the single-quoted, unquoted-key shorthand used
            // throughout; a parse failure fails the test.
            return new JSONObject(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A GSM SMS-DELIVER PDU (7-bit text) as the radio hands it over. */
    private static byte[] sms(String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The 16-byte header ends with the text length, which for 7-bit text is the count of
        // septets.
        o.write(new byte[]{0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length()}, 0, 16);
        int acc = 0, bits = 0;
        // Packs each character's low 7 bits end to end in acc and writes every full byte: for
        // "12", 0x31 waits with 7 bits, then 0x32 shifted by 7 makes 0x1931, 0x31 is written and
        // 0x19 remains with 6 bits.
        for (char ch : text.toCharArray()) {
            acc |= (ch & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) o.write(acc & 0xff);
        }
        // Writes the final partial byte, whose unused high bits are zero.
        if (bits > 0) o.write(acc);
        return o.toByteArray();
    }
}
