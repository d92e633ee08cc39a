/*
 * Logs a user in by email: the typed address is checked, looked up once in the Firebase
 * "userslogins" node, and then sent either to OTP entry or to sign-up. On a match, the user's
 * name, contact, key and email go into the shared preferences file that LauncherMain and
 * MainActivity read, along with a pending status and the one-time code held in the code field. The
 * code is then mailed through an HTTP mailer. The values are committed before sendEmail() runs,
 * because sendEmail() reads name and contact back from that file.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

public class LoginSignUp extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    private EditText EnterLoginEmail;
    private Button loginbtn1;
    DatabaseReference databaseReference;
    Random rand = new SecureRandom();
    /**
     * Drawn once, when the activity instance is created, so every login from this instance mails
     * and stores the same code. nextInt(999999) gives 0 to 999998, so code falls between 100000
     * and 1099998.
     */
    int code = rand.nextInt(999999) + 100000;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up);
        EnterLoginEmail=(EditText)findViewById(R.id.EnterLoginEmailET);
        loginbtn1=(Button)findViewById(R.id.btnLogin);
        // Pre-fills the address when the opening screen supplied one under this key.
        EnterLoginEmail.setText(getIntent().getStringExtra("KEY_email22"));
        loginbtn1.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Locks the controls so a second tap cannot start another lookup while one is pending.
        // Every exit path below unlocks them and restores the "LOGIN" label.
        EnterLoginEmail.setEnabled(false);loginbtn1.setEnabled(false);loginbtn1.setText("Wait .....");
        final String loginEmail = EnterLoginEmail.getText().toString().toLowerCase().trim();
        if(TextUtils.isEmpty(loginEmail) || loginEmail==null){
        Toast.makeText(LoginSignUp.this,"Enter a email id",Toast.LENGTH_SHORT).show();
        EnterLoginEmail.setEnabled(true);loginbtn1.setEnabled(true);loginbtn1.setText("LOGIN");
}
        else if(!loginEmail.matches("[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)*\\.[a-z]+")) {
        Toast.makeText(getApplicationContext(), "Email address in wrong format", Toast.LENGTH_SHORT).show();
        EnterLoginEmail.setEnabled(true);loginbtn1.setEnabled(true);loginbtn1.setText("LOGIN");}

        else {
final ProgressDialog progress = ProgressDialog.show(LoginSignUp.this, "Wait ......",
        "Checking Login Credential .....", true);
        databaseReference=FirebaseDatabase.getInstance().getReference();
        // Finds every child whose email field equals the address; the listener fires once and is
        // then removed.
        databaseReference.child("userslogins")
        .orderByChild("email").equalTo(loginEmail)
        .addListenerForSingleValueEvent(new ValueEventListener() {
@Override
public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists() && dataSnapshot!=null)
        {
        // If several children share the address, this body runs for each one, so the last match's
        // values are the ones left in the preferences.
        for (DataSnapshot messageSnapshot: dataSnapshot.getChildren()) {
        String userKey=messageSnapshot.getKey().toString();
        String email= messageSnapshot.child("email").getValue(String.class);
        String contact= messageSnapshot.child("mobile").getValue(String.class);
        String name=messageSnapshot.child("name").getValue(String.class);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("contact", contact);
        editor.putString("key", userKey);
        editor.putString("email", email);
        // These are the strings LauncherMain compares against: the pending status reopens the OTP
        // screen on the next launch, and "Not Accepted" sends a later verified user to
        // PrivacyPolicy.
        editor.putString("status", "OTP sent but Not Verified");
        editor.putString("privacypolicy","Not Accepted");
        editor.putString("otp", String.valueOf(code));
        editor.commit();
        sendEmail();
        Toast.makeText(LoginSignUp.this,"sending OTP  to your email ID: "+loginEmail,Toast.LENGTH_SHORT).show();
        progress.dismiss();
        Intent Login = new Intent(LoginSignUp.this,OTP.class).putExtra("KEY_email25",loginEmail);
        startActivity(Login);
        loginbtn1.setEnabled(true);EnterLoginEmail.setEnabled(true);loginbtn1.setText("LOGIN");

    }
        }
        else{
        progress.dismiss();
        Toast.makeText(LoginSignUp.this,"No user found Redirecting to signup/registration page"+loginEmail,Toast.LENGTH_SHORT).show();
        // No account has this address, so sign-up opens with the address passed under its own key.
        Intent Login = new Intent(LoginSignUp.this,signup.class).putExtra("KEY_email21",loginEmail);
        startActivity(Login);
        loginbtn1.setEnabled(true);EnterLoginEmail.setEnabled(true);loginbtn1.setText("LOGIN");
      }
        }

@Override
public void onCancelled(DatabaseError error) {
        progress.dismiss();
        Toast.makeText(LoginSignUp.this,"Cancelled",Toast.LENGTH_SHORT).show();
        loginbtn1.setEnabled(true);EnterLoginEmail.setEnabled(true);loginbtn1.setText("LOGIN");
        }
        });

        }
        }
        });
        }
        /**
         * Left empty, so the back key does nothing on this screen.
         */
        @Override
public void onBackPressed() {

        }
    private void sendEmail() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String email = settings.getString("email", "not found");
        String contact = settings.getString("contact", "not found");
        String name = settings.getString("name", "not found");

        // The receiver is recomputed from the text field, which stays disabled until after this
        // call, so it equals the address that was queried.
        sendEmail(getString(R.string.Mailer_URL),EnterLoginEmail.getText().toString().toLowerCase().trim(),
                "OTP is: "+String.valueOf(code)
                ,"Dear Mr./Ms. "+name+"\n\n"+
                "Congratulations and Welcome to My Rank Booster.\n\nYour OTP is: "+String.valueOf(code)+"\n\nYour mobile number  is: "+contact+
                "\n\nPlease note that by verifying this OTP you agree with all policies/Terms and Conditions of My Rank Booster (Example Learning Services) and all laws applicable in INDIA as wel as in your country.\n\n\n"+
                "Please make a note that your services are free till 1st 45 days of joining, after that you need to opt, one of our following service plan :-\n\n"
                +"To Recharge for 45 Days click this link : https://payments.example/l/plan45days\n\nTo Recharge for 1 Year click this link : https://payments.example/l/plan1year\n\n"+
                "Thanks\nTeam My Rank Booster",  "My Rank Booster");
    }
    void sendEmail(String url, String receiverEmail, String mailSubject, String mailBody, String appName){

        // Each parameter is percent-encoded so that characters such as '&' cannot break the query string
        String fullUrl = url +  "receiverEmail=" + Uri.encode(receiverEmail) + "&mailSubject=" + Uri.encode(mailSubject) + "&mailBody=" + Uri.encode(mailBody) + "&appName=" + Uri.encode(appName);
        fullUrl = fullUrl.replace(" ", "%20");
        final String fullNewURL= fullUrl.replace("\n","%0A");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The request runs on its own thread, so a slow mailer does not hold up the screen
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn;URL urlc;

                try {
                    urlc = new URL(fullNewURL);
                    conn = (HttpURLConnection) urlc.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // getResponseCode() sends the request and blocks this worker thread until a
                    // status line arrives or the 20-second connect or read timeout fires.
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                    } else {

                        InputStream in = conn.getErrorStream();
                    }

                } catch (IOException e) {
                    // Failures such as a timeout or no network are only logged; the user has
                    // already been told the code is being sent.
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
