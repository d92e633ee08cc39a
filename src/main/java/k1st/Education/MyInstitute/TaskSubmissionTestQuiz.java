/*
 * Lets a user review a locally stored answer sheet for one test, score it, and send the result to
 * a remote MySQL table, then keep a local copy of that result. onCreate reads the connection
 * settings and calls creatingLayouts. That fills the header views from the launching Intent's
 * extras and runs updateAdapter, which loads the answer rows keyed by Group_Key+Task_Key into the
 * RecyclerView adapter. The submit handler checks the visible answers, asks for confirmation
 * twice, and tallies marks overall and per subject into instance fields. It then starts
 * InsertResultToMySql, which inserts the row in the background and on success writes the local
 * record and closes the screen. The change-OMR handler instead deletes the local answer sheet and
 * closes the screen.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * All scoring state lives in instance fields shared by the dialog callbacks and the background
 * task, so values computed in a confirm dialog are read later by InsertResultToMySql.
 */
public class TaskSubmissionTestQuiz extends AppCompatActivity {
    public static final String TAG = "FIREBASE";
    /**
     * Connection settings read from string resources in onCreate and used only when
     * InsertResultToMySql opens its connection.
     */
    private String DB_URL;
    private String USER;
    private String PASS;
    /**
     * Opened in doInBackground and closed either in its catch block or in onPostExecute, so one
     * connection spans both threads of a submission.
     */
    private Connection conn;


    DatabaseReference databaseReference;

    public TextView TaskTypeSubmit5;

    public TextView ChapterNameSubmit5;
    public TextView TimeAllottedSubmit5;
    public TextView TimeTakenSubmit5;
    public TextView GroupKey;
    /**
     * Trimmed time-taken text captured when submit is pressed; this same value goes to MySQL and
     * to the local record.
     */
    private String TimeTakenSubmit7;

    public EditText TaskRemarkSubmit5;
    private String TaskRemarkSubmit6;
    public Button SubmitTaskbutton5;
    public ProgressBar myProgressBar;
    public ProgressBar AnswersheetLoader;
    private LinearLayoutManager mLayoutManager;

    public RecyclerView recyclerListView;

    private DBManager dbManager;
    private SQLiteDatabase database;

    /**
     * Overall totals copied out after the tally loop: TM is the maximum, CQM the positive marks,
     * WQM the negative marks, WQ the wrong count as text, and MO1/MO the net mark CQM minus WQM as
     * a number and as text.
     */
    private Integer TM;
    private Integer CQM;
    private String WQ;
    private Integer WQ1;
    private Integer WQM;
    private String MO;
    private Integer MO1;
    /**
     * Net mark over maximum as text in the form "MO/TM", for example "3/12".
     */
    private String FinalMarks;
    /**
     * Overall tallies over every row. MaximumMarks sums each row's plus value, PositiveMarks and
     * Negativemarks hold the marks gained and lost, CQA counts correct rows, WQA wrong rows, AQA
     * rows answered "na", and AttemtedQue counts correct plus wrong rows. All are reset to zero
     * before each tally.
     */
    private int MaximumMarks;
    private int PositiveMarks;
    private int Negativemarks;
    private int CQA;
    private int AttemtedQue;
    private int AQA;
    private int WQA;


    Button sendbutton5;

    public TextView TotalQuestionSubmit5;
    public EditText AttemptedQuestionSubmit5;
    public EditText CorrectQuestionSubmit5;
    public EditText EditMessage5;

    public EditText EditForBatch5;

    public TaskSubmissionTestQuizUserAdapter myAdapter;


    /**
     * SharedPreferences file whose "name" and "key" entries identify the user; both default to
     * "not found".
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    private String Name2;
    private String userKey2;
    private String strDate;


    /**
     * Tallies for the first subject, with the same meanings as the overall ones; TotalMarks1 is
     * PositiveMarks1 minus Negativemarks1 and is set only after the loop.
     */
    private int PositiveMarks1;
    private int Negativemarks1;
    private int MaximumMarks1;
    private int TotalMarks1;
    private int CQA1;
    private int AttemtedQue1;
    private int AQA1;
    private int WQA1;

    /**
     * Tallies for the second subject, filled only when NoOfSubjects is 2 or 3.
     */
    private int PositiveMarks2;
    private int Negativemarks2;
    private int MaximumMarks2;
    private int TotalMarks2;
    private int CQA2;
    private int AttemtedQue2;
    private int AQA2;
    private int WQA2;

    /**
     * Tallies for the third subject, filled only when NoOfSubjects is 3.
     */
    private int PositiveMarks3;
    private int Negativemarks3;
    private int MaximumMarks3;
    private int TotalMarks3;
    private int CQA3;
    private int AttemtedQue3;
    private int AQA3;
    private int WQA3;

    /**
     * One "name - Attempted, Correct, Wrong, Marks: net/max" block per subject, separated by blank
     * lines; it keeps its previous value (null at first) when NoOfSubjects is not 1, 2 or 3.
     */
    private String SubjectWiseMarksDetails;

