/*
 * Checks the one-time code the user types against the one saved in the "MyPrefsFile" preferences
 * and, on a match, stores a verified status and opens PrivacyPolicy. The resend link copies the
 * user's name, email, contact and code from the same preferences into fields of the activity.
 * SendOtpRequestToMySql then inserts them as one OtpLogin row over JDBC on a background thread.
 * The fields are filled on the main thread before execute and read in doInBackground, and success
 * is set there and read in onPostExecute to choose the toast.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;

public class OTP extends AppCompatActivity
{
    private static final String PREFS_NAME = "MyPrefsFile";
    private EditText EnterOTP;
    private Button VerifyOTPbtn;
    private TextView OTPEmail, ResendOTP;

    //for retrieving mysql db details from strings.xml
    private String DB_URL;
    private String USER;
    private String PASS;

    //for mysql queries
    private String email2, mobile2, otp2, name2, strDate;
    /**
     * Result of the latest background insert; set in doInBackground and read in onPostExecute.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        OTPEmail = (TextView) findViewById(R.id.OTPEmailTV);
        EnterOTP = (EditText) findViewById(R.id.EnterOTPET);
        VerifyOTPbtn = (Button) findViewById(R.id.btnVerifyOTP);
        ResendOTP = (TextView) findViewById(R.id.ResendOTPTV);

        // Shows the email passed by the launching screen under "KEY_email25"; the resend request
        // uses the email saved in preferences instead.
        OTPEmail.setText("OTP sent to your email ID: " + getIntent().getStringExtra("KEY_email25"));

        VerifyOTPbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String typed = EnterOTP.getText().toString().trim();
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String otp = settings.getString("otp", "not found");

                // Empty input, a mismatch and a match each give their own toast; the typed text is
                // trimmed and compared with the stored code exactly as saved, and only a match
                // writes anything.
                if (TextUtils.isEmpty(typed))
                {
                    Toast.makeText(OTP.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                }
                else if (!typed.equals(otp))
                {
                    Toast.makeText(OTP.this, "Wrong OTP, Please check your email and try again", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("status", "Verified");
                    // commit writes synchronously, so the status is stored before PrivacyPolicy
                    // starts.
                    editor.commit();
                    Toast.makeText(OTP.this, "OTP Verified", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(OTP.this, PrivacyPolicy.class));
                }
            }
        });

        // Asks for the OTP by mail: the admin sees the request in OtpSent and mails it.
        ResendOTP.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                email2 = pref.getString("email", "not found");
                mobile2 = pref.getString("contact", "not found");
                otp2 = pref.getString("otp", "not found");
                name2 = pref.getString("name", "not found");
                // The request time uses the same minute-level pattern as post times in
                // GroupPostingMain.
                strDate = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(new java.util.Date());

                // The String argument is not read by doInBackground; the inputs come from the
                // fields set just above.
                new OTP.SendOtpRequestToMySql().execute("");
            }
        });
    }

    private class SendOtpRequestToMySql extends AsyncTask<String,String,String>
    {
        /**
         * Replaced with the stack trace text when any step of the insert throws.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute()
        {
            // Indeterminate dialog kept on screen until onPostExecute dismisses it.
            progress = ProgressDialog.show(OTP.this, "Wait ......","Requesting OTP ......", true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Loads the MySQL JDBC driver so that DriverManager can find one for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null)
                {
                    success = false;
                }
                else
                {
                    // Placeholders are bound by position in the column order name, email, phoneno,
                    // otp, date.
                    PreparedStatement statement1 = con.prepareStatement("INSERT INTO OtpLogin (name,email,phoneno,otp,date) VALUES(?,?,?,?,?);");
                    statement1.setString(1, name2);
                    statement1.setString(2, email2);
                    statement1.setString(3, mobile2);
                    statement1.setString(4, otp2);
                    statement1.setString(5, strDate);
                    statement1.execute();

                    // success is set before the closes, so an exception from close still ends in
                    // the catch, which resets it to false.
                    success = true;
                    statement1.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                // Any failure from driver loading to the insert ends here; the trace goes to the
                // log and into msg.
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();

            // Only the success flag picks the toast; the returned text is not shown to the user.
            if (!success)
            {
                Toast.makeText(OTP.this,"Unable to resend OTP, Try Again later", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(OTP.this, "OTP resent, Successfully !", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
