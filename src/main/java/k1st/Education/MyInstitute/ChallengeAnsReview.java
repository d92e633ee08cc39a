/*
 * Shows one challenged question's result from intent extras and lists the challenges raised on it.
 * It then checks on a MySQL server whether a teacher has reviewed the challenge, and if needed
 * recomputes the student's task result. SyncData fills the challenge list and SyncData1 reads the
 * review status into fields; both start in onCreate. Only SyncData1.onPostExecute starts
 * UpdateAfterChallenge, and only when the review changed the answer and the server review count
 * differs from the local one. UpdateAfterChallenge then rewrites the local question row, totals
 * every local question overall and per subject, writes the totals to the server's taskdetails
 * table and saves them to the local task record.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Needs the intent extras No_of_Subjects, Total_Questions and Local_Reviewed_Count as numeric
 * strings, plus the question, answer, marks and key extras read in creatingLayouts and the task
 * details read after a successful update.
 */
public class ChallengeAnsReview extends AppCompatActivity {

    /**
     * Views found in creatingLayouts; ReviewStatus and ReviewDetails stay empty until SyncData1
     * reports a reviewed challenge.
     */
    public TextView QN2, YourAns2, CorrectAns2, MarkingScheme2, Result2, CorrectAnsET, ChallengeDetails, YouGotMarks2, ReviewStatus,ReviewDetails;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public ChallengedAddressedQNUserAdapter myAdapter;
    /**
     * Filled row by row on SyncData's background thread and handed to MyAppAdapter by reference
     * once that task succeeds.
     */
    private ArrayList<ChallengeAddressedQNMessage> itemArrayList;
    private TextView UpdateMyResultbtn;
    /**
     * groupkeytaskkeyqn selects rows in both MySQL tables and groupkeytaskkey selects the local
     * question rows of the whole task; userKey2 + groupkeytaskkey forms the taskdetails key.
     */
    private String Name2, userKey2,groupkeytaskkey,groupkeytaskkeyqn;
    /**
     * ReviewCountLocal1 comes from the intent and ReviewCount1 from the server; when they are
     * equal the result is taken as already up to date.
     */
    private int ReviewCountLocal1,ReviewCount1, ID1;
    /**
     * NoOfQuePerSubject marks where each subject's questions are expected to begin when the rows
     * are walked in order.
     */
    private Integer MO1, NoOfQuePerSubject, TM, NoOfSubjects, TotalNoOfQue, CurrentQuestionNo;
    /**
     * challengestatus1, details1, updatedans1 and qn1 are written by SyncData1 and read by its
     * onPostExecute and by UpdateAfterChallenge; sub1..sub3 hold subject names taken from the rows
     * at each subject's start position.
     */
    private String strDate, challengestatus1, details1, updatedans1, qn1, sub1, sub2, sub3, subject, CorrectAnsToUpdateResult;
    private int CQA, AQA, WQA, CQA1, AQA1, WQA1;
    /**
     * FinalMarks holds "obtained/maximum", WQ the wrong-answer count as text, and
     * SubjectWiseMarksDetails the per-subject summary; all are built in UpdateAfterChallenge and
     * reused in its onPostExecute.
     */
    private String given1, MO, TaskRemarkSubmit6, TimeTakenSubmit7, FinalMarks, WQ, TempMessage, SubjectWiseMarksDetails, challengecount1;
    private int PositiveMarks, Negativemarks, MaximumMarks, TotalMarks1, AttemtedQue;
    /**
     * Overall attempted and correct counts, copied out of the loop's locals so updateResult and
     * onPostExecute can read them.
     */
    private int finalCQA, finalAttemtedQue;
    private int PositiveMarks1, Negativemarks1, MaximumMarks1, AttemtedQue1;
    /**
     * The 1, 2 and 3 suffixes follow subject order: counters ending in 1 belong to sub1, those
     * ending in 2 to sub2, those ending in 3 to sub3.
     */
    private int CQA2, AQA2, WQA2, PositiveMarks2, Negativemarks2, MaximumMarks2, TotalMarks2, AttemtedQue2;
    private int CQA3, AQA3, WQA3, PositiveMarks3, Negativemarks3, MaximumMarks3, TotalMarks3, AttemtedQue3;

    /**
     * Set in UpdateAfterChallenge.doInBackground; its onPostExecute reopens this same instance.
     */
    private DBManager dbManager;
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Only UpdateAfterChallenge uses this field, because updateResult prepares its statement on
     * it; the two list tasks open their own local connections.
     */
    private Connection conn;
    private String DB_URL;
    private String USER;
    private String PASS;
    private MyAppAdapter myAppAdapter;
    /**
     * Shared by all three tasks: each sets it in doInBackground and reads it in its own
     * onPostExecute to decide whether to touch the UI.
     */
    private boolean success = false;

