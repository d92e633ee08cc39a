/*
 * Collects a student's self-reported result for one assigned task, scores it, and records it in a
 * remote MySQL table and in a local store. onCreate reads the connection settings and shows task
 * details passed as intent extras. The submit button's handler validates the inputs, computes
 * marks into fields, then starts InsertResultToMySql. That task inserts a row over JDBC off the
 * main thread, and only when the insert succeeded does it insert or update the local copy through
 * DBManager and close the screen. The click handler must fill its fields before the task runs,
 * because the task reads those fields rather than taking parameters.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskSubmission extends AppCompatActivity {
    public EditText AttemptedQuestionSubmit5,CorrectQuestionSubmit5,TaskRemarkSubmit5;
    public TextView TaskTypeSubmit5,ChapterNameSubmit5,TimeAllottedSubmit5,TimeTakenSubmit5,TotalQuestionSubmit5;
    public Button SubmitTaskbutton5;
   public   EditText EditMessage5,EditForBatch5;
    Button sendbutton5;
    private static final String PREFS_NAME = "MyPrefsFile";
    public TextView GroupKey;
    private TextView AttachmentBrowser1;
    public ProgressBar myProgressBar;
    /**
     * Values computed in btnAddOnClickTaskSubmit and read later by InsertResultToMySql when it
     * builds the remote row and the local record.
     */
    private String FinalMarks,MO,WQ,Name2,challengecount1,groupkeytaskkeyqn,groupkeytaskkey,TimeTakenSubmit7,AttemptedQuestionSubmit6
            , CorrectQuestionSubmit6, TaskRemarkSubmit6, given1,qn1,details1,updatedans1,DB_URL , USER, PASS,userKey2,CorrectAnsToUpdateResult,challengestatus1;
    private Connection conn;
    /**
     * TM holds the maximum marks and MO1 the obtained marks as integers; MO and FinalMarks carry
     * the same figures as text.
     */
    private Integer TM,MO1;
    private DBManager dbManager;
    private int finalAttemtedQue,finalCQA;
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    public static final String TAG = "FIREBASE";
    public static TextView textViewEmptyView;
    private final static int PICKFILE_RESULT_CODE = 1;
    public  String extension;
    // Firebase storage reference.
    private StorageReference storageRefrence = null;
    private String strDate;//formatted submission date and time

    private Uri uri = null;
    /**
     * Outcome of the remote insert. doInBackground writes it and onPostExecute reads it to choose
     * between the local save and the retry path.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submission);

        // Connection URL and credentials come from string resources and are used by
        // InsertResultToMySql when it opens the JDBC connection.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        storageRefrence = FirebaseStorage.getInstance().getReference();//creating firebase object
        databaseReference = FirebaseDatabase.getInstance().getReference();//creating firebase object

        creatingLayouts();//Linking xml elements with java file

    }

    /**
     * Binds the view fields and fills the read-only ones from the intent extras Task_Type,
     * Chapter_Name, Time_Allotted and Total_Questions; the time taken, attempted, correct and
     * remark fields start empty for the student to fill in.
     */
    public void creatingLayouts() {
        TaskTypeSubmit5 = (TextView)findViewById(R.id.TaskTypeSubmission);
       TaskTypeSubmit5.setText(getIntent().getStringExtra("Task_Type"));
        ChapterNameSubmit5 = (TextView)findViewById(R.id.TaskChapterSubmit);
        ChapterNameSubmit5.setText((getIntent().getStringExtra("Chapter_Name")));
        TimeAllottedSubmit5 = (TextView)findViewById(R.id.TaskTimeTakenSubmit);
        TimeAllottedSubmit5.setText((getIntent().getStringExtra("Time_Allotted")));
        TimeTakenSubmit5 = (EditText)findViewById(R.id.TaskTimeTakenSubmitET);
        TotalQuestionSubmit5 = (TextView)findViewById(R.id.TaskTotalQueSubmitTV);
        TotalQuestionSubmit5.setText((getIntent().getStringExtra("Total_Questions")));
        AttemptedQuestionSubmit5 = (EditText)findViewById(R.id.TaskQueDoneSubmit);
        CorrectQuestionSubmit5 = (EditText)findViewById(R.id.CorrectQuestionSubmit);
        TaskRemarkSubmit5 = (EditText)findViewById(R.id.TaskSubmitRemark);
        SubmitTaskbutton5 = (Button)findViewById(R.id.btnSubmitTask);
    }

    //btnSubmitTask
    public void btnAddOnClickTaskSubmit(View view) {
        // Submit button handler: trims the inputs into fields so the background task uses the same
        // values that were checked here.
        TimeTakenSubmit7 = TimeTakenSubmit5.getText().toString().trim();
        AttemptedQuestionSubmit6 = AttemptedQuestionSubmit5.getText().toString().trim();
        CorrectQuestionSubmit6 = CorrectQuestionSubmit5.getText().toString().trim();
        TaskRemarkSubmit6 = TaskRemarkSubmit5.getText().toString().trim();
        // Checks run in order: time taken, attempted, correct. The first empty one gets a toast
        // and focus, and the method returns before anything is computed; the remark may be left
        // empty.
        if (TextUtils.isEmpty(TimeTakenSubmit7)) {
            Toast.makeText(getApplicationContext(), "Please enter time taken", Toast.LENGTH_SHORT).show();
            TimeTakenSubmit5.requestFocus();
            return;
        } else {
            if (TextUtils.isEmpty(AttemptedQuestionSubmit6)) {
                Toast.makeText(getApplicationContext(), "Please enter number of attempted questions", Toast.LENGTH_SHORT).show();
                AttemptedQuestionSubmit5.requestFocus();
                return;
            } else {
                if (TextUtils.isEmpty(CorrectQuestionSubmit6)) {
                    Toast.makeText(getApplicationContext(), "Please enter number of correct questions", Toast.LENGTH_SHORT).show();
                    CorrectQuestionSubmit5.requestFocus();
                    return;
                } else {
                    // The button is disabled only after all checks pass, so a second tap cannot
                    // start another submission while one is running; onPostExecute re-enables it.
                    SubmitTaskbutton5.setEnabled(false);
                    SubmitTaskbutton5.setText("Submitting .......");
                }
            }
        }
        // Scoring gives 4 marks per correct question and takes 1 mark per wrong answer, where
        // wrong is attempted minus correct. Example: 25 questions, 20 attempted and 15 correct
        // give TM 100 and MO1 60, WQ 5, so MO1 becomes 55 and FinalMarks "55/100". The checks
        // above reject only empty text, so each value must be a whole number for Integer.valueOf
        // to parse it.
        TM = Integer.valueOf(getIntent().getStringExtra("Total_Questions")) * 4;     //toatlmarks
        MO1 = (Integer.valueOf(CorrectQuestionSubmit6)) * 4;                //Correctmarks
        int marksPerWrong = -1;
        WQ = ((String.valueOf(Integer.valueOf(AttemptedQuestionSubmit6) - Integer.valueOf(CorrectQuestionSubmit6))));                //Wrongquestions
        MO1 = (marksPerWrong * (Integer.valueOf(WQ)) + MO1);                //Obtained Marks
        MO = ((String.valueOf(MO1)));
        FinalMarks = MO + "/" + TM;
        Date date = new Date();
        // strDate is the submission time stored in both the remote and local records; this pattern
        // has the day, the abbreviated month and 12-hour time, but no year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM,hh:mm a");
        strDate = sdf.format(date);

        SimpleDateFormat sdf1= new SimpleDateFormat("E,dd-MMM-yyyy,HH:mm:ss");
        String strDate1 = sdf1.format(date);

        // Student name and key saved in private preferences; if either is absent it falls back to
        // the text "not found", which then goes into the record and the composite keys.
        SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Name2 = sharedPref.getString("name", "not found");

        userKey2 = sharedPref.getString("key", "not found");
        // The argument passed to execute is not read; doInBackground works from the activity's
        // fields and intent extras.
        new InsertResultToMySql().execute("");
    }
    /**
     * Runs the remote insert on a background thread, then runs the local save back on the main
     * thread. msg starts as a generic error text and is replaced by the stack trace when an
     * exception is caught.
     */
    private class InsertResultToMySql extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The indeterminate dialog covers the screen until onPostExecute dismisses it.
            progress = ProgressDialog.show(TaskSubmission.this, "Submitting ......", "Please Wait... while your Assignment detail is  submitted",true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class by name before connecting; if loading,
                // connecting or the insert throws, the catch block records the trace and leaves
                // success false.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(DB_URL, USER, PASS);
                if (conn == null) {
                    success = false;
                } else {

                    String TimeTakenSubmit = TimeTakenSubmit5.getText().toString().trim();
                    String TaskRemarkSubmit = TaskRemarkSubmit5.getText().toString().trim();
                    // Composite keys are plain concatenations with no separator. With task t3,
                    // group g7 and student u1 they are t3g7, u1g7, u1t3 and u1g7t3; the local
                    // store is matched on the task-plus-group form.
                    String groupkeys= getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key");
                    String  studentkeysgoupkeytoMatchresult = userKey2+getIntent().getStringExtra("Group_Key");
                    String studentkeystaskkey=userKey2+ getIntent().getStringExtra("Task_Key");//use key to retrieve results in key word
                    String studentkey = userKey2+ getIntent().getStringExtra("Group_Key")+ getIntent().getStringExtra("Task_Key");//use key to retrieve results in key word

                    // One row per submission with 24 placeholders, bound in column order below;
                    // every value except the one at index 21 is bound as a string.
                    PreparedStatement stmt = conn.prepareStatement("INSERT INTO taskdetails (tasktype,chaptername,  timeallotted,  timetaken, totalquestions,  attemptedquestions,  submissionremark,submittedon,taskkey,groupkey,studentkey,taskkeygroupkey,studentkeygroupkey,  studentkeytaskkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions, totalmarks,studentkeygroupkeytaskkey ,marksobtained,maxmarks) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    // String.valueOf turns a missing extra into the text "null" rather than a SQL
                    // NULL.
                    stmt.setString(1, String.valueOf(getIntent().getStringExtra("Task_Type")));
                    stmt.setString(2, String.valueOf(getIntent().getStringExtra("Chapter_Name")));
                    stmt.setString(3, String.valueOf(getIntent().getStringExtra("Time_Allotted")));
                    stmt.setString(4, TimeTakenSubmit7);
                    stmt.setString(5, String.valueOf(getIntent().getStringExtra("Total_Questions")));
                    stmt.setString(6, AttemptedQuestionSubmit6);
                    stmt.setString(7, TaskRemarkSubmit);
                    stmt.setString(8, strDate);
                    stmt.setString(9, String.valueOf(getIntent().getStringExtra("Task_Key")));
                    stmt.setString(10, String.valueOf(getIntent().getStringExtra("Group_Key")));
                    stmt.setString(11, String.valueOf(userKey2));
                    stmt.setString(12, groupkeys);
                    stmt.setString(13, studentkeysgoupkeytoMatchresult);
                    stmt.setString(14, studentkeystaskkey);
                    stmt.setString(15, String.valueOf(getIntent().getStringExtra("Task_GivenOn")));
                    stmt.setString(16, String.valueOf(getIntent().getStringExtra("Task_DueOn")));
                    stmt.setString(17, String.valueOf(Name2));
                    stmt.setString(18, WQ);
                    stmt.setString(19, FinalMarks);
                    stmt.setString(20, CorrectQuestionSubmit6);
                    stmt.setInt(21, MO1);
                    stmt.setString(22, studentkey);
                    stmt.setString(23, MO);
                    stmt.setString(24, String.valueOf(TM));
                    // success becomes true only after execute returns without throwing; this path
                    // closes the statement and connection, and the catch block closes the
                    // connection if one was opened.
                    stmt.execute();
                    success = true;

                    stmt.close();
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Capture the stack trace as the returned message.
                StringWriter error = new StringWriter();
                e.printStackTrace(new PrintWriter(error));
                msg = error.toString();

                success = false;
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e1) {
                    }
                }
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            // The local copy is written only after the remote insert succeeded.
            if (success) {
                try {
                    DBManager dbManager1 =new DBManager(TaskSubmission.this);
                    dbManager1.open();
                    // The local record is keyed by task key plus group key. When no row exists it
                    // is inserted; otherwise the existing row is updated with the same values, and
                    // an update result above zero is reported as success.
                    int no = dbManager1.CheckIfLOcalTaskDetailsExists(getIntent().getStringExtra("Task_Key")+ getIntent().getStringExtra("Group_Key"));
                    if (no ==0)
                    {
                        long id = dbManager1.insertlocaltask (getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"), AttemptedQuestionSubmit6, strDate, getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"),getIntent().getStringExtra("Task_GivenOn"),getIntent().getStringExtra("Task_DueOn"),Name2,WQ,FinalMarks,CorrectQuestionSubmit6, MO,null);
                        Toast.makeText(TaskSubmission.this, "Saved Results " , Toast.LENGTH_SHORT).show();
                        dbManager1.close();
                        // Each branch closes the store and finishes the screen; the button is then
                        // re-enabled and hidden.
                        finish();
                    }
                    else
                    {
                        long id = dbManager1.UPDATELocaltask (getIntent().getStringExtra("Time_Allotted"), TimeTakenSubmit7, getIntent().getStringExtra("Total_Questions"), AttemptedQuestionSubmit6, strDate, getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"),getIntent().getStringExtra("Task_GivenOn"),getIntent().getStringExtra("Task_DueOn"),Name2,WQ,FinalMarks,CorrectQuestionSubmit6, MO,null);
                        if (id>0)
                        {
                            Toast.makeText(TaskSubmission.this, "Result Updated" , Toast.LENGTH_SHORT).show();
                            dbManager1.close();
                            finish();
                        }
                        else
                        {
                            Toast.makeText(TaskSubmission.this, "Unable to update " , Toast.LENGTH_SHORT).show();
                            dbManager1.close();
                            finish();
                        }
                    }
                SubmitTaskbutton5.setEnabled(true);
                SubmitTaskbutton5.setVisibility(View.GONE);
                }
                catch (Exception e)
                {

                }

            }
            else
            {
                // On failure the button gets its normal label back and is enabled again, so the
                // student can retry with the same inputs.
                Toast.makeText(TaskSubmission.this, "Unable to submit, Try Again later", Toast.LENGTH_LONG).show();
                SubmitTaskbutton5.setEnabled(true);
                SubmitTaskbutton5.setText("Submit");
            }
        }

    }

}
