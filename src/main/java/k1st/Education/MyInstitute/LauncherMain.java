/*
 * Picks the first screen from the values the login flow saved in the shared preferences file,
 * without showing any layout of its own.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LauncherMain extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String name = settings.getString("name", "not found");
        String contact = settings.getString("contact", "not found");
        String userKey = settings.getString("key", "not found");
        String email = settings.getString("email", "not found");
        String status = settings.getString("status", "not found");
        String otp = settings.getString("otp", "not found");
        String privacypolicy=settings.getString("privacypolicy","not found");
        // A missing key reads as "not found", so on a first launch the status check fails and
        // LoginSignUp opens. Only the exact strings "Verified" and "OTP sent but Not Verified"
        // lead anywhere else.
        if (!status.equals("Verified")) {
            if (status.equals("OTP sent but Not Verified")) {
                startActivity(new Intent(this, OTP.class).putExtra("KEY_email25",email));
            }
            else
            startActivity(new Intent(this, LoginSignUp.class));
        }
        else{
            // A verified user still sees PrivacyPolicy until privacypolicy reads exactly
            // "Accepted".
            if (privacypolicy.equals("Accepted")) {
                startActivity(new Intent(this, MainActivity.class));
            }
            else
                startActivity(new Intent(this, PrivacyPolicy.class));
        }
    }
}
