/*
 * Robolectric tests that walk the membership screens click by click and then confirm the result on
 * the server through call(). The membership helper is the shared entry point: it opens the detail
 * screen from the landing menu and waits for the status text to load. Tests annotated with
 * PaidGateway swap the payment gateway for one that reports success at once. Tests without it
 * expect the payment to end in a "Payment failed" dialog. Each test uses its own mobile number, so
 * server records from one test do not show up in another.
 */
package com.raldeno.asprobeans;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.raldeno.asprobeans.activity.ABEnterNumberActivity;
import com.raldeno.asprobeans.activity.ABMakePaymentActivity;
import com.raldeno.asprobeans.activity.ABMembershipDetailActivity;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.ABRegistraionActivity;
import com.raldeno.asprobeans.activity.ABSplashActivity;
import com.raldeno.asprobeans.activity.ABTransactionOptionActivity;
import com.raldeno.asprobeans.activity.ABTransictionLog;
import com.raldeno.asprobeans.activity.OTPActivity;
import com.raldeno.asprobeans.activity.PrimeMembershipActivity;
import com.raldeno.asprobeans.payment.PaymentGateway;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import tortatix.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prime plans and payment, membership detail and log, promoting a posted ad, refer and earn. */
public class MembershipTest extends AppTest {

    /** Test-only: the gateway answers paid. */
    @Implements(PaymentGateway.class)
    public static class PaidGateway {
        /**
         * Used only where a test's Config lists this shadow and instruments the payment package;
         * the order map is ignored and no request is made.
         */
        @Implementation
        public static void startTransaction(Map<String, String> order, PaymentGateway.Callback callback) {
            // The callback runs synchronously inside startTransaction, so the success path starts
            // during the Pay now click itself.
            callback.onResult(true);
        }
    }

    /** Launcher -> landing -> menu -> membership detail, once its status has arrived. */
    private ABMembershipDetailActivity membership(String mobile, String name, String status) {
        // follow() is called twice in a row because each click starts exactly one new screen:
        // first the side menu, then the membership detail.
        click(landing(mobile, name), R.id.sideMenuTopBarButton);
        click(follow(), R.id.cvViewMembership);
        ABMembershipDetailActivity detail = follow();
        // The status is matched as "Yes" or "No", so callers can wait for the state they expect
        // after a payment.
        waitUntil(() -> text(detail).contains("Prime Membership: " + status));
        return detail;
    }

    @Test
    public void unpaidPlanLeavesUserNotPrime() {
        ABMembershipDetailActivity detail = membership("9700000001", "Meena", "No");
        click(detail, R.id.PrimeMembership);
        PrimeMembershipActivity plans = follow();
        // The plan prices load asynchronously; choosing a plan before "₹ 799" appears would leave
        // nothing to pay for.
        waitUntil(() -> text(plans).contains("₹ 799"));
        click(plans, R.id.rbQuarterly);
        click(plans, R.id.makePayments);
        ABTransactionOptionActivity pay = follow();
        // The payment summary joins the plan name with the amount to two decimals, so 799 is shown
        // as "Rs 799.00".
        assertTrue(text(pay).contains("Prime Membership (Quarterly) | Rs 799.00"));
        click(pay, R.id.btnPayNow);
        waitUntil(() -> dialogText().contains("Payment failed"));
        // Both server queries confirm that the failed payment recorded nothing: the prime status
        // stays "false" and the prime details list is empty.
        assertEquals("false", call("GET", "primeMember/9700000001", null).optString("status"));
        assertEquals(0, call("GET", "getPrimeDetails/9700000001", null).optJSONArray("response").length());
        System.setProperty("tortatix.baseUrl", "http://127.0.0.1:9/app/"); // no plan prices: a card cannot lead to payment
        // Built directly, after the property change, so its price request goes to the address set
        // above and a maintenance dialog is shown instead of prices.
        PrimeMembershipActivity noPrices = Robolectric.buildActivity(PrimeMembershipActivity.class).setup().get();
        waitUntil(() -> dialogText().contains(noPrices.getString(R.string.MandiApp_server_maintenance)));
        click(noPrices, R.id.rbQuarterly);
        // Choosing a plan card without loaded prices must not enable the payment button.
        assertFalse(noPrices.findViewById(R.id.makePayments).isEnabled());
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "com.raldeno.asprobeans.payment")
    public void paidPlanShowsMembershipAndLog() {
        // Enters the plans through the renew button, unlike the first test, which uses the
        // PrimeMembership card.
        click(membership("9700000002", "Kiran", "No"), R.id.renewAndBecomeMembership);
        PrimeMembershipActivity plans = follow();
        waitUntil(() -> text(plans).contains("₹ 299"));
        click(plans, R.id.rbMonthly);
        click(plans, R.id.makePayments);
        ABTransactionOptionActivity pay = follow();
        click(pay, R.id.btnPayNow);
        waitUntil(() -> dialogText().contains("Payment successful"));
        // The detail screen is opened again from the landing page so it fetches the new status,
        // now "Yes".
        ABMembershipDetailActivity detail = membership("9700000002", "Kiran", "Yes");
        // The expected end date is today plus 30 days. The long literal keeps 30 × 86,400,000 =
        // 2,592,000,000 ms from overflowing int, whose maximum is about 2.147 billion.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        waitUntil(() -> text(detail).contains("End Date: " + end));
        click(detail, R.id.btnTxLog);
        ABTransictionLog log = follow();
        // Exactly one log row is expected: the monthly payment just made.
        waitUntil(() -> ((ListView) log.findViewById(R.id.list)).getCount() == 1);
        // The full screen text is the assertion message, so a failure shows what the log actually
        // listed.
        assertTrue(text(log), text(log).contains("Monthly") && text(log).contains("299.00"));
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "com.raldeno.asprobeans.payment")
    public void paidPromotionOfAPostedAd() throws Exception {
        // Index 1 of registeredUser's result is used as the access token and index 0 as the user
        // id.
        String token = registeredUser("9700000003", "Suresh")[1];
        // The location is set on the server before the landing page opens, so the ad form has a
        // location to use.
        call("PUT", "updateprofile?access_token=" + token, new JSONObject().put("location", "Pune, Maharashtra").put("locationId", "101"));
        ABNetworkingLandingPageActivity home = landing("9700000003", "Suresh");
        // what the commodity, quality and grade pickers of the ad form store
        String[] picked = {"CommodityId", "1", "CommodityName", "Wheat", "CommodityType", "1", "qualityId", "11", "qualityName", "Lokwan", "gradecommodity", "Grade A"};
        // The array holds key/value pairs, read two at a time; for example, i = 2 stores
        // CommodityType = "1".
        for (int i = 0; i < picked.length; i += 2) ABUtility.getInstance(home).setUserDetail(home, picked[i], picked[i + 1]);
        click(home, R.id.fabPostAds);
        click(follow(), R.id.selling);
        Activity details = follow();
        click(details, R.id.checkBox);
        click(details, R.id.fab);
        click(follow(), R.id.btnSubmit);
        // The screen after Submit is captured as an Intent rather than opened, so its "advIds"
        // extra can be read before open() starts it.
        Intent offer = nextScreen();
        String adId = offer.getStringExtra("advIds");
        ABMakePaymentActivity promote = open(offer);
        click(promote, R.id.btnPay);
        ABTransactionOptionActivity pay = follow();
        // Promotion is priced at Rs 200.00, and the summary names the ad id in brackets.
        assertTrue(text(pay).contains("Promote ads (" + adId + ") | Rs 200.00"));
        click(pay, R.id.btnPayNow);
        waitUntil(() -> dialogText().contains("Payment successful"));
        // %5B and %5D are the URL-encoded brackets, so the path asks for the list [adId]; the ad
        // must now be marked sponsored.
        assertEquals("true", call("GET", "favoriteAdvertisements/%5B" + adId + "%5D", null).getJSONArray("data").getJSONObject(0).getString("sponsored"));
        // Paying for a promotion must not make the user a prime member.
        assertEquals("false", call("GET", "primeMember/9700000003", null).getString("status"));
        click(promote, R.id.btnmatch);
        // The match button passes the same ad id on as "matchId".
        assertEquals(adId, nextScreen().getStringExtra("matchId"));
    }

