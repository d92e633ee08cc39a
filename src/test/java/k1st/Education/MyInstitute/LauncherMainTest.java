/*
 * Checks which screen LauncherMain starts for each saved pair of status and privacy-policy values,
 * run under Robolectric. startedBy clears and rewrites the MyPrefsFile preferences before building
 * the launcher, so each call sees only its own values. It then reads the short class name of the
 * first activity the launcher started.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherMainTest {

    private String startedBy(String status, String privacypolicy) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().clear();
        // A null status leaves the preferences empty after clear(), which stands for a user who
        // never signed in; privacypolicy is only written together with a status.
        if (status != null) editor.putString("status", status).putString("privacypolicy", privacypolicy);
        editor.commit();
        LauncherMain launcher = Robolectric.buildActivity(LauncherMain.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void opensTheScreenThatTheSavedStatusCallsFor() {
        assertEquals(".LoginSignUp", startedBy(null, null));
        assertEquals(".OTP", startedBy("OTP sent but Not Verified", "Not Accepted"));
        assertEquals(".PrivacyPolicy", startedBy("Verified", "Not Accepted"));
        assertEquals(".MainActivity", startedBy("Verified", "Accepted"));
    }
}
