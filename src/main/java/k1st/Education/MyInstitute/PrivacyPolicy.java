/*
 * Shows the privacy policy and records acceptance in MyPrefsFile under the key "privacypolicy". On
 * start it reads that key; if it already holds "Accepted", both buttons are hidden and the screen
 * only displays the policy. Accept stores the value and opens MainActivity. Decline shows a toast
 * and stores nothing, so the choice is offered again on the next visit.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class PrivacyPolicy extends AppCompatActivity {
    public Button Acceptbtn;
    public Button Declibebtn;
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Acceptbtn = (Button) findViewById(R.id.btnAcceptPP);
        Declibebtn = (Button) findViewById(R.id.btnDeclinePP);
        SharedPreferences getInfo = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // "not found" is the default when the key was never written, so a first visit shows both
        // buttons.
        String value = getInfo.getString("privacypolicy", "not found");
        if (value.equals("Accepted")) {
            Acceptbtn.setVisibility(View.GONE);
            Declibebtn.setVisibility(View.GONE);
        }
        Acceptbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("privacypolicy", "Accepted");
                // commit writes synchronously, so the value is stored before MainActivity is
                // started.
                editor.commit();
                Toast.makeText(PrivacyPolicy.this, "Congratulations , you are most welcome", Toast.LENGTH_SHORT).show();
                Intent mainintent = new Intent(PrivacyPolicy.this,MainActivity.class );
                startActivity(mainintent);

            }
        });
        Declibebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PrivacyPolicy.this, "Sorry !  you can not use this app, Kindly close this application  and uninstall it.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