    public String extension;
    /**
     * Both counts come from Intent extras; NoOfQuePerSubject is the integer quotient of
     * Total_Questions by No_of_Subjects.
     */
    public Integer NoOfSubjects;
    private String subject;
    public Integer NoOfQuePerSubject;
    /**
     * Subject names taken from the rows that start each block: row 1, row NoOfQuePerSubject+1 and
     * row 2*NoOfQuePerSubject+1.
     */
    private String sub1;
    private String sub2;
    private String sub3;


    /**
     * 1-based position of the row being tallied; it is set to 1 before the loop and advanced once
     * per cursor row.
     */
    public Integer CurrentQuestionNo;

    /**
     * Snapshots of the overall correct and attempted counts, taken just before the verify dialog;
     * these are what the background task sends.
     */
    private int finalCQA;
    private int finalAttemtedQue;

    /**
     * Parsed from the Total_Questions extra and used to size the subject blocks.
     */
    public Integer TotalNoOfQue;


    private FirebaseDatabase firebaseDatabase;

    /**
     * Columns of the current cursor row during the tally; CalculateSubjectwiseMarks reads ans1,
     * yourans1, plus1 and minus1 from these fields.
     */
    private int ID1;
    private String groupkeytaskkey1;
    private String qn1;
    private String ans1;
    private String plus1;
    private String minus1;
    private String given1;
    private String details1;
    private String challengecount1;
    private String challengestatus1;
    private String updatedans1;
    private String yourans1;
    private String groupkeytaskkeyqn;
    private String groupkeytaskkeyqn1;
    /**
     * Group_Key followed by Task_Key, set by updateAdapter and read by doInBackground to build
     * studentkeygroupkeytaskkey, so updateAdapter must run before any submission.
     */
    private String groupkeytaskkey;


    private String CorrectAnsToUpdateResult;

    private static final int PICKFILE_RESULT_CODE = 1;
    private TextView AttachmentBrowser1;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    /**
     * Written by doInBackground and read by onPostExecute to choose between finishing the screen
     * and re-enabling the submit button.
     */
    private boolean success = false;

    public static TextView textViewEmptyView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before creatingLayouts, because every findViewById there
        // depends on it.
        setContentView(R.layout.activity_task_submission_test_quiz);



        // Only the settings are read here; no connection is made until the user confirms a
        // submission.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);


        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();



