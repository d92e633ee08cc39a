/*
 * Shows the rows of the MySQL table OtpLogin as a list and lets the user mail any entry or delete
 * them all. onCreate reads the JDBC URL and login from string resources, builds the list with a
 * placeholder adapter, then starts FetchOtpList. FetchOtpList loads the rows into itemArrayList on
 * a background thread and, on success, swaps in MyAppAdapter over that same list. DeleteOtpList
 * starts only from the clear-list confirmation dialog; it empties the table and then the in-memory
 * list. Both tasks report through the shared success flag, which doInBackground writes and
 * onPostExecute reads afterwards.
 */
package k1st.Education.MyInstitute;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class OtpSent extends AppCompatActivity {
    //dbconnectivity of mysql
    private String USER, PASS;
    /**
     * Together with USER and PASS, this is set from string resources in onCreate before either
     * task starts. Both tasks pass all three to DriverManager.getConnection on their background
     * thread.
     */
    private String DB_URL;
    /**
     * Outcome flag shared by FetchOtpList and DeleteOtpList. Each task writes it in doInBackground
     * and reads it in its own onPostExecute, so it holds the result of whichever task wrote it
     * last.
     */
    private boolean success = false;

    //firebase initialization
    public static final String TAG = "FIREBASE";
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    // Sharedprefences Initialization
    private static final String PREFS_NAME = "MyPrefsFile";


    //Other Components
    public static TextView textViewEmptyView;
    public ProgressBar myProgressBar;
    public TextView QnGivenAns;
    public Button btnAccept;
    public Button btnReject;
    public Button btnBonus;
    private TextView AttachmentBrowser1;
    private static final int PICKFILE_RESULT_CODE = 1;
    private Uri uri = null;
    public String extension;
    /**
     * Placeholder adapter attached in creatingLayouts so the RecyclerView has an adapter before
     * the fetch finishes. FetchOtpList replaces it with myAppAdapter only when the query succeeds.
     */
    public ChallengedAddressedQNUserAdapter myAdapter;
    private MyAppAdapter myAppAdapter;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public TextView ClearOtpList;

    String updatedans1;
    String challengestatus1;
    String details1;
    private String GroupKey5;
    public String GroupKeyStudentKey5;

    //Batch Changing
    public TextView BatchName5;
    public TextView headerStudentName5;
    private String BackupGroupkeyStudentkey;
    private String BackupStudentName;
    public EditText ChapterName;
    public EditText EditMessage;
    private ProgressBar Progressbar5;
    Button sendbutton5;
    private String strDate;
    private String BackupDate;

    public EditText EditForBatch5;

    //Reporting
    private Spinner SelectReportingType5;
    public EditText EnterReporting5;
    public Button btnSubmitReporting5;
    private String SelectReportingType6;
    private String EnterReporting6;
    private String DisplayCode5;
    private int ReviewedCountLocal;

    //Edit Reply
    private String groupkeytaskkeyqn;
    public String StudentName2;
    public String PreviousChallengeAddressDetails;
    public TextView GroupName;
    public TextView GroupKey;
    public EditText ChallengedAddressedListDetails;
    public EditText NewAnswer;
    public EditText NewAnswerDetails;
    /**
     * Created once in creatingLayouts and shared by three parties: FetchOtpList appends each
     * fetched row, MyAppAdapter renders it by reference, and DeleteOtpList clears it. Because they
     * share it, a clear only needs notifyDataSetChanged and no new adapter.
     */
    private ArrayList<OtpSentMessage> itemArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_sent);

        // These must be read before FetchOtpList starts below, because its doInBackground builds
        // the connection from them.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // The layouts must exist before the fetch, since doInBackground fills itemArrayList and
        // onPostExecute uses recyclerListView and mLayoutManager.
        creatingLayouts();

        new FetchOtpList().execute("");

    }

    /**
     * Sets up the RecyclerView with a LinearLayoutManager and the placeholder adapter. It also
     * creates the empty itemArrayList that the tasks fill, and installs the clear-list handler.
     */
    public void creatingLayouts() {
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new ChallengedAddressedQNUserAdapter(OtpSent.this);
        recyclerListView.setAdapter(myAdapter);

        itemArrayList = new ArrayList<OtpSentMessage>();

        ClearOtpList = (TextView) findViewById(R.id.ClearAllOTP);

        // Clearing goes through a YES/NO dialog. Only YES starts DeleteOtpList, which removes
        // every row of the table; NO just shows a toast and cancels the dialog.
        ClearOtpList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtpSent.this);
                builder.setTitle("Confirmation  ?");
                builder.setMessage("Do you want to Clear OTP List till date ");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new DeleteOtpList().execute("");
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast1 = Toast.makeText(OtpSent.this, " Action Cancelled", Toast.LENGTH_SHORT);
                        toast1.show();
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }


    /**
     * Renders the caller's list itself, since the constructor stores the passed reference. Changes
     * to itemArrayList therefore show after notifyDataSetChanged. Tapping a row composes an email
     * carrying that row's OTP details.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        public Context context;
        private ArrayList<OtpSentMessage> values;

        public MyAppAdapter(ArrayList<OtpSentMessage> myDataset, OtpSent context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_otp_sent, parent, false);

            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            final OtpSentMessage user = values.get(position);

            // Numbers are 1-based adapter positions, e.g. position 0 shows "1. ". With the
            // reversed layout set after a fetch, the highest number appears at the top.
            String number = Integer.toString(position + 1);

            holder.SN.setText(number + ". ");
            holder.StudentName.setText(user.getName());
            // String.valueOf receives the column as an Object, so a null column is shown as the
            // text "null" rather than failing.
            holder.OTP1.setText(String.valueOf(user.getOtp()));
            holder.Mobile1.setText(String.valueOf(user.getPhoneno()));
            holder.Email1.setText(String.valueOf(user.getEmail()));
            holder.Date1.setText(String.valueOf(user.getDate()));

            // Each listener captures its own row's user, so the mail carries the tapped entry's
            // name, date, OTP, phone number and address.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    String emailBody = "Dear Mr./Ms. " + user.getName() + "\n\n" + "Congratulations and Welcome to My Rank Booster , as per your email request dated " + user.getDate() + " we are sending you the OTP details" + "\n\n" + "Your OTP is: " + user.getOtp() + "\n\n" + "Your mobile number  is: " + user.getPhoneno() + "\n\n" + "Please note that by verifying this OTP you agree with all policies/Terms and Conditions of My Rank Booster  (K1st Educational Services) and all laws applicable in INDIA as wel as in your country." + "\n\n" + "Thanks" + "\n" + "Team My Rank Booster ";

                    final String email = user.getEmail();
                    // ACTION_SEND with the recipient in the EXTRA_EMAIL array, a subject and a
                    // plain-text body. The text/plain type decides which apps can take the intent.
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{email});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "OTP as Per your Email Request");
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

                    // prefer the Gmail app when it is installed
                    final PackageManager pm = getPackageManager();
                    // Scans each activity able to handle this intent. The loop keeps the last
                    // match whose package ends in ".gm" or whose class name contains "gmail", and
                    // pins the intent to it with setClassName. With no match the intent stays
                    // implicit and the system chooses the handler.
                    final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                    ResolveInfo best = null;
                    for (final ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                            best = info;
                    if (best != null)
                        emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    startActivity(emailIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looks up the six row views once per holder, so binding only sets text. Each field is
             * bound to the id given here, e.g. OTP1 to R.id.TotalSI and Date1 to
             * R.id.PendingReviewSI.
             */
            public View layout;
            public TextView SN, StudentName, OTP1, Mobile1, Email1, Date1;

            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                StudentName = (TextView) itemView.findViewById(R.id.StudentName);
                OTP1 = (TextView) itemView.findViewById(R.id.TotalSI);
                Mobile1 = (TextView) itemView.findViewById(R.id.answeredSI);
                Email1 = (TextView) itemView.findViewById(R.id.unansweredSI);
                Date1 = (TextView) itemView.findViewById(R.id.PendingReviewSI);
            }
        }
    }

    /**
     * Loads the whole OtpLogin table off the main thread behind a blocking progress dialog. On
     * success it replaces the placeholder adapter with one over the loaded rows.
     */
    private class FetchOtpList extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when getConnection yields null. Otherwise it is overwritten with
         * "Found", "No Data found!" or the exception's stack trace.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(OtpSent.this, "Please Wait...", "Loading OTP List", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                // Loads the MySQL JDBC driver class by name so DriverManager can find it. If the
                // class is missing, control goes to the catch below with success false.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Change below query according to your own database.
                    String query = "SELECT * FROM OtpLogin";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null) {
                        // Each row is built inside its own try. If one OtpSentMessage fails, its
                        // trace is printed and that row is skipped, while the remaining rows still
                        // load.
                        while (rs.next()) {
                            try {
                                itemArrayList.add(new OtpSentMessage(rs.getString("name"), rs.getString("email"), rs.getString("phoneno"), rs.getString("otp"), rs.getString("date")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }

                        // success becomes true even for an empty table; the list then stays empty
                        // and the adapter shows no rows.
                        msg = "Found";
                        success = true;

                    } else {

                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                    con.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Turns the stack trace into msg's text. It also closes the connection if it had
                // been opened before the failure, ignoring any error from that close.
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                try {
                    if (con != null) con.close();
                } catch (Exception e) {
                }
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The dialog is dismissed in every case. On failure the placeholder adapter stays and
            // nothing else is shown.
            progress.dismiss();

            if (success == true) {
                try {
                    // The new adapter wraps itemArrayList, already filled by doInBackground. With
                    // reverse layout and stack-from-end, three fetched rows show "3." at the top
                    // and "1." at the bottom.
                    myAppAdapter = new MyAppAdapter(itemArrayList, OtpSent.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    mLayoutManager.setReverseLayout(true);//required to make it last created added on top;
                    mLayoutManager.setStackFromEnd(true);//required to make it last created added on top
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Deletes every row of OtpLogin off the main thread. On success it empties itemArrayList and
     * refreshes the list; on failure it shows a toast and leaves the rows on screen.
     */
    private class DeleteOtpList extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(OtpSent.this, "Wait ......", "Deleting  OTP List  .....", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Change below query according to your own database.
                    String query = "DELETE FROM OtpLogin";
                    Statement stmt = con.createStatement();
                    stmt.execute(query);
                    // Any run whose execute call does not throw counts as success, including one
                    // on an already empty table.
                    success = true;

                    stmt.close();
                    con.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                try {
                    if (con != null) con.close();
                } catch (Exception e) {
                }

                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();

            if (success == false) {
                Toast.makeText(OtpSent.this, "Unable to Clear OTP list, Please try again", Toast.LENGTH_LONG).show();
            } else {
                Toast toast1 = Toast.makeText(OtpSent.this, "Successfully !, Cleared OTP List ", Toast.LENGTH_SHORT);
                toast1.show();
                // Clearing the shared list and notifying whichever adapter is attached brings the
                // screen in line with the emptied table without a new fetch.
                itemArrayList.clear();
                recyclerListView.getAdapter().notifyDataSetChanged();
            }
        }
    }


}