    @Test
    public void referAndEarnLinkRecordsTheFriendOnce() throws Exception {
        ABNetworkingLandingPageActivity home = landing("9700000004", "Lata");
        // The referrer's user id, compared at the end with the "referrer" the server stores for
        // the new user.
        String lata = ABCache.getInstance().getLoggedInUser(home).getId();
        click(home, R.id.lyt_profile);
        click(follow(), R.id.btnShare);
        // The share opens a chooser; the actual share intent, and its text, sit inside its
        // EXTRA_INTENT.
        String shared = ((Intent) nextScreen().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Takes the text from the first "http" up to the next whitespace, then reads that URL's
        // "link" query parameter as the deep link.
        Uri deepLink = Uri.parse(Uri.parse(shared.substring(shared.indexOf("http")).split("\\s")[0]).getQueryParameter("link"));
        // a friend's new device opens the app through the link
        ABUtility.getInstance(home).setUserDetail(home, "isChacheDeleted", "");
        ABCache.getInstance().resetLoggedInUser();
        Intent link = new Intent(Intent.ACTION_VIEW, deepLink).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager confirms the manifest routes a browsable VIEW of
        // this link to an activity, which is then launched by name.
        ActivityInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        // The number entry and OTP flow needs RECEIVE_SMS granted to proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Robolectric.buildActivity(ABSplashActivity.class, link.setClassName(opens.packageName, opens.name)).setup();
        ABEnterNumberActivity entry = follow();
        ((EditText) entry.findViewById(R.id.edtNumber)).setText("9700000005");
        ((CheckBox) entry.findViewById(R.id.cbTermsAndCondition)).setChecked(true);
        click(entry, R.id.btnSubmit);
        OTPActivity otp = follow();
        ((EditText) otp.findViewById(R.id.edtOtp)).setText(smsCode("9700000005"));
        click(otp, R.id.btnVerify);
        ABRegistraionActivity reg = follow();
        ((EditText) reg.findViewById(R.id.firstName)).setText("Nisha");
        AccountTest.pickLocation(reg, "Punjab", "Amritsar");
        // After the location is picked, the registration screen is opened again, so it is followed
        // a second time.
        reg = follow();
        click(reg, R.id.radioButtonTreaders);
        click(reg, R.id.btnNext);
        ABNetworkingLandingPageActivity friend = follow();
        // The app sets "isReffered" to "false" once the referral is handled; only then is the
        // server record checked.
        waitUntil(() -> "false".equals(ABUtility.getInstance(friend).getUserDetail(friend, "isReffered")));
        assertEquals(lata, call("GET", "api/users?access_token=" + ABUtility.getInstance(friend).getCurrentAccessToken(), null)
                .getJSONObject("data").getString("referrer"));
    }
}