        // Builds the views and loads the answer sheet from the local database on the main thread.
        creatingLayouts();
    }

    /**
     * Binds the header views to Intent extras, sets up the list and loads it. Integer.valueOf
     * throws NumberFormatException if No_of_Subjects or Total_Questions is missing or is not a
     * whole number.
     */
    public void creatingLayouts() {



        TaskTypeSubmit5 = (TextView) findViewById(R.id.TaskTypeSubmissionTQ);
        TaskTypeSubmit5.setText(getIntent().getStringExtra("Task_Type"));
        NoOfSubjects=Integer.valueOf(getIntent().getStringExtra("No_of_Subjects"));
        TotalNoOfQue = Integer.valueOf(getIntent().getStringExtra("Total_Questions"));
        // Integer division: 90 questions over 3 subjects gives 30, and 100 over 3 gives 33,
        // dropping the remainder. A subject count of zero throws ArithmeticException here.
        NoOfQuePerSubject=TotalNoOfQue/NoOfSubjects;

        ChapterNameSubmit5 = (TextView) findViewById(R.id.TaskChapterSubmitTQ);
        ChapterNameSubmit5.setText(getIntent().getStringExtra("Chapter_Name"));

        TimeAllottedSubmit5 = (TextView) findViewById(R.id.TaskTimeTakenSubmitTQ);
        // " Min." is appended only for display; the raw Time_Allotted extra is what gets
        // submitted.
        TimeAllottedSubmit5.setText(getIntent().getStringExtra("Time_Allotted")+" Min.");
        // The field is typed as TextView but holds an EditText; its text is read as the time
        // taken.
        TimeTakenSubmit5 = (EditText) findViewById(R.id.TaskTimeTakenSubmitETTQ);

        TaskRemarkSubmit5 = (EditText) findViewById(R.id.TaskSubmitRemarkTQ);
        SubmitTaskbutton5 = (Button) findViewById(R.id.btnSubmitTaskTQ);



        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListTSTQ);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // This spinner stays visible until displayUsers hides it after the rows load.
        AnswersheetLoader = (ProgressBar) findViewById(R.id.progressBaranswerkeyloader);


        // The adapter starts with no rows; updateAdapter supplies them through setData.
        myAdapter = new TaskSubmissionTestQuizUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);


        // Runs after the adapter is attached, so displayUsers can hand it the loaded rows.
        updateAdapter();


    }

    /**
     * Asks for confirmation, then deletes the local answer rows for Group_Key+Task_Key. The screen
     * closes only if the delete reports at least one row; otherwise a toast is shown and the
     * screen stays open.
     */
    public void ChangeOMROnClickTaskSubmitTQ(View v){
        final  DBManager db;
        // Declared final so the anonymous YES listener can use it.
        db = new DBManager(this);
        SharedPreferences prefs1=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        final String name = prefs1.getString("name","not found");
        String key =prefs1.getString("key","not found");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm Change OMR ?");
        alertDialogBuilder.setMessage("Are you sure that you want to "+"Change this OMR ?");
        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        db.open();
                        // The key is Group_Key followed by Task_Key, the same key updateAdapter
                        // fetches with, so exactly the listed sheet is targeted.
                        long RowsInserted1 = db.Delete((getIntent().getStringExtra("Group_Key") + getIntent().getStringExtra("Task_Key")));
                        if (RowsInserted1 > 0){
                            Toast.makeText(getApplicationContext(), "Deleting Answersheet .....", Toast.LENGTH_LONG).show();
                            finish();
                        }else{

                            Toast.makeText(getApplicationContext(), "Unable to Change OMR", Toast.LENGTH_LONG).show();

                        }

                        // Closed in both branches, after the result has been checked.
                        db.close();
                    }
                });

        alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // NO only dismisses the dialog; nothing is deleted.
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Starts a submission through three gates: every visible row's typed answer must match the
     * saved answer shown beside it, time taken and remark must be non-empty, and the user must
     * confirm twice. Only then does scoring run and the upload start.
     */
    public void btnAddOnClickTaskSubmitTQ(View v){
        // This DBManager is the one onPostExecute later opens, so every upload must start from
        // this method.
        dbManager = new DBManager(this);
        EditText youransts1;
        TextView updatedans2;
        // getChildCount counts only the row views currently laid out, so only on-screen rows are
        // compared.
        int rvCount1 = recyclerListView.getChildCount();
        for (int i = 0; i < rvCount1; i++) {

            youransts1 = (EditText) recyclerListView.getChildAt(i).findViewById(R.id.youransTSTQ);
            String yourans2=String.valueOf(youransts1.getText());
            updatedans2= (TextView)recyclerListView.getChildAt(i).findViewById(R.id.UpdatedTSTQ);
            String updatedans3=String.valueOf(updatedans2.getText());
            TextView quenotextview= (TextView)recyclerListView.getChildAt(i).findViewById(R.id.QuenoTSTQ);
            String quenouse=String.valueOf(quenotextview.getText());
            // A difference between the typed answer and the UpdatedTSTQ text means that row's
            // answer is not yet saved. The first such row stops the submit and takes focus.
            if (!(yourans2.equals(updatedans3))) {
                CharSequence text2 = "Please wait ....\nUpdating answer of "+quenouse+"\nTry again when  GREEN TICK appear at "+quenouse;
                int duration1 = Toast.LENGTH_LONG;
                Toast toast1 = Toast.makeText(getApplicationContext(), text2, duration1);
                toast1.show();
                youransts1.requestFocus();

                return ;
            }
        }




        // Trimmed, so input made only of spaces counts as empty.
        TimeTakenSubmit7 = TimeTakenSubmit5.getText().toString().trim();
        TaskRemarkSubmit6= TaskRemarkSubmit5.getText().toString().trim();
        // Each empty field shows a toast, takes focus and returns before any dialog appears.
        if (TextUtils.isEmpty(TimeTakenSubmit7)) {
            CharSequence text2 = "Please enter "+"time taken";
            int duration1 = Toast.LENGTH_SHORT;
            Toast toast1 = Toast.makeText(getApplicationContext(), text2, duration1);
            toast1.show();
            TimeTakenSubmit5.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(TaskRemarkSubmit6)) {
            CharSequence text2 = "Please enter "+"confidence level ";
            int duration1 = Toast.LENGTH_SHORT;
            Toast toast1 = Toast.makeText(getApplicationContext(), text2, duration1);
            toast1.show();
            TaskRemarkSubmit5.requestFocus();
            return;
        }


         List MarksList=new ArrayList();


         DBManager db;
         db = new DBManager(this);
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setTitle("Confirm Test Submission ?");
         alertDialogBuilder.setMessage("Are you sure that you want to "+"submit Answers to this test?");
         // Everything below runs on the main thread when YES is tapped, including the local
         // database read and the tally.
         alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // setFreezesText makes both fields keep their text in saved instance
                            // state. The button is disabled so a second submission can't start
                            // while the dialogs and the upload run.
                            TimeTakenSubmit5.setFreezesText(true);
                            TaskRemarkSubmit5.setFreezesText(true);
                            SubmitTaskbutton5.setEnabled(false);
                            SubmitTaskbutton5.setText("Submitting Answers, Wait ....");

                            Date date1 = new Date();
                            // The pattern gives the day, the short month name, then 12-hour time
                            // with an AM/PM marker, in the device's default locale and time zone.
                            SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM,hh:mm a");
                            strDate = df1.format(date1);


                            // Name and key are read at confirm time, so the values stored now go
                            // into the submission.
                            SharedPreferences prefs=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            Name2 =prefs.getString("name","not found");
                            userKey2 =prefs.getString("key","not found");

                            db.open();
                            MarksList.clear();
                            // Uses the same Group_Key+Task_Key key as updateAdapter, so the tally
                            // covers the rows the user sees.
                            Cursor c2 = db.fetch(getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key"));
                            // Counters are reset here so a second submit after answering NO does
                            // not add to the earlier totals.
                            CQA=0;
                            PositiveMarks=0;
                            Negativemarks=0;
                            MaximumMarks=0;
                            AttemtedQue=0;
                            AQA=0;
                            WQA=0;

                            CQA1=0;
                            AttemtedQue1=0;
                            PositiveMarks1=0;
                            Negativemarks1=0;
                            MaximumMarks1=0;
                            TotalMarks1=0;
                            AQA1=0;
                            WQA1=0;

                            CQA2=0;
                            AttemtedQue2=0;
                            PositiveMarks2=0;
                            Negativemarks2=0;
                            MaximumMarks2=0;
                            TotalMarks2=0;
                            AQA2=2;
                            WQA2=0;

                            CQA3=0;
                            AttemtedQue3=0;
                            PositiveMarks3=0;
                            Negativemarks3=0;
                            MaximumMarks3=0;
                            TotalMarks3=0;
                            AQA3=0;
                            WQA3=0;

                            CurrentQuestionNo=1;

                            // Moves to before the first row so that moveToNext visits every row
                            // from the start.
                            c2.moveToPosition(-1);
                            while (c2.moveToNext()) {
                                // Column 6 holds the saved answer and column 11 the subject name;
                                // the other columns read by updateAdapter are not needed for
                                // scoring.
                                ID1 = c2.getInt(0);
                                groupkeytaskkey1 = c2.getString(1);
                                qn1 = c2.getString(2);
                                ans1 = c2.getString(3);
                                plus1 = c2.getString(4);
                                minus1 = c2.getString(5);
                                yourans1 = c2.getString(6);
                                groupkeytaskkeyqn1 = c2.getString(7);
                                subject=c2.getString(11);





                                // Scoring, with plus "4" and minus "1": a Bonus key adds 4 to
                                // positive and maximum whatever was answered and is not counted as
                                // attempted. A matching answer adds 4 to both; "na" adds 4 only to
                                // the maximum; anything else adds 1 to negative and 4 to maximum.
                                // Integer.valueOf throws on a non-numeric plus or minus.
                                if (ans1.equals("Bonus")){
                                    PositiveMarks=PositiveMarks+Integer.valueOf(plus1);
                                    MaximumMarks=MaximumMarks+Integer.valueOf(plus1);
                                }else if (ans1.equals(yourans1)){
                                    CQA=CQA+1;
                                    AttemtedQue=AttemtedQue+1;
                                    PositiveMarks=PositiveMarks+Integer.valueOf(plus1);
                                    MaximumMarks=MaximumMarks+Integer.valueOf(plus1);



                                }else if (yourans1.equals("na")){
                                    AQA = AQA + 1;
                                    MaximumMarks=MaximumMarks+Integer.valueOf(plus1);


                                }else {
                                    WQA = WQA + 1;
                                    AttemtedQue=AttemtedQue+1;
                                    Negativemarks=Negativemarks+Integer.valueOf(minus1);
                                    MaximumMarks=MaximumMarks+Integer.valueOf(plus1);



                                }






                                // A name is captured from the row that starts each block, then
                                // every row whose subject equals a captured name is scored into
                                // that subject's counters. With 90 questions and 3 subjects, the
                                // names come from rows 1, 31 and 61.
                                if (NoOfSubjects ==3) {
                                    if (CurrentQuestionNo == 1) {
                                        sub1 = subject;
                                    }else if (CurrentQuestionNo == NoOfQuePerSubject + 1) {
                                        sub2 = subject;
                                    }else if (CurrentQuestionNo == (2 * NoOfQuePerSubject) + 1) {
                                        sub3 = subject;
                                    }

                                    // On the first tally, sub2 and sub3 are null until their start
                                    // rows, and equals(null) returns false, so earlier rows can
                                    // match only sub1.
                                    if (subject.equals(sub1)){
                                        if (ans1.equals("Bonus")){
                                            PositiveMarks1=PositiveMarks1+Integer.valueOf(plus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else if (ans1.equals(yourans1)){
                                            CQA1=CQA1+1;
                                            AttemtedQue1=AttemtedQue1+1;
                                            PositiveMarks1=PositiveMarks1+Integer.valueOf(plus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else if (yourans1.equals("na")){
                                            AQA1 = AQA1 + 1;
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else {
                                            WQA1 = WQA1 + 1;
                                            AttemtedQue1=AttemtedQue1+1;
                                            Negativemarks1=Negativemarks1+Integer.valueOf(minus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }
                                    }
                                    // The sub2 test is a separate if rather than an else of the
                                    // sub1 test, while the sub3 test is an else branch of the sub2
                                    // test.
                                    if (subject.equals(sub2)){
                                        if (ans1.equals("Bonus")){
                                            PositiveMarks2=PositiveMarks2+Integer.valueOf(plus1);
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }else if (ans1.equals(yourans1)){
                                            CQA2=CQA2+1;
                                            AttemtedQue2=AttemtedQue2+1;
                                            PositiveMarks2=PositiveMarks2+Integer.valueOf(plus1);
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }else if (yourans1.equals("na")){
                                            AQA2 = AQA2 + 1;
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }else {
                                            WQA2 = WQA2 + 1;
                                            AttemtedQue2=AttemtedQue2+1;
                                            Negativemarks2=Negativemarks2+Integer.valueOf(minus1);
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }

                                    }else  if (subject.equals(sub3)){
                                        if (ans1.equals("Bonus")){
                                            PositiveMarks3=PositiveMarks3+Integer.valueOf(plus1);
                                            MaximumMarks3=MaximumMarks3+Integer.valueOf(plus1);
                                        }else if (ans1.equals(yourans1)){
                                            CQA3=CQA3+1;
                                            AttemtedQue3=AttemtedQue3+1;
                                            PositiveMarks3=PositiveMarks3+Integer.valueOf(plus1);
                                            MaximumMarks3=MaximumMarks3+Integer.valueOf(plus1);
                                        }else if (yourans1.equals("na")){
                                            AQA3 = AQA3 + 1;
                                            MaximumMarks3=MaximumMarks3+Integer.valueOf(plus1);
                                        }else {
                                            WQA3 = WQA3 + 1;
                                            AttemtedQue3=AttemtedQue3+1;
                                            Negativemarks3=Negativemarks3+Integer.valueOf(minus1);
                                            MaximumMarks3=MaximumMarks3+Integer.valueOf(plus1);
                                        }
                                    }
                                } else if (NoOfSubjects == 2) {
                                    if (CurrentQuestionNo == 1) {
                                        sub1 = subject;
                                    }else if (CurrentQuestionNo == NoOfQuePerSubject + 1) {
                                        sub2 = subject;
                                    }

                                    if (subject.equals(sub1)){
                                        if (ans1.equals("Bonus")){
                                            PositiveMarks1=PositiveMarks1+Integer.valueOf(plus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else if (ans1.equals(yourans1)){
                                            CQA1=CQA1+1;
                                            AttemtedQue1=AttemtedQue1+1;
                                            PositiveMarks1=PositiveMarks1+Integer.valueOf(plus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else if (yourans1.equals("na")){
                                            AQA1 = AQA1 + 1;
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else {
                                            WQA1 = WQA1 + 1;
                                            AttemtedQue1=AttemtedQue1+1;
                                            Negativemarks1=Negativemarks1+Integer.valueOf(minus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }
                                    }
                                    if (subject.equals(sub2)){
                                        if (ans1.equals("Bonus")){
                                            PositiveMarks2=PositiveMarks2+Integer.valueOf(plus1);
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }else if (ans1.equals(yourans1)){
                                            CQA2=CQA2+1;
                                            AttemtedQue2=AttemtedQue2+1;
                                            PositiveMarks2=PositiveMarks2+Integer.valueOf(plus1);
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }else if (yourans1.equals("na")){
                                            AQA2 = AQA2 + 1;
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }else {
                                            WQA2 = WQA2 + 1;
                                            AttemtedQue2=AttemtedQue2+1;
                                            Negativemarks2=Negativemarks2+Integer.valueOf(minus1);
                                            MaximumMarks2=MaximumMarks2+Integer.valueOf(plus1);
                                        }

                                    }
                                } else if (NoOfSubjects == 1) {
                                    if (CurrentQuestionNo == 1) {
                                        sub1 = subject;
                                    }

                                    if (subject.equals(sub1)){
                                        if (ans1.equals("Bonus")){
                                            PositiveMarks1=PositiveMarks1+Integer.valueOf(plus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else if (ans1.equals(yourans1)){
                                            CQA1=CQA1+1;
                                            AttemtedQue1=AttemtedQue1+1;
                                            PositiveMarks1=PositiveMarks1+Integer.valueOf(plus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else if (yourans1.equals("na")){
                                            AQA1 = AQA1 + 1;
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }else {
                                            WQA1 = WQA1 + 1;
                                            AttemtedQue1=AttemtedQue1+1;
                                            Negativemarks1=Negativemarks1+Integer.valueOf(minus1);
                                            MaximumMarks1=MaximumMarks1+Integer.valueOf(plus1);
                                        }
                                    }
                                }

                                // Advanced after both tallies, so the block-start comparisons
                                // above see the 1-based position of the current row.
                                CurrentQuestionNo=CurrentQuestionNo+1;

                            }

                            // Per-subject net marks and the summary text are built only for 1, 2
                            // or 3 subjects.
                            if (NoOfSubjects ==3) {
                                TotalMarks1=PositiveMarks1-Negativemarks1;
                                TotalMarks2=PositiveMarks2-Negativemarks2;
                                TotalMarks3=PositiveMarks3-Negativemarks3;
                                // A block might read "Physics - Attempted: 20, Correct: 15, Wrong:
                                // 5, Marks: 55/120" for 30 rows at +4/-1: 15*4 minus 5*1 is 55,
                                // and 30*4 is 120.
                                SubjectWiseMarksDetails=sub1+" - Attempted: "+AttemtedQue1+", Correct: "+CQA1+", Wrong: "+WQA1+", Marks: "+TotalMarks1+"/"+MaximumMarks1+
                                        "\n\n"+sub2+" - Attempted: "+AttemtedQue2+", Correct: "+CQA2+", Wrong: "+WQA2+", Marks: "+TotalMarks2+"/"+MaximumMarks2+
                                        "\n\n"+sub3+" - Attempted: "+AttemtedQue3+", Correct: "+CQA3+", Wrong: "+WQA3+", Marks: "+TotalMarks3+"/"+MaximumMarks3;
                            } else if (NoOfSubjects == 2) {
                                TotalMarks1=PositiveMarks1-Negativemarks1;
                                TotalMarks2=PositiveMarks2-Negativemarks2;
                                SubjectWiseMarksDetails=sub1+" - Attempted: "+AttemtedQue1+", Correct: "+CQA1+", Wrong: "+WQA1+", Marks: "+TotalMarks1+"/"+MaximumMarks1+
                                        "\n\n"+sub2+" - Attempted: "+AttemtedQue2+", Correct: "+CQA2+", Wrong: "+WQA2+", Marks: "+TotalMarks2+"/"+MaximumMarks2;
                            } else if (NoOfSubjects == 1) {
                                TotalMarks1=PositiveMarks1-Negativemarks1;
                                SubjectWiseMarksDetails=sub1+" - Attempted: "+AttemtedQue1+", Correct: "+CQA1+", Wrong: "+WQA1+", Marks: "+TotalMarks1+"/"+MaximumMarks1;
                            }

                            // Cursor and database are closed before the next dialog; later steps
                            // rely only on the fields set above.
                            c2.close();
                            db.close();

                            TM=MaximumMarks;
                            CQM=PositiveMarks;

                            WQ1 = WQA;
                            WQ = String.valueOf(WQ1);
                            WQM=Negativemarks;

                            // Net mark: with 60 positive and 5 negative, MO1 is 55 and FinalMarks
                            // becomes "55/120" when TM is 120.
                            MO1=(CQM-WQM);
                            MO = String.valueOf(MO1);

                            FinalMarks=MO+"/"+String.valueOf(TM);



                           // Second confirmation shows the overall attempted count, which is
                           // correct plus wrong and excludes Bonus and "na" rows.
                           AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TaskSubmissionTestQuiz.this);
                            alertDialogBuilder.setTitle("Verify Attempted Questions!");
                            alertDialogBuilder.setMessage("You have attempted "+AttemtedQue+" Questions, is it correct ?");
                            // These snapshots, not the live counters, are what the upload sends.
                            finalAttemtedQue= AttemtedQue;
                            finalCQA= CQA;
                            alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The network insert runs on a background thread through
                                    // AsyncTask; doInBackground does not read the string argument.
                                    new InsertResultToMySql().execute("");


                                }
                            });

                            alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Answering NO restores the button so the user can
                                            // change answers and submit again; the counters are
                                            // recomputed on that next submit.
                                            SubmitTaskbutton5.setEnabled(true);
                                            SubmitTaskbutton5.setVisibility(View.VISIBLE);
                                            SubmitTaskbutton5.setText("Submit");
                                            dialog.cancel();
                                        }
                                    });

                            // Shown from inside the first dialog's YES handler, so the two
                            // confirmations appear one after the other.
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                    });
        // Cancelling here leaves the button enabled, since it is disabled only inside the YES
        // handler.
        alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();




    }

    /**
     * Loads every local row for Group_Key+Task_Key into message objects and passes them to the
     * adapter through displayUsers. It also sets groupkeytaskkey, which the upload reads.
     */
    public void updateAdapter(){

        SharedPreferences prefs2=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String Name2 =prefs2.getString("name","not found");
        String MasterKey =prefs2.getString("key","not found");
        List<TaskSubmissionTestQuizCreateQueMessage1> myMessages = new ArrayList<>();
        DBManager db;
        db = new DBManager(this);

        db.open();
        myMessages.clear();
        String GroupkeyTaskKey = getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key");
        groupkeytaskkey=getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key");
        Cursor c1 = db.fetch(GroupkeyTaskKey);

        // Moves to before the first row so the loop starts at row one.
        c1.moveToPosition(-1);
        while (c1.moveToNext()){
            int  id = c1.getInt(0);
            String  groupkeytaskkey = c1.getString(1);
            String qn1 = c1.getString(2);
            String ans1 = c1.getString(3);
            String plus1 = c1.getString(4);
            String minus1 = c1.getString(5);
            String yourans1 = c1.getString(6);
            String groupkeytaskkeyqn1 = c1.getString(7);
            String details1 = c1.getString(8);
            String subjectlocal = c1.getString(11);
            // Column 12 is read as an int and passed to the message; the two arguments before the
            // subject are passed as null.
            int CorrectAnsLocalChecked = c1.getInt(12);

            myMessages.add(new TaskSubmissionTestQuizCreateQueMessage1(groupkeytaskkey, qn1, ans1, plus1, minus1, yourans1, groupkeytaskkeyqn1,details1,null,null,subjectlocal,CorrectAnsLocalChecked));

        }

        // The cursor is closed after the loop and before the database.
        c1.close();
        displayUsers(myMessages);
        // displayUsers already notifies the adapter, so this call repeats that refresh.
        myAdapter.notifyDataSetChanged();
        db.close();



    }

    /**
     * Shows the list, hides the loading spinner, then replaces the adapter's rows and refreshes
     * the view.
     */
    public void displayUsers(List<TaskSubmissionTestQuizCreateQueMessage1> users1) {


        recyclerListView.setVisibility(View.VISIBLE);
        AnswersheetLoader.setVisibility(View.GONE);




        myAdapter.setData(users1);
        myAdapter.notifyDataSetChanged();


    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Applies the overall scoring rule to the current row fields, without the Bonus case: a match
     * is correct, "na" is unattempted, and anything else is wrong. ans1, yourans1, plus1 and
     * minus1 must already be set by the tally loop.
     */
    public void CalculateSubjectwiseMarks(){
        if (ans1.equals(yourans1)){
            CQA=CQA+1;
            AttemtedQue=AttemtedQue+1;
            PositiveMarks=PositiveMarks+Integer.valueOf(plus1);
            MaximumMarks=MaximumMarks+Integer.valueOf(plus1);
        }else if (yourans1.equals("na")){
            AQA = AQA + 1;
            MaximumMarks=MaximumMarks+Integer.valueOf(plus1);
        }else {
            WQA = WQA + 1;
            AttemtedQue=AttemtedQue+1;
            Negativemarks=Negativemarks+Integer.valueOf(minus1);
            MaximumMarks=MaximumMarks+Integer.valueOf(plus1);
        }

    }

    /**
     * Sends one result row to the taskdetails table over JDBC in doInBackground. On the main
     * thread it then records the result locally and closes the screen, or reports a failure. The
     * two phases share state through the activity's conn and success fields.
     */
    private class InsertResultToMySql extends AsyncTask<String, String, String> {

        /**
         * Returned unchanged when no exception occurs; on failure it is replaced by the stack
         * trace text.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog, shown on the main thread before the insert starts and
            // dismissed first thing in onPostExecute.
            progress = ProgressDialog.show(TaskSubmissionTestQuiz.this, "Submitting ......",
                    "Please Wait... while your result is submitted", true);
        }

        // Binds every value as a parameter so typed text cannot change the query
        private void executeInsert(String sql, List<Object> values) throws SQLException {
            // Placeholders are numbered from 1, so list index i binds to parameter i+1; the list
            // order must match the column order in the SQL.
            PreparedStatement statement = conn.prepareStatement(sql);
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            statement.execute();
            statement.close();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class by name so DriverManager can use it for the
                // URL.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {
                    String TimeTakenSubmit = TimeTakenSubmit5.getText().toString().trim();
                    String TaskRemarkSubmit = TaskRemarkSubmit5.getText().toString().trim();
                    // Task_Key comes before Group_Key here, the reverse of the local answer-sheet
                    // key; the local task-details record in onPostExecute uses this same
                    // Task_Key+Group_Key order.
                    String TaskKeyGroupKey = getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key");
                    // The user's stored key is prefixed to the group and task keys to form the
                    // per-user lookup columns.
                    String StudentKeyGroupKey = userKey2+getIntent().getStringExtra("Group_Key");
                    String StudentKeyTaskKey = userKey2+getIntent().getStringExtra("Task_Key");
                    String StudentKeyGroupKeyTaskKey = userKey2+groupkeytaskkey;

                    // The 25 values shared by all three statements, in the order of their first 25
                    // columns. totalmarks receives MO1 as an Integer, marks the "net/max" text,
                    // and marksobtained the net mark as text.
                    List<Object> values = new ArrayList<>(Arrays.asList(
                            String.valueOf(getIntent().getStringExtra("Task_Type")),
                            String.valueOf(getIntent().getStringExtra("Chapter_Name")),
                            String.valueOf(getIntent().getStringExtra("Time_Allotted")),
                            String.valueOf(TimeTakenSubmit7),
                            String.valueOf(getIntent().getStringExtra("Total_Questions")),
                            String.valueOf(finalAttemtedQue),
                            TaskRemarkSubmit,
                            String.valueOf(strDate),
                            String.valueOf(getIntent().getStringExtra("Task_Key")),
                            String.valueOf(getIntent().getStringExtra("Group_Key")),
                            String.valueOf(userKey2),
                            TaskKeyGroupKey,
                            StudentKeyGroupKey,
                            StudentKeyTaskKey,
                            String.valueOf(getIntent().getStringExtra("Task_GivenOn")),
                            String.valueOf(getIntent().getStringExtra("Task_DueOn")),
                            String.valueOf(Name2),
                            String.valueOf(WQ),
                            String.valueOf(FinalMarks),
                            String.valueOf(finalCQA),
                            MO1,
                            StudentKeyGroupKeyTaskKey,
                            String.valueOf(MO),
                            String.valueOf(TM),
                            String.valueOf(SubjectWiseMarksDetails)));

                    // Each branch appends the per-subject values and uses a statement whose column
                    // and placeholder counts match the list: 25+8=33 for three subjects, 25+6=31
                    // for two, and 25+4=29 for one. maxmarkspersubject receives MaximumMarks1, the
                    // first subject's maximum.
                    if (NoOfSubjects ==3) {
                        values.addAll(Arrays.asList(TotalMarks1, TotalMarks2, TotalMarks3, NoOfSubjects, MaximumMarks1,
                                String.valueOf(sub1), String.valueOf(sub2), String.valueOf(sub3)));
                        executeInsert("INSERT INTO taskdetails (tasktype,chaptername,  timeallotted,  timetaken, totalquestions,  attemptedquestions,  submissionremark,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,  studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions, totalmarks,studentkeygroupkeytaskkey ,marksobtained,maxmarks,subjectwiseresult,sub1marks,sub2marks,sub3marks,NoOfSubject,maxmarkspersubject,sub1,sub2,sub3) VALUES("
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?)", values);
                    } else if (NoOfSubjects == 2) {
                        values.addAll(Arrays.asList(TotalMarks1, TotalMarks2, NoOfSubjects, MaximumMarks1,
                                String.valueOf(sub1), String.valueOf(sub2)));
                        executeInsert("INSERT INTO taskdetails (tasktype,chaptername,  timeallotted,  timetaken, totalquestions,  attemptedquestions,  submissionremark,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,  studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions, totalmarks,studentkeygroupkeytaskkey ,marksobtained,maxmarks,subjectwiseresult,sub1marks,sub2marks,NoOfSubject,maxmarkspersubject,sub1,sub2) VALUES("
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?)", values);
                    } else if (NoOfSubjects == 1) {
                        values.addAll(Arrays.asList(TotalMarks1, NoOfSubjects, MaximumMarks1, String.valueOf(sub1)));
                        executeInsert("INSERT INTO taskdetails (tasktype,chaptername,  timeallotted,  timetaken, totalquestions,  attemptedquestions,  submissionremark,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,  studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions, totalmarks,studentkeygroupkeytaskkey ,marksobtained,maxmarks,subjectwiseresult,sub1marks,NoOfSubject,maxmarkspersubject,sub1) VALUES("
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
                    } else{
                        Toast.makeText(TaskSubmissionTestQuiz.this, "Marks not submitted", Toast.LENGTH_SHORT).show();
                    }


                    // Reached only when the branch above finished without throwing.
                    success = true;
                }


            } catch (Exception e) {
                // On any failure (missing driver, connection error or SQL error), the stack trace
                // is logged and kept as the message, success is cleared, and the connection is
                // closed, ignoring any error on close.
                e.printStackTrace();

                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e1) {
                    }
                }
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // On success the connection is closed, then a local record is inserted if none exists
            // for Task_Key+Group_Key, or updated otherwise; only the update path shows a toast.
            if (success == true) {
                try {
                    conn.close();
                    // dbManager was created by btnAddOnClickTaskSubmitTQ before this task was
                    // started.
                    dbManager.open();
                    int  CheckIfTaskExist=dbManager.CheckIfLOcalTaskDetailsExists(getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"));
                    if (CheckIfTaskExist == 0){
                        // The local record stores the same snapshot values that were sent to
                        // MySQL, including FinalMarks and the subject-wise summary.
                        dbManager.insertlocaltask(getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"),String.valueOf(finalAttemtedQue), strDate, getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"), getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn") ,Name2, WQ, FinalMarks, String.valueOf(finalCQA), MO, SubjectWiseMarksDetails);
                        }else{
                        long RowsUpdated1 = dbManager.UPDATELocaltask(getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"),String.valueOf(finalAttemtedQue), strDate, getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"), getIntent().getStringExtra("Task_GivenOn"), getIntent().getStringExtra("Task_DueOn") ,Name2, WQ, FinalMarks, String.valueOf(finalCQA), MO, SubjectWiseMarksDetails);
                        if (RowsUpdated1 > 0){
                            Toast.makeText(TaskSubmissionTestQuiz.this, "Result Updated", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(TaskSubmissionTestQuiz.this, "Unable to update ", Toast.LENGTH_SHORT).show();
                        }
                    }
                    dbManager.close();
                    SubmitTaskbutton5.setEnabled(true);
                    // The button is hidden and the screen closes once the local write is done.
                    SubmitTaskbutton5.setVisibility(View.GONE);
                    finish();
                }catch (Exception e1){

                }
            }else{
                // On failure the button is re-enabled with its original label so the user can
                // retry; the tally is recomputed on that retry.
                Toast.makeText(TaskSubmissionTestQuiz.this, "Unable to submit Answers, Try Again later", Toast.LENGTH_LONG).show();
                SubmitTaskbutton5.setEnabled(true);
                SubmitTaskbutton5.setText("Submit");
            }
        }
    }





}