    /**
     * Set to the statement prepared in updateResult so doInBackground can close it after the
     * update.
     */
    Statement st;

    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_ans_review);

        // Server URL and login come from string resources and are read by every task's
        // doInBackground.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);//MySql Account Details
        PASS = getString(R.string.MySql_DB_Password);

        // Parsed before creatingLayouts because it divides the question total there; it must be a
        // nonzero number.
        NoOfSubjects = Integer.valueOf(getIntent().getStringExtra("No_of_Subjects"));


        databaseReference = FirebaseDatabase.getInstance().getReference();// initializing Firebase DB object


        // creatingLayouts must run first: it creates itemArrayList and reads the key and views
        // that both tasks then use.
        creatingLayouts();
        // SyncData lists the challenges; SyncData1 reads the review status and may start the
        // result update.
        new SyncData().execute(("")); //To populate list
        new SyncData1().execute((""));

    }


    /**
     * Reads the stored user name and key, the intent counts and keys, and fills the header views
     * with the challenged question's own result.
     */
    public void creatingLayouts() {

        //------------------------------------Get name and user key from Shared Preferences --------------
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // "not found" is returned when nothing is stored under the name or key entry.
        Name2 = settings.getString("name", "not found");
        userKey2 = settings.getString("key", "not found");

        ReviewCountLocal1 =Integer.valueOf(getIntent().getStringExtra("Local_Reviewed_Count"));

        TotalNoOfQue = Integer.valueOf(getIntent().getStringExtra("Total_Questions"));
        // Integer division, so any remainder is dropped: 90 questions over 3 subjects gives 30,
        // and 10 over 3 gives 3, so subjects are expected to start at questions 1, 4 and 7.
        NoOfQuePerSubject = TotalNoOfQue / NoOfSubjects;
        UpdateMyResultbtn = (TextView) findViewById(R.id.UpdateMyResult);


        // ------------------------------Getting RecyclerView and setting it up-----------------------
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // ----------------------------------------------------------------------------------------------

        groupkeytaskkeyqn=getIntent().getStringExtra("groupkeytaskkeyqn_1");
        groupkeytaskkey=getIntent().getStringExtra("groupkeytaskkey");

        // A first adapter so the list has one at once; SyncData replaces it with MyAppAdapter
        // after a successful load.
        myAdapter = new ChallengedAddressedQNUserAdapter(ChallengeAnsReview.this);
        recyclerListView.setAdapter(myAdapter);


        // Created after the adapter above and before the tasks start, because SyncData adds rows
        // to it in the background.
        itemArrayList = new ArrayList<>();   //this Arraylist will contain all challenges that will be shown in adapter

        //----------------------------showing the challenged question's result passed with the intent------------------------------------

        QN2 = (TextView) findViewById(R.id.QuenoTSTQ1);
        QN2.setText(getIntent().getStringExtra("qn_1"));
        YourAns2 = (TextView) findViewById(R.id.youransTSTQ1);
        // "na" means the student left the question unattempted; only the branches below set the
        // text of this view.
        String yourans1 = getIntent().getStringExtra("yourAns_1");

        CorrectAns2 = (TextView) findViewById(R.id.CorrectAns1);
        CorrectAns2.setText(getIntent().getStringExtra("correctansis_1"));
        String correctans1 = getIntent().getStringExtra("correctansis_1");

        Result2 = (TextView) findViewById(R.id.Result1);
        // Equality is tested before "na", so if both answers equal each other the question shows
        // as Correct even when that value is "na".
        if (correctans1.equals(yourans1)) {

            Result2.setText("Correct");
            Result2.setTextColor(getResources().getColor(R.color.openattachment));
        } else if (yourans1.equals("na")) {
            Result2.setText("Unattempted");
            Result2.setTextColor(getResources().getColor(R.color.black));
            Result2.setTextSize(10);
        } else {
            Result2.setText("Wrong");
            Result2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
        }

        MarkingScheme2 = (TextView) findViewById(R.id.MarkingScheme1);
        // Shows the scheme as, for example, "+4/-1" when the extras are "4" and "1".
        MarkingScheme2.setText("+" + getIntent().getStringExtra("CorrectMarks_1") + "/-" + getIntent().getStringExtra("Wrongmarks_1"));

        YouGotMarks2 = (TextView) findViewById(R.id.MarksGiven1);


        // Repeats the same three-way choice to colour the question, answer and marks: full marks
        // for a match, 0 and "--" when unattempted, otherwise the wrong-answer penalty.
        if (correctans1.equals(yourans1)) {
            QN2.setTextColor(getResources().getColor(R.color.openattachment));
            YouGotMarks2.setText("+" + getIntent().getStringExtra("CorrectMarks_1"));
            YouGotMarks2.setTextColor(getResources().getColor(R.color.openattachment));
            YourAns2.setText(yourans1);
            YourAns2.setTextColor(getResources().getColor(R.color.openattachment));
        } else if (yourans1.equals("na")) {
            QN2.setTextColor(getResources().getColor(R.color.black));
            YouGotMarks2.setText("0");
            YouGotMarks2.setTextColor(getResources().getColor(R.color.black));
            YourAns2.setText("--");
            YourAns2.setTextColor(getResources().getColor(R.color.black));
        } else {
            QN2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
            YouGotMarks2.setText("-" + getIntent().getStringExtra("Wrongmarks_1"));
            YouGotMarks2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
            YourAns2.setText(yourans1);
            YourAns2.setTextColor(getResources().getColor(R.color.colorOTPchangeEmail));
        }


        CorrectAnsET = (TextView) findViewById(R.id.ChellangeEnterCorrectAnsET);
        // The answer and explanation the student submitted with the challenge, passed in by the
        // previous screen.
        CorrectAnsET.setText(getIntent().getStringExtra("Chg_Suggested_Ans"));
        ChallengeDetails = (TextView) findViewById(R.id.detailsChellange);
        ChallengeDetails.setText(getIntent().getStringExtra("Chg_Details"));
        
        // Filled by SyncData1 only when the challenge has been rejected or accepted.
        ReviewStatus=(TextView) findViewById(R.id.ReviewStaus);
        
        ReviewDetails=(TextView) findViewById(R.id.detailsofReview);
        

    }


    /**
     * Adds taskObject as a new child under "taskdetails", with a key generated by push().
     */
    public void updateDatabase(ViewTaskSpecificDetailsMessage taskObject) {
        // -- Saving details to Firebase Database
        databaseReference.child("taskdetails").push().setValue(taskObject);
    }


    // Recycler adapter listing the challenges raised for this question
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        /**
         * Keeps the list it is given, so it reads itemArrayList itself rather than a copy.
         */
        private List<ChallengeAddressedQNMessage> values;
        public Context context;


        public class ViewHolder extends RecyclerView.ViewHolder {

            public View layout;
            public TextView SN, QN, SuggestedAns,Explanation;

            /**
             * Looks up each row's views once so onBindViewHolder only sets text; itemView is the
             * same view as v.
             */
            public ViewHolder(View v) {
                super(v);
                layout = v;

                SN = (TextView) itemView.findViewById(R.id.snCAQN);
                QN = (TextView) itemView.findViewById(R.id.snQnCAQN);
                SuggestedAns = (TextView) itemView.findViewById(R.id.suggestedansCAQN);
                Explanation = (TextView) itemView.findViewById(R.id.explanationCAQN);

            }
        }

        /**
         * The activity is passed as the context and stored for the rows.
         */
        public MyAppAdapter(ArrayList<ChallengeAddressedQNMessage> myDataset, ChallengeAnsReview context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            //onCreateViewHolder is called when RecyclerView needs a new ViewHolder to represent an item.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_challenge_addressed_qn, parent, false);

            // One inflated row per holder; the layout manager reuses holders as rows scroll.
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder viewHolder, final int position) {

            // Rows are bound in list order, so position matches the order the server returned them
            // in.
            final ChallengeAddressedQNMessage message = values.get(position);

            // position is 0-based, so the first row shows "1. ".
            String SN = Integer.toString(position + 1);
            viewHolder.SN.setText(SN + ". ");
            viewHolder.QN.setText("- By : "+message.getChallengedby()); // serial number and who raised the challenge

            if (message.getSuggestedans()!=null){ //suggested answer and explanation only when an answer was suggested

                viewHolder.SuggestedAns.setText("Suggested Ans: " + message.getSuggestedans());
                viewHolder.Explanation.setText(message.getExplanation());
            }
            else{

                // Rows are recycled, so the texts are cleared here; otherwise a row without a
                // suggested answer would keep the text of an earlier challenge.
                viewHolder.SuggestedAns.setText(null);
                viewHolder.Explanation.setText(null);

            }

        }

        @Override
        public int getItemCount() {
            // Counts whatever is in itemArrayList when the list asks.
            return values.size();
        }
    }




    /**
     * Loads every row of the "challanged" table for this question into itemArrayList and then
     * shows them through MyAppAdapter.
     */
    private class SyncData extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        /**
         * Returned as is unless a later step replaces it; the exception branch swaps it for the
         * stack trace.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        protected void onPreExecute() {
            // Indeterminate dialog shown while the query runs; onPostExecute always dismisses it.
            progress = ProgressDialog.show(ChallengeAnsReview.this, "Loading List ......", "Loading list of questions challenged by students ! Please Wait...", true);
        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver by name so DriverManager can open the URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                // With no connection nothing is queried and success stays false, so the list is
                // not replaced.
                if (conn == null) {
                    success = false;
                } else {
                    // The key is bound as a parameter, so its text is never spliced into the SQL.
                    String query = "SELECT * FROM challanged WHERE groupkeytaskkeyqn=?";
                    PreparedStatement statement = conn.prepareStatement(query);
                    statement.setString(1, groupkeytaskkeyqn);
                    ResultSet rs = statement.executeQuery();

                    // With zero matching rows the loop does not run, yet success is still true, so
                    // an empty list replaces the placeholder adapter.
                    if (rs != null) {

                        while (rs.next()) {
                            // Each row has its own try, so a row that cannot be read is skipped
                            // and the rest are still added.
                            try {
                                itemArrayList.add(new ChallengeAddressedQNMessage(rs.getString("groupkeytaskkeyqn"), rs.getString("suggestedans"), rs.getString("explanation"),rs.getString("challengedby")));
                                   } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }

                    // The statement is closed before its result set, then the connection.
                    statement.close();
                    rs.close();
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace becomes the returned message, though onPostExecute does not
                // display it.
                StringWriter writerError = new StringWriter();
                e.printStackTrace(new PrintWriter(writerError));
                msg = writerError.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread after doInBackground, so itemArrayList is complete before the
            // adapter is built.
            progress.dismiss();
            if (success == true) {
                try {

                    // The new adapter takes over the list; an exception here is swallowed and the
                    // placeholder adapter stays.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ChallengeAnsReview.this);
                    recyclerListView.setAdapter(myAppAdapter);


                } catch (Exception ex) {

                }
            }
        }
    }


    /**
     * Reads this question's review row from "Challangedcount" into shared fields and then updates
     * the screen, starting UpdateAfterChallenge when needed.
     */
    private class SyncData1 extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAnsReview.this, "Please Wait ......", "Checking for Challenge reviewed status .....", true);

        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                // Uses its own local connection, separate from the conn field used by
                // UpdateAfterChallenge.
                Connection conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM Challangedcount WHERE groupkeytaskkeyqn=?";
                    PreparedStatement statement = conn.prepareStatement(query);
                    statement.setString(1, groupkeytaskkeyqn);
                    ResultSet rs = statement.executeQuery();
                    // If several rows match, each one overwrites the fields, so the last row read
                    // wins.
                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // With no matching row these fields keep their earlier values; on
                                // a first run challengestatus1 stays null, the equals call in
                                // onPostExecute throws into the empty catch, and the screen is
                                // left unchanged.
                                challengestatus1 = rs.getString("challengestatus");
                                details1 = rs.getString("details");
                                updatedans1 = rs.getString("updatedans");
                                qn1 = rs.getString("qn");
                                ReviewCount1 = rs.getInt("reviewedcount");

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "Found";
                        success = true;

                        // Statement, result set and connection are closed only in this branch.
                        statement.close();
                        rs.close();
                        conn.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writerError = new StringWriter();
                // The stack trace replaces the default message as the return value.
                e.printStackTrace(new PrintWriter(writerError));
                msg = writerError.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The dialog is dismissed whether or not the query succeeded.
            progress.dismiss();
            if (success == true) {
                try {

                    // Three outcomes: "pending" leaves the screen as it is, "Challenge Rejected"
                    // only shows the decision, and any other status is treated as an accepted
                    // review that may change the result.
                    if (challengestatus1.equals("pending")) {
                        // Nothing happens while the review is pending
                    }else if (challengestatus1.equals("Challenge Rejected")){
                        // A rejected challenge shows the decision and the teacher's details but
                        // never recalculates marks.
                        ReviewStatus.setText(challengestatus1);
                        ReviewDetails.setText(details1);

                    } else {
                        // here is the main code for updation

                        ReviewStatus.setText(challengestatus1);
                        // Shown before the count check, so the decision text appears whether or
                        // not an update follows.
                        ReviewDetails.setText(details1);

                        // For example, a local count of 1 and a server count of 2 start
                        // UpdateAfterChallenge; 2 and 2 only show the up-to-date toast.
                        if (ReviewCountLocal1==ReviewCount1){
                            
                            Toast.makeText(ChallengeAnsReview.this, "your result is UpToDate as per last review from teacher/institute", Toast.LENGTH_LONG).show();

                        }else {

                            // Started here on the UI thread, after challengestatus1, updatedans1
                            // and ReviewCount1 have been set by this task.
                            new UpdateAfterChallenge().execute((""));       // This will be called only when the local review count does not match the review count from server

                        }

                    }


                } catch (Exception ex) {

                }
            }
        }
    }


    /**
     * Rewrites the challenged question's answer in the local database, totals every local question
     * of the task overall and per subject, writes the totals to the server and then saves them
     * locally.
     */
    private class UpdateAfterChallenge extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        /**
         * Returned unless the exception branch replaces it with a stack trace.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        protected void onPreExecute() {
            progress = ProgressDialog.show(ChallengeAnsReview.this, "Updating Result ......", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Answer used for recalculating the result after the review

                if (!challengestatus1.equals("pending") && !challengestatus1.equals("Challenge Rejected")) { // only an accepted review changes the question's answer
                          // The exact status "Bonous Question" maps to the marker "Bonus", which
                          // the totalling loop treats as full marks for that question.
                          if (challengestatus1.equals("Bonous Question")){

                              CorrectAnsToUpdateResult="Bonus";
                          }else {

                              // Any other accepted status uses the answer the teacher entered on
                              // the server.
                              CorrectAnsToUpdateResult=updatedans1;
                          }
                }

                   // The local update is wrapped alone, so if it fails the totals are still
                   // computed and sent from the rows as they stand.
                   try {

                    // Kept in the field so onPostExecute can reopen the same manager.
                    dbManager = new DBManager(ChallengeAnsReview.this);
                    dbManager.open();

                    // Passes the question key, the answer chosen above and the server review count
                    // to the local database.
                    dbManager.UPDATERresultAfterChallengeReviewed(getIntent().getStringExtra("groupkeytaskkeyqn_1"),CorrectAnsToUpdateResult,ReviewCount1);
                    dbManager.close();

                } catch (Exception exp) {
                }

                // Now Updation is completed


// this will save data to server

                Class.forName("com.mysql.jdbc.Driver");
                // Assigned to the field rather than a local so updateResult can prepare its
                // statement on it.
                conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    // The user key followed by the group-task key identifies this student's row in
                    // taskdetails.
                    String studentkeygroupkeytaskkey = userKey2 + groupkeytaskkey;


                    // Initialising a single local db container


                    DBManager dbManager = new DBManager(ChallengeAnsReview.this);

                    // Getting system date as Submission Date and time
                    Date date = new Date();
                    // Day, short month name and 12-hour time with an AM/PM marker, without a year;
                    // stored as the submission time.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM,hh:mm a");

                    strDate = sdf.format(date);

                    // Recalculating the overall and subject-wise result from the locally stored questions

                    dbManager.open();

                    // One row per question of the task; subjects are detected from the order of
                    // these rows, so the totals depend on it.
                    Cursor cursor = dbManager.fetch(groupkeytaskkey); // this will fetch from sqlite local database keeping details of all questions of that particular task
                    // Now moving the cursor to first position and defining the initial value of all parameters that are to be used
                    CQA1 = 0;
                    AttemtedQue1 = 0;
                    PositiveMarks1 = 0;
                    Negativemarks1 = 0;
                    MaximumMarks1 = 0;
                    TotalMarks1 = 0;
                    AQA1 = 0;
                    WQA1 = 0;

                    CQA2 = 0;
                    AttemtedQue2 = 0;
                    PositiveMarks2 = 0;
                    Negativemarks2 = 0;
                    MaximumMarks2 = 0;
                    TotalMarks2 = 0;
                    AQA2 = 2;
                    WQA2 = 0;

                    CQA3 = 0;
                    AttemtedQue3 = 0;
                    PositiveMarks3 = 0;
                    Negativemarks3 = 0;
                    MaximumMarks3 = 0;
                    TotalMarks3 = 0;
                    AQA3 = 0;
                    WQA3 = 0;

                    // 1-based position of the current row, compared with the subject start
                    // positions.
                    CurrentQuestionNo = 1;

                    // Placing the cursor before the first row lets the first moveToNext land on
                    // row 0.
                    cursor.moveToPosition(-1);

                    // Overall totals of the whole task
                    int totalmarks1 = 0,
                            attemptedquestions1 = 0,
                            correctquestions1 = 0,
                            wrongque1 = 0,
                            marksobtained1 = 0,
                            negativemarks1 = 0;

                    // Locals in this block accumulate the whole-task totals; the numbered fields
                    // accumulate per-subject totals.
                    while (cursor.moveToNext()) {

                        // ans1 is compared with the "Bonus" marker and with checkedAns; checkedAns
                        // is "na" for an unattempted question. plus1 and Wrongmarks1 are numeric
                        // strings, and Integer.valueOf throws on anything else, which ends the
                        // whole update in the outer catch.
                        String ans1 = cursor.getString(3);
                        String plus1 = cursor.getString(4);
                        String Wrongmarks1 = cursor.getString(5);
                        String checkedAns = cursor.getString(6);
                        subject = cursor.getString(11);

                        // A bonus question adds its full marks whatever the student answered and
                        // counts as neither attempted nor correct.
                        if (ans1.equals("Bonus")) {

                            marksobtained1 = marksobtained1 + Integer.valueOf(plus1);

                        } else if (ans1.equals(checkedAns)) {

                            // A matching answer counts as attempted and correct and adds its
                            // positive marks.
                            correctquestions1 = correctquestions1 + 1;
                            attemptedquestions1 = attemptedquestions1 + 1;
                            marksobtained1 = marksobtained1 + Integer.valueOf(plus1);
                        } else if (checkedAns.equals("na")) {

                            // Unattempted: only counts toward the maximum marks
                        } else {

                            // Any other answer counts as attempted and wrong; its penalty is kept
                            // positive and subtracted after the loop.
                            wrongque1 = wrongque1 + 1;
                            attemptedquestions1 = attemptedquestions1 + 1;
                            negativemarks1 = negativemarks1 + Integer.valueOf(Wrongmarks1);
                        }

                        // Every row adds its positive marks here, so totalmarks1 ends as the
                        // task's maximum marks.
                        totalmarks1 = totalmarks1 + Integer.valueOf(plus1);

                        // With 30 questions per subject, row 1 sets sub1, row 31 sets sub2 and row
                        // 61 sets sub3; later rows are then bucketed by subject name, not by
                        // position.
                        if (NoOfSubjects==3){

                            if (CurrentQuestionNo==1){

                                sub1=subject;

                            }else if (CurrentQuestionNo==(NoOfQuePerSubject+1)){

                                sub2=subject;

                            }else if (CurrentQuestionNo==((NoOfQuePerSubject*2)+1)){

                                sub3=subject;

                            }


                            // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                            if (subject.equals(sub1)){

                                // Per-subject rules match the overall ones, except that every row
                                // also adds its positive marks to that subject's maximum.
                                if (ans1.equals("Bonus")) {

                                    PositiveMarks1 = PositiveMarks1 + Integer.valueOf(plus1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else if (ans1.equals(checkedAns)) {

                                    CQA1 = CQA1 + 1;
                                    AttemtedQue1 = AttemtedQue1 + 1;
                                    PositiveMarks1 = PositiveMarks1 + Integer.valueOf(plus1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else if (checkedAns.equals("na")) {

                                    // AQA1 counts the subject's unattempted questions.
                                    AQA1 = AQA1 + 1;
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else {

                                    WQA1 = WQA1 + 1;
                                    AttemtedQue1 = AttemtedQue1 + 1;
                                    Negativemarks1 = Negativemarks1 + Integer.valueOf(Wrongmarks1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                }


                            }

                            // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                            if (subject.equals(sub2)){

                                if (ans1.equals("Bonus")) {

                                    PositiveMarks2 = PositiveMarks2 + Integer.valueOf(plus1);
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                } else if (ans1.equals(checkedAns)) {

                                    CQA2 = CQA2 + 1;
                                    AttemtedQue2 = AttemtedQue2 + 1;
                                    PositiveMarks2 = PositiveMarks2 + Integer.valueOf(plus1);
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                } else if (checkedAns.equals("na")) {

                                    AQA2 = AQA2 + 1;
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                } else {

                                    WQA2 = WQA2 + 1;
                                    AttemtedQue2 = AttemtedQue2 + 1;
                                    Negativemarks2 = Negativemarks2 + Integer.valueOf(Wrongmarks1);
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                }


                            }

                            // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                            else if (subject.equals(sub3)){

                                if (ans1.equals("Bonus")) {

                                    PositiveMarks3 = PositiveMarks3 + Integer.valueOf(plus1);
                                    MaximumMarks3 = MaximumMarks3 + Integer.valueOf(plus1);

                                } else if (ans1.equals(checkedAns)) {

                                    CQA3 = CQA3 + 1;
                                    AttemtedQue3 = AttemtedQue3 + 1;
                                    PositiveMarks3 = PositiveMarks3 + Integer.valueOf(plus1);
                                    MaximumMarks3 = MaximumMarks3 + Integer.valueOf(plus1);

                                } else if (checkedAns.equals("na")) {

                                    AQA3 = AQA3 + 1;
                                    MaximumMarks3 = MaximumMarks3 + Integer.valueOf(plus1);

                                } else {

                                    WQA3 = WQA3 + 1;
                                    AttemtedQue3 = AttemtedQue3 + 1;
                                    Negativemarks3 = Negativemarks3 + Integer.valueOf(Wrongmarks1);
                                    MaximumMarks3 = MaximumMarks3 + Integer.valueOf(plus1);

                                }

                            }


                        }else if (NoOfSubjects==2){

                            if (CurrentQuestionNo==1){

                                sub1=subject;

                            }else if (CurrentQuestionNo==(NoOfQuePerSubject+1)){

                                sub2=subject;

                            }


                            // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                            if (subject.equals(sub1)){

                                if (ans1.equals("Bonus")) {

                                    PositiveMarks1 = PositiveMarks1 + Integer.valueOf(plus1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else if (ans1.equals(checkedAns)) {

                                    CQA1 = CQA1 + 1;
                                    AttemtedQue1 = AttemtedQue1 + 1;
                                    PositiveMarks1 = PositiveMarks1 + Integer.valueOf(plus1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else if (checkedAns.equals("na")) {

                                    AQA1 = AQA1 + 1;
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else {

                                    WQA1 = WQA1 + 1;
                                    AttemtedQue1 = AttemtedQue1 + 1;
                                    Negativemarks1 = Negativemarks1 + Integer.valueOf(Wrongmarks1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                }


                            }

                            // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                            if (subject.equals(sub2)){

                                if (ans1.equals("Bonus")) {

                                    PositiveMarks2 = PositiveMarks2 + Integer.valueOf(plus1);
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                } else if (ans1.equals(checkedAns)) {

                                    CQA2 = CQA2 + 1;
                                    AttemtedQue2 = AttemtedQue2 + 1;
                                    PositiveMarks2 = PositiveMarks2 + Integer.valueOf(plus1);
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                } else if (checkedAns.equals("na")) {

                                    AQA2 = AQA2 + 1;
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                } else {

                                    WQA2 = WQA2 + 1;
                                    AttemtedQue2 = AttemtedQue2 + 1;
                                    Negativemarks2 = Negativemarks2 + Integer.valueOf(Wrongmarks1);
                                    MaximumMarks2 = MaximumMarks2 + Integer.valueOf(plus1);

                                }


                            }



                        }else if (NoOfSubjects==1){

                            if (CurrentQuestionNo==1){

                                sub1=subject;

                            }


                            // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                            if (subject.equals(sub1)){

                                if (ans1.equals("Bonus")) {

                                    PositiveMarks1 = PositiveMarks1 + Integer.valueOf(plus1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else if (ans1.equals(checkedAns)) {

                                    CQA1 = CQA1 + 1;
                                    AttemtedQue1 = AttemtedQue1 + 1;
                                    PositiveMarks1 = PositiveMarks1 + Integer.valueOf(plus1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else if (checkedAns.equals("na")) {

                                    AQA1 = AQA1 + 1;
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                } else {

                                    WQA1 = WQA1 + 1;
                                    AttemtedQue1 = AttemtedQue1 + 1;
                                    Negativemarks1 = Negativemarks1 + Integer.valueOf(Wrongmarks1);
                                    MaximumMarks1 = MaximumMarks1 + Integer.valueOf(plus1);

                                }


                            }
                            
                        }

                        // Advanced after each row so the next row's position is compared with the
                        // subject start positions.
                        CurrentQuestionNo = CurrentQuestionNo + 1;

                    }

                    // Subject marks are positive minus negative, e.g. 40 - 5 = 35, shown against
                    // that subject's maximum as "35/48"; the summary text joins subjects with
                    // blank lines. For a subject count other than 1, 2 or 3 no summary is built
                    // here.
                    if (NoOfSubjects==3){
                        
                        TotalMarks1=PositiveMarks1-Negativemarks1;
                        TotalMarks2=PositiveMarks2-Negativemarks2;
                        TotalMarks3=PositiveMarks3-Negativemarks3;

                        SubjectWiseMarksDetails=sub1+" - Attempted: "+AttemtedQue1 +", Correct: "+CQA1 +", Wrong: "+WQA1 +", Marks: "+TotalMarks1 +"/"+MaximumMarks1 +"\n\n"
                                +sub2+" - Attempted: "+AttemtedQue2 +", Correct: "+CQA2 +", Wrong: "+WQA2 +", Marks: "+TotalMarks2 +"/"+MaximumMarks2 +"\n\n"
                                +sub3+" - Attempted: "+AttemtedQue3 +", Correct: "+CQA3 +", Wrong: "+WQA3 +", Marks: "+TotalMarks3 +"/"+MaximumMarks3;

                    }else if (NoOfSubjects==2){

                        TotalMarks1=PositiveMarks1-Negativemarks1;
                        TotalMarks2=PositiveMarks2-Negativemarks2;

                        SubjectWiseMarksDetails=sub1+" - Attempted: "+AttemtedQue1 +", Correct: "+CQA1 +", Wrong: "+WQA1 +", Marks: "+TotalMarks1 +"/"+MaximumMarks1 +"\n\n"
                                +sub2+" - Attempted: "+AttemtedQue2 +", Correct: "+CQA2 +", Wrong: "+WQA2 +", Marks: "+TotalMarks2 +"/"+MaximumMarks2;

                    }else if (NoOfSubjects==1){

                        TotalMarks1=PositiveMarks1-Negativemarks1;

                        SubjectWiseMarksDetails=sub1+" - Attempted: "+AttemtedQue1 +", Correct: "+CQA1 +", Wrong: "+WQA1 +", Marks: "+TotalMarks1 +"/"+MaximumMarks1 ;
                    }

                    // The cursor came from this manager, so it is closed only after the loop has
                    // finished.
                    dbManager.close();



                    // For example 52 marks earned, 6 penalty and 80 maximum give totalmarks 46 and
                    // FinalMarks "46/80".
                    Integer maximummarks = totalmarks1;
                    Integer totalmarks = marksobtained1 - negativemarks1;
                    String marksobtained = String.valueOf(totalmarks);

                    WQ = String.valueOf(wrongque1);
                    FinalMarks = marksobtained + "/" + String.valueOf(maximummarks);
                    finalAttemtedQue = attemptedquestions1;
                    finalCQA=correctquestions1;

                    // This Block will update the taskdetails and marks , wrong que etc.

                    updateResult(studentkeygroupkeytaskkey, totalmarks, marksobtained, maximummarks, NoOfSubjects);

                    // st is the statement prepared in updateResult and is closed before the
                    // connection.
                    success = true;
                    st.close();
                    conn.close();

                }
            } catch (Exception e) {
                // Any failure above, including an unparseable mark or a failed update, sets
                // success false, so onPostExecute skips every UI and local save.
                e.printStackTrace();
                StringWriter writerError = new StringWriter();
                e.printStackTrace(new PrintWriter(writerError));
                msg = writerError.toString();
                success = false;
            }
            return msg;
        }

        // Writes the recalculated result to taskdetails; subjectCount decides which subject marks are set
        private void updateResult(String studentkeygroupkeytaskkey, Integer totalmarks, String marksobtained, Integer maximummarks, int subjectCount) throws SQLException {
            // The ten base placeholders cover the overall result and the first subject; the
            // subject count then adds one or two more before the key.
            String query = "UPDATE taskdetails SET attemptedquestions=?,submittedon=?,wrongque=?,marks=?,correctquestions=?, totalmarks=?,marksobtained=?, maxmarks=?,subjectwiseresult=?,sub1marks=?";
            // With three subjects the query has sub2marks at 11, sub3marks at 12 and the key at
            // 13; with one subject the key is parameter 11.
            if (subjectCount >= 2) {
                query = query + ",sub2marks=?";
            }
            if (subjectCount >= 3) {
                query = query + ",sub3marks=?";
            }
            query = query + " WHERE studentkeygroupkeytaskkey= ?";

            PreparedStatement statement = conn.prepareStatement(query);
            // Kept in the field so doInBackground can close it after this returns.
            st = statement;
            statement.setString(1, String.valueOf(finalAttemtedQue));
            statement.setString(2, strDate);
            statement.setString(3, WQ);
            statement.setString(4, FinalMarks);
            statement.setString(5, String.valueOf(finalCQA));
            // The numeric total is bound as an int while the other values are bound as strings.
            statement.setInt(6, totalmarks);
            statement.setString(7, marksobtained);
            statement.setString(8, String.valueOf(maximummarks));
            statement.setString(9, String.valueOf(SubjectWiseMarksDetails));
            statement.setString(10, String.valueOf(TotalMarks1));
            // index advances once per extra subject, so the key always fills the last placeholder.
            int index = 11;
            if (subjectCount >= 2) {
                statement.setString(index++, String.valueOf(TotalMarks2));
            }
            if (subjectCount >= 3) {
                statement.setString(index++, String.valueOf(TotalMarks3));
            }
            statement.setString(index, studentkeygroupkeytaskkey);
            // Updates every taskdetails row whose key matches; the row count is not checked.
            statement.execute();
        }

        @Override
        protected void onPostExecute(String msg) {

            // Dismissed first, so the dialog closes even when the update failed.
            progress.dismiss();
            if (success == true) {
                try {
                    // Shown before the local save, so it appears even if that save fails.
                    Toast.makeText(ChallengeAnsReview.this, "Task Submission Successful !\n\nYour Marks : " + FinalMarks + "\n\n click on View Submission to see result", Toast.LENGTH_LONG).show();

                    // Reopens the manager stored at the start of doInBackground.
                    dbManager.open();
                    // The local task key is Task_Key followed by Group_Key; a result of 0 inserts
                    // a new local record, anything else updates the existing one.
                    if (dbManager.CheckIfLOcalTaskDetailsExists(getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key")) == 0) {

                        //  ---------------------Saving the complete task details to local database if the task is not already stored
                        dbManager.insertlocaltask(getIntent().getStringExtra("Time_Allotted"),
                                getIntent().getStringExtra("Time_Taken"), getIntent().getStringExtra("Total_Questions"),
                                String.valueOf(finalAttemtedQue),
                                strDate,
                                getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key"),
                                getIntent().getStringExtra("Task_GivenOn"),
                                getIntent().getStringExtra("Task_DueOn"),
                                Name2, WQ,
                                FinalMarks, String.valueOf(finalCQA), MO, SubjectWiseMarksDetails);


                    } else { // --------------- Now Updating the complete task details of the task


                        // Returns a value compared with 0 below to choose which toast to show.
                        long id = dbManager.UPDATELocaltask(getIntent().getStringExtra("Time_Allotted"),
                                getIntent().getStringExtra("Time_Taken"), getIntent().getStringExtra("Total_Questions"),
                                String.valueOf(finalAttemtedQue),
                                strDate,
                                getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key"),
                                getIntent().getStringExtra("Task_GivenOn"),
                                getIntent().getStringExtra("Task_DueOn"),
                                Name2, WQ,
                                FinalMarks, String.valueOf(finalCQA), MO,SubjectWiseMarksDetails);



                            // A positive value is taken as a successful local update.
                            if (id > 0) {

                                Toast.makeText(ChallengeAnsReview.this, "Result Updated", Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(ChallengeAnsReview.this, "Unable to update ", Toast.LENGTH_SHORT).show();
                            }



                    }

                    // Closed after either branch; an exception before this point is swallowed by
                    // the empty catch and leaves it open.
                    dbManager.close();

                    // Once the result is saved the update control is removed from the screen.
                    UpdateMyResultbtn.setEnabled(true);
                    UpdateMyResultbtn.setVisibility(View.GONE);

                } catch (Exception ex) {

                }
            }


        }
    }

}
