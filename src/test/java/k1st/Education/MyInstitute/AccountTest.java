/*
 * Robolectric tests of the account screens: launcher routing, login, sign-up, OTP, privacy policy,
 * the main screen and the admin's OTP list. Each test first resets the shared state, which is the
 * "MyPrefsFile" preferences, the Firebase database or both, and then opens LauncherMain or a
 * screen directly. LauncherMain picks the next screen from that state. The helpers open an
 * activity, drain the main looper, pop the next started intent and hand it to the next screen, so
 * extras flow from screen to screen as they would on a device. Results are checked in the
 * preferences, in Firebase userslogins, in the MySQL OtpLogin table through AppTest.rows, and in
 * the mailbox file of MailStandIn.
 */
package k1st.Education.MyInstitute;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import mailer.MailStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, OTP, privacy policy, the main screen and the admin's OTP list. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * setup() runs create, start and resume. Idling afterwards lets the work posted during those
     * steps run, such as database callbacks and toasts, before any assertion.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppTest.idle();
        return activity;
    }

    /**
     * Each call takes one intent off the shadow's queue. If nothing was started the result is null
     * and the component lookup throws, which fails the test.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Listeners fire at once on setText, so the looper is not idled here.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Idling after the click delivers the toasts and callbacks that the click posted.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTest.idle();
    }

    /** The OTP item of the menu the action bar shows. */
    private static MenuItem otpItem(Activity activity) {
        // Admin-only visibility of the OTP entry is read from this item.
        Toolbar bar = activity.findViewById(R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_OTP);
    }

    /**
     * Uses the same file name and mode as AppTest.signIn, so both see one store.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /** The userslogins records whose child equals the value, as the stand-in returns them. */
    private static DataSnapshot usersWhere(String child, String value) {
        // A one-element array lets the anonymous listener hand back its snapshot. The value stays
        // null if the query is cancelled or is not delivered by the idle below.
        final DataSnapshot[] found = new DataSnapshot[1];
        // orderByChild plus equalTo returns every userslogins child whose field matches. An empty
        // snapshot means there is no match.
        FirebaseDatabase.getInstance().getReference().child("userslogins").orderByChild(child).equalTo(value)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        found[0] = snapshot;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        AppTest.idle();
        return found[0];
    }

    /**
     * Walks getChildren to count the matching records.
     */
    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot ignored : snapshot.getChildren()) n++;
        return n;
    }

    /**
     * push() creates a new unique child, and its key is what login later saves as "key". Each of
     * the three fields is written separately.
     */
    private static String register(String email, String mobile, String name) {
        DatabaseReference user = FirebaseDatabase.getInstance().getReference().child("userslogins").push();
        user.child("email").setValue(email);
        user.child("mobile").setValue(mobile);
        user.child("name").setValue(name);
        AppTest.idle();
        return user.getKey();
    }

    /**
     * With no stored user, the launcher must route to LoginSignUp. Returning that intent lets
     * tests open login exactly as the launcher starts it.
     */
    private static Intent loggedOut() {
        FirebaseDatabase.clearForTests();
        prefs().edit().clear().commit();
        Activity launcher = open(LauncherMain.class, null);
        return next(launcher, LoginSignUp.class);
    }

    /** What the mailer stand-in has received so far. */
    private static String mailbox() {
        // Reads the whole mailbox as UTF-8. A missing or unreadable file gives an empty string, so
        // a waitUntil poll keeps trying instead of erroring.
        try {
            return new String(Files.readAllBytes(MailStandIn.mailbox().toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void signUpWritesTheUserAndReturnsToLogin() {
        // The email is unique per run, so the userslogins query below matches only what this
        // sign-up writes.
        String email = AppTest.unique("new") + "@mail.example";
        String mobile = AppTest.unique("9");
        LoginSignUp login = open(LoginSignUp.class, loggedOut());
        type(login, R.id.EnterLoginEmailET, email);
        click(login, R.id.btnLogin);

        // An unknown email sends login to sign-up, which shows that email in a disabled field.
        signup signup = open(signup.class, next(login, signup.class));
        EditText emailField = signup.findViewById(R.id.emailsignup);
        assertEquals(email, emailField.getText().toString());
        assertFalse(emailField.isEnabled());
        type(signup, R.id.Mobilesignup, mobile);
        type(signup, R.id.Namesignup, "Asha Rao");
        signup.findViewById(R.id.btnSignUp).performClick();
        assertFalse(signup.findViewById(R.id.btnSignUp).isEnabled()); // no second tap while the mobile is checked
        AppTest.idle();

        DataSnapshot users = usersWhere("email", email);
        // Exactly one record shows the sign-up wrote the user once.
        assertEquals(1, count(users));
        DataSnapshot user = users.getChildren().iterator().next();
        assertEquals(mobile, user.child("mobile").getValue(String.class));
        assertEquals("Asha Rao", user.child("name").getValue(String.class));
        // After saving, sign-up returns to login with the email filled in.
        LoginSignUp back = open(LoginSignUp.class, next(signup, LoginSignUp.class));
        assertEquals(email, text(back, R.id.EnterLoginEmailET));
    }

    @Test
    public void signUpRefusesAKnownMobileAndEmptyFields() {
        // Clears Firebase first, so the only record with this mobile is the one registered next.
        FirebaseDatabase.clearForTests();
        String mobile = AppTest.unique("9");
        register("old@mail.example", mobile, "Old User");
        // Opened directly with the "KEY_email21" extra that login passes.
        signup signup = open(signup.class, new Intent().putExtra("KEY_email21", "other@mail.example"));

        // The checks run in order: mobile first, then name, then whether the mobile is already
        // registered.
        click(signup, R.id.btnSignUp);
        assertEquals("Please your mobile number ", AppTest.toast());
        type(signup, R.id.Mobilesignup, mobile);
        click(signup, R.id.btnSignUp);
        assertEquals("Please Name of user ", AppTest.toast());
        type(signup, R.id.Namesignup, "New User");
        click(signup, R.id.btnSignUp);
        assertEquals("Mobile No. " + mobile + ", already registered with us, Enter new mobile number", AppTest.toast());
        // The button is re-enabled after the refusal, so the user can enter another number.
        assertTrue(signup.findViewById(R.id.btnSignUp).isEnabled());
        // No second record with this mobile, no record for the new email, and no screen change.
        assertEquals(1, count(usersWhere("mobile", mobile)));
        assertFalse(usersWhere("email", "other@mail.example").exists());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void logInSavesTheUserMailsTheOtpAndOpensOtp() throws Exception {
        // Starts the mail receiver whose mailbox the assertion below polls.
        MailStandIn.start(MailStandIn.DEFAULT_PORT);
        String email = AppTest.unique("user") + "@mail.example";
        Intent start = loggedOut();
        String key = register(email, "9876543210", "Ravi Kumar");
        LoginSignUp login = open(LoginSignUp.class, start);
        type(login, R.id.EnterLoginEmailET, email);
        // Times the click in milliseconds, computed as nanoseconds divided by 1,000,000. For
        // example, 2,500,000,000 ns becomes 2500 ms, which passes the 10000 ms limit and shows
        // that the click returns while mailing is still pending.
        long clicked = System.nanoTime();
        synchronized (MailStandIn.class) { // the mailer answers nothing while this is held, as a slow one would
            click(login, R.id.btnLogin);
            assertTrue((System.nanoTime() - clicked) / 1000000 < 10000);
        }

        // Login copies the matching Firebase record into the preferences: name, mobile, push key
        // and email, and marks the status as not yet verified.
        SharedPreferences prefs = prefs();
        assertEquals("Ravi Kumar", prefs.getString("name", null));
        assertEquals("9876543210", prefs.getString("contact", null));
        assertEquals(key, prefs.getString("key", null));
        assertEquals(email, prefs.getString("email", null));
        assertEquals("OTP sent but Not Verified", prefs.getString("status", null));
        // The code the app generated is read back here, so the mail subject can be matched against
        // it.
        String otp = prefs.getString("otp", null);
        AppTest.waitUntil(() -> mailbox().contains("To: " + email + "\nSubject: OTP is: " + otp + "\n"));
        // The OTP screen receives the email in "KEY_email25".
        assertEquals(email, next(login, OTP.class).getStringExtra("KEY_email25"));
    }

    @Test
    public void logInRefusesAnEmptyOrMalformedEmailOnly() {
        // Checks an empty email, then one without "@", then a valid one with a hyphen and several
        // dots that must be accepted.
        LoginSignUp login = open(LoginSignUp.class, loggedOut());
        click(login, R.id.btnLogin);
        assertEquals("Enter a email id", AppTest.toast());
        type(login, R.id.EnterLoginEmailET, "ravi.mail.example");
        click(login, R.id.btnLogin);
        assertEquals("Email address in wrong format", AppTest.toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.EnterLoginEmailET, "ravi@mail-2.example.co.in");
        click(login, R.id.btnLogin);
        assertEquals("ravi@mail-2.example.co.in", next(login, signup.class).getStringExtra("KEY_email21"));
    }

    @Test
    public void otpVerifiesTheRightCodeOnlyAndRecordsAMailRequest() {
        String email = AppTest.unique("otp") + "@mail.example";
        // Overwrites the verified state from signIn, so the launcher sends this user to OTP.
        AppTest.signIn("k1", "Meena", "9000000001", email).edit()
                .putString("status", "OTP sent but Not Verified").putString("privacypolicy", "Not Accepted")
                .putString("otp", "482913").commit();
        OTP otp = open(OTP.class, next(open(LauncherMain.class, null), OTP.class));
        assertEquals("OTP sent to your email ID: " + email, text(otp, R.id.OTPEmailTV));

        // Checks an empty code, then a wrong code that starts nothing, then the stored code, which
        // sets "Verified".
        click(otp, R.id.btnVerifyOTP);
        assertEquals("Enter OTP", AppTest.toast());
        type(otp, R.id.EnterOTPET, "111111");
        click(otp, R.id.btnVerifyOTP);
        assertEquals("Wrong OTP, Please check your email and try again", AppTest.toast());
        assertNull(shadowOf(otp).getNextStartedActivity());
        type(otp, R.id.EnterOTPET, "482913");
        click(otp, R.id.btnVerifyOTP);
        assertEquals("Verified", prefs().getString("status", null));
        next(otp, PrivacyPolicy.class);

        // Resending records the request in MySQL in the background, so the test waits for the
        // toast instead of idling once.
        click(otp, R.id.ResendOTPTV);
        AppTest.waitUntil(() -> "OTP resent, Successfully !".equals(AppTest.toast()));
        List<Map<String, String>> rows = AppTest.rows("SELECT name, phoneno, otp, date FROM OtpLogin WHERE email = ?", email);
        // The email is unique, so one row means one recorded request. Its otp is the stored code,
        // not a newly generated one.
        assertEquals(1, rows.size());
        assertEquals("Meena", rows.get(0).get("name"));
        assertEquals("9000000001", rows.get(0).get("phoneno"));
        assertEquals("482913", rows.get(0).get("otp"));
        // Only checks that a date was written, not its format.
        assertFalse(rows.get(0).get("date").isEmpty());
    }

    @Test
    public void privacyPolicyAcceptOpensTheMainScreenFromThenOn() {
        // A verified user who has not accepted the policy is routed to PrivacyPolicy.
        AppTest.signIn("k2", "Meena", "9000000002", "meena@mail.example").edit()
                .putString("privacypolicy", "Not Accepted").commit();
        PrivacyPolicy policy = open(PrivacyPolicy.class, next(open(LauncherMain.class, null), PrivacyPolicy.class));
        // Declining shows a toast and leaves the screen without starting anything.
        click(policy, R.id.btnDeclinePP);
        assertEquals("Sorry !  you can not use this app, Kindly close this application  and uninstall it.", AppTest.toast());
        assertNull(shadowOf(policy).getNextStartedActivity());

        click(policy, R.id.btnAcceptPP);
        assertEquals("Accepted", prefs().getString("privacypolicy", null));
        next(policy, MainActivity.class);
        // A fresh launcher run goes straight to the main screen, which shows the acceptance
        // persisted.
        next(open(LauncherMain.class, null), MainActivity.class);
    }

    @Test
    public void mainScreenShowsTabsMailsSupportAndOpensTheMenuScreens() {
        AppTest.signIn("k3", "Meena", "9000000003", "meena@mail.example");
        MainActivity main = open(MainActivity.class, next(open(LauncherMain.class, null), MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The tab titles are joined with spaces, so one assertion checks all four in order.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Joined Created Feedback Online Content", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        ViewPager pager = main.findViewById(R.id.container);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof TabJoined1 && pages.getItem(1) instanceof TabCreated2
                && pages.getItem(2) instanceof TabFeedback3 && pages.getItem(3) instanceof TabOnlioneContent4);
        // Selecting a tab moves the pager only after the looper runs.
        tabs.getTabAt(3).select();
        AppTest.idle();
        assertEquals(3, pager.getCurrentItem());

        // The fab builds an ACTION_SEND mail to support, signed with the name, mobile and email
        // from the preferences.
        click(main, R.id.fab);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Thanks\nMeena\n9000000003\nmeena@mail.example"));

        // Each menu entry starts its own screen. The profile shows the stored preferences,
        // including the key and "Verified".
        shadowOf(main).clickMenuItem(R.id.action_Profile);
        UserProfile profile = open(UserProfile.class, next(main, UserProfile.class));
        assertEquals("Meena", text(profile, R.id.Name1));
        assertEquals("9000000003", text(profile, R.id.ContactNo1));
        assertEquals("meena@mail.example", text(profile, R.id.Email1));
        assertEquals("k3", text(profile, R.id.Key1));
        assertEquals("Verified", text(profile, R.id.UserStatus1));
        shadowOf(main).clickMenuItem(R.id.action_Help);
        Help help = open(Help.class, next(main, Help.class));
        assertTrue(text(help, R.id.HelpTextTV).startsWith("Help\n\nFOR TEACHERS"));
        shadowOf(main).clickMenuItem(R.id.action_PrivacyPolicy);
        PrivacyPolicy policy = open(PrivacyPolicy.class, next(main, PrivacyPolicy.class));
        // Opened from the menu by a user who has already accepted, the policy screen hides both
        // buttons.
        assertEquals(View.GONE, policy.findViewById(R.id.btnAcceptPP).getVisibility());
        assertEquals(View.GONE, policy.findViewById(R.id.btnDeclinePP).getVisibility());
        // For this user the OTP entry is hidden. The admin test shows it.
        assertFalse(otpItem(main).isVisible());
    }

    @Test
    public void adminListsMailsAndClearsTheOtpRequests() {
        String email = AppTest.unique("req") + "@mail.example";
        // Inserts a request directly. AppTest.rows returns an empty list for statements that yield
        // no result set.
        AppTest.rows("INSERT INTO OtpLogin (name,email,phoneno,otp,date) VALUES(?,?,?,?,?)",
                "Kiran", email, "9000000004", "654321", "Mon,01-Jan-2024,10:00 AM");
        AppTest.signIn("k4", "Admin", "9000000000", "admin@mail.example");
        MainActivity main = open(MainActivity.class, null);
        assertTrue(otpItem(main).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_OTP);

        // OtpSent loads its rows in the background, so the test waits until its adapter is
        // attached.
        OtpSent list = open(OtpSent.class, next(main, OtpSent.class));
        RecyclerView recycler = list.findViewById(R.id.RecyclerListCAQN);
        AppTest.waitUntil(() -> recycler.getAdapter() instanceof OtpSent.MyAppAdapter);
        int count = recycler.getAdapter().getItemCount();
        // The list must hold every OtpLogin row, including rows that other tests left behind, so
        // the inserted row is found by its email below.
        assertEquals(AppTest.rows("SELECT id FROM OtpLogin").size(), count);
        // The tall exact size lays out every holder, so findViewHolderForAdapterPosition returns a
        // view for each position.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 20000);
        View row = null;
        // In this row layout, unansweredSI holds the email, StudentName the name, TotalSI the OTP,
        // answeredSI the mobile and PendingReviewSI the date.
        for (int i = 0; i < count; i++) {
            View v = recycler.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) v.findViewById(R.id.unansweredSI)).getText().toString().equals(email)) row = v;
        }
        assertEquals("Kiran", ((TextView) row.findViewById(R.id.StudentName)).getText().toString());
        assertEquals("654321", ((TextView) row.findViewById(R.id.TotalSI)).getText().toString());
        assertEquals("9000000004", ((TextView) row.findViewById(R.id.answeredSI)).getText().toString());
        assertEquals("Mon,01-Jan-2024,10:00 AM", ((TextView) row.findViewById(R.id.PendingReviewSI)).getText().toString());

        // Tapping a row composes a mail to that row's email that contains its OTP.
        row.performClick();
        Intent mail = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(email, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Your OTP is: 654321"));

        // Clearing asks for confirmation. The positive button deletes every OtpLogin row in the
        // background, and the final idle lets the list redraw with no rows.
        click(list, R.id.ClearAllOTP);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> "Successfully !, Cleared OTP List ".equals(AppTest.toast()));
        assertTrue(AppTest.rows("SELECT id FROM OtpLogin").isEmpty());
        AppTest.idle();
        assertEquals(0, recycler.getChildCount());
    }
}
