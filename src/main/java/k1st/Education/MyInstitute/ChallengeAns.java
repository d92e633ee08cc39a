/*
 * Shows how one test question was graded and lets the user challenge its answer. creatingLayouts
 * reads the question, the user's answer, the official answer and the marks from intent extras,
 * then labels the result as correct, wrong or unattempted. It also keeps the keys that a later
 * submit needs. btnAddOnClickChallenge checks the two input fields and starts SyncData. SyncData
 * writes the challenge to MySQL over JDBC, and on success updates a local DBManager record and
 * closes the screen. The fields filled in creatingLayouts and challengedBy must be set before
 * SyncData runs, because its background insert reads them.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

public class ChallengeAns extends AppCompatActivity {
    public TextView QN2;
    public TextView YourAns2;
    public TextView Result2;
    public TextView MarkingScheme2;
    public TextView CorrectAns2;
    public TextView YouGotMarks2;
    public Button Submitbtn1;
    String groupkeytaskkeyqn1;
    String groupkeytaskkey, qn ;
    String givenans;
    public EditText CorrectAnsET, ChallengeDetails;
    private DBManager dbManager;
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs on the main thread
     * after the background step ends.
     */
    private boolean success = false;
    private String challengedBy;
    private String DB_URL;
    private static final String PREFS_NAME = "MyPrefsFile";
    private String USER;
    private String PASS;
    /**
     * Status trace that doInBackground appends to as it connects and when it fails.
     */
    private String P1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_ans);
        // Connection settings come from string resources once per screen, so each submit uses the
        // same server and account.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        creatingLayouts();
    }

    public void creatingLayouts() {
        QN2 = (TextView) findViewById(R.id.QuenoTSTQ1);
        QN2.setText(getIntent().getStringExtra("qn_1"));
        YourAns2 = (TextView) findViewById(R.id.youransTSTQ1);
        Submitbtn1 = (Button) findViewById(R.id.Submitbtn);
        String yourans2 = getIntent().getStringExtra("yourAns_1");
        groupkeytaskkeyqn1 = getIntent().getStringExtra("groupkeytaskkeyqn_1");
        groupkeytaskkey = getIntent().getStringExtra("groupkeytaskkey");
        // The same qn_1 extra serves as the displayed question text and as the qn column value
        // sent with the challenge count.
        qn = getIntent().getStringExtra("qn_1");
        // The official answer is kept as givenans and stored with the challenge count row.
        givenans = getIntent().getStringExtra("correctansis_1");
        CorrectAns2 = (TextView) findViewById(R.id.CorrectAns1);
        CorrectAns2.setText(getIntent().getStringExtra("correctansis_1"));
        String crct2 = getIntent().getStringExtra("correctansis_1");

        Result2 = (TextView) findViewById(R.id.Result1);
        // Requires the correctansis_1 extra. On a mismatch, yourAns_1 must also be present,
        // because the next branch calls equals on it.
        if (crct2.equals(yourans2)) {
            Result2.setText("Correct");
            Result2.setTextColor(getResources().getColor(R.color.openattachment));
        } else {
            // The literal "na" marks a question the user skipped. This test runs only after the
            // equality check, so if the official answer were also "na" the result would be
            // Correct.
            if (yourans2.equals("na")) {
                Result2.setText("Unattempted");
                Result2.setTextColor(getResources().getColor(R.color.black));
                Result2.setTextSize(10);


            } else {
                Result2.setText("Wrong");
                Result2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
            }
        }
        MarkingScheme2 = (TextView) findViewById(R.id.MarkingScheme1);
        // Built from two extras, so CorrectMarks_1 "4" and Wrongmarks_1 "1" display as "+4/-1".
        MarkingScheme2.setText("+" + getIntent().getStringExtra("CorrectMarks_1") + "/-" + getIntent().getStringExtra("Wrongmarks_1"));
        YouGotMarks2 = (TextView) findViewById(R.id.MarksGiven1);
        // Repeats the same three-way decision to color the question, the marks and the shown
        // answer to match the result label.
        if (crct2.equals(yourans2)) {
            QN2.setTextColor(getResources().getColor(R.color.openattachment));
            YouGotMarks2.setText("+" + getIntent().getStringExtra("CorrectMarks_1"));
            YouGotMarks2.setTextColor(getResources().getColor(R.color.openattachment));
            YourAns2.setText(yourans2);
            YourAns2.setTextColor(getResources().getColor(R.color.openattachment));
        } else {
            if (yourans2.equals("na")) {
                QN2.setTextColor(getResources().getColor(R.color.black));
                // An unattempted question scores "0" and shows "--" in place of the answer.
                YouGotMarks2.setText("0");
                YouGotMarks2.setTextColor(getResources().getColor(R.color.black));
                YourAns2.setText("--");
                YourAns2.setTextColor(getResources().getColor(R.color.black));

            } else {

                QN2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
                // A wrong answer shows the penalty negated, so Wrongmarks_1 "1" gives "-1".
                YouGotMarks2.setText("-" + getIntent().getStringExtra("Wrongmarks_1"));
                YouGotMarks2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
                YourAns2.setText(yourans2);
                YourAns2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
            }
        }
        CorrectAnsET = (EditText) findViewById((R.id.ChellangeEnterCorrectAnsET));
        ChallengeDetails = (EditText) findViewById(R.id.detailsChellange);
    }

    /**
     * Takes a View so it can act as a click handler. Both fields must hold text after trimming, so
     * input of only spaces is rejected before any network work starts.
     */
    public void btnAddOnClickChallenge(View view) {
        if (TextUtils.isEmpty(CorrectAnsET.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "Please enter answer/option suggested by you ", Toast.LENGTH_SHORT).show();
            CorrectAnsET.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(ChallengeDetails.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "Please give details in support of your answer ", Toast.LENGTH_SHORT).show();
            ChallengeDetails.requestFocus();
            return;
        }

        // Disabled so the challenge cannot be sent twice while the task runs. onPostExecute turns
        // it back on only on failure.
        Submitbtn1.setEnabled(false);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String email = settings.getString("email", "not found");
        String contact = settings.getString("contact", "not found");
        String otp = settings.getString("otp", "not found");
        String name = settings.getString("name", "not found");
        String key = settings.getString("key", "not found");
        // The stored user name, or "not found" if none is saved, becomes the challengedby value of
        // the insert.
        challengedBy = name;
        // The string argument is not read by doInBackground. The task takes its inputs from the
        // activity's fields.
        new SyncData().execute("");
    }

    // Records the challenge in the remote MySQL database, then marks it locally.
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Returned as-is when nothing throws. The catch block replaces it with the full stack
         * trace.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            // Indeterminate dialog shown on the main thread before the background step.
            // onPostExecute dismisses it on both outcomes.
            progress = ProgressDialog.show(ChallengeAns.this, "Challenging ....",
                    "Registering Challenge ....", true);

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL driver class so that DriverManager can find a driver for DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                    P1 = "1 MY Sql is NOt ConnectedL";
                } else {
                    P1 = P1 + "   2 Connected to MY SQL ....";
                    // Reads the same trimmed text that btnAddOnClickChallenge checked, so both
                    // values are non-empty.
                    String CorrectAns1 = CorrectAnsET.getText().toString().trim();
                    String ChallengeDetails1 = ChallengeDetails.getText().toString().trim();


                    // Bound parameters carry the question key, suggested answer, explanation and
                    // user name into the challenge row.
                    String query = "INSERT INTO challanged (groupkeytaskkeyqn,suggestedans,explanation,challengedby) VALUES( ?, ?,?, ?);";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, groupkeytaskkeyqn1);
                    stmt.setString(2, CorrectAns1);
                    stmt.setString(3, ChallengeDetails1);
                    stmt.setString(4, challengedBy);
                    stmt.execute();
                    // The first challenge for a question adds a counter row with status 'pending'.
                    // If the insert hits an existing unique key, the row's challengecount goes up
                    // by one instead, so three challenges on one question give three increments or
                    // an insert plus two.
                    String query1 = "INSERT INTO Challangedcount (groupkeytaskkey,groupkeytaskkeyqn,challengestatus,qn,givenans) VALUES( ?, ?,'pending', ?, ?) ON DUPLICATE KEY UPDATE challengecount=challengecount+1;";
                    PreparedStatement stmt1 = conn.prepareStatement(query1);
                    stmt1.setString(1, groupkeytaskkey);
                    stmt1.setString(2, groupkeytaskkeyqn1);
                    stmt1.setString(3, qn);
                    stmt1.setString(4, givenans);
                    // The two statements run one after another with no transaction set. Under the
                    // JDBC default of auto-commit, a failure in this second insert leaves the
                    // first row in place and the task still reports failure.
                    stmt1.execute();

                    // Set before the closes. An exception from any close goes to the catch block,
                    // which clears the flag again.
                    success = true;
                    stmt.close();
                    stmt1.close();
                    conn.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
                P1 = P1 + "    Exception " + ex;
            }
            // onPostExecute receives this text but chooses its branch only from the success flag.
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // A failed challenge re-enables the button so the user can try again with the same
            // input.
            if (!success) {
                Submitbtn1.setEnabled(true);
                Toast.makeText(ChallengeAns.this, "Challenge Failed, Try Again later",
                        Toast.LENGTH_LONG).show();
            } else {
                try {
                    dbManager = new DBManager(ChallengeAns.this);
                    dbManager.open();
                    // Records the challenge locally, keyed by the same groupkeytaskkeyqn_1 extra
                    // and the current field text. Only a positive return counts as success.
                    long ansupdate = dbManager.UPDATEChallengeStatus(getIntent().getStringExtra("groupkeytaskkeyqn_1"), CorrectAnsET.getText().toString().trim(), ChallengeDetails.getText().toString().trim());
                    if (ansupdate > 0) {
                        // Waits 1000 ms on the main thread before closing the local database,
                        // confirming, and finishing the screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dbManager.close();
                                Toast.makeText(ChallengeAns.this, "Challenge logged  Successfully ", Toast.LENGTH_SHORT).show();
                                finish();


                            }
                        }, 1000);
                    } else {

                        // A non-positive result keeps the screen open and shows a message. The
                        // remote rows written above stay in place.
                        Toast.makeText(ChallengeAns.this, "Unable to update ", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }

        }
    }
}
