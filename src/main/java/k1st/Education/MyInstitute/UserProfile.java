/*
 * Shows the user's profile by reading six string entries from the private "MyPrefsFile"
 * preferences into six text views. Whether the "name" key exists alone decides between the stored
 * values and fixed placeholder texts.
 */
package k1st.Education.MyInstitute;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

public class UserProfile extends AppCompatActivity {
    private TextView showContact,showName,showEmail,showKey,showActivationStatus,showOTP;
    private static final String PREFS_NAME = "MyPrefsFile";
    private Button saveName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the lookups below search it for their views and
        // would find nothing without it.
        setContentView(R.layout.activity_user_profile);
        showName=(TextView)findViewById(R.id.Name1);
        showContact=(TextView)findViewById(R.id.ContactNo1);
        showKey=(TextView) findViewById(R.id.Key1);
        showEmail=(TextView)findViewById(R.id.Email1);
        showActivationStatus=(TextView)findViewById(R.id.UserStatus1);
        showOTP=(TextView)findViewById(R.id.otp1);
        // ViewJoinedMainActivity uses the same file name, so both screens
        // read the same stored keys.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Only "name" is checked. If it exists but another key does not, getString falls back to
        // its default, so that field shows "not found" instead of a placeholder.
        if(settings.contains("name")) {
            String user_name = settings.getString("name", "not found");
            String user_contact = settings.getString("contact", "not found");
            String user_key = settings.getString("key", "not found");
            String user_email=settings.getString("email", "not found");
            String user_activation_status=settings.getString("status", "not found");
            String user_otp=settings.getString("otp", "not found");
            showName.setText(user_name);
            showContact.setText(user_contact);
            showKey.setText(user_key);
            showEmail.setText(user_email);
            showActivationStatus.setText(user_activation_status);
            showOTP.setText(user_otp);
        }else
        {
            // This branch runs when nothing has been stored under "name", for example on a fresh
            // install before any profile is saved.
            showName.setText("No Name Data Found");
            showContact.setText("No Contact Data Found");
            showKey.setText("No key Data Found");
            showEmail.setText("No Email Data Found");
            showActivationStatus.setText("No Email Data Found");
            showOTP.setText("No Email Data Found");
        }

    }
}
