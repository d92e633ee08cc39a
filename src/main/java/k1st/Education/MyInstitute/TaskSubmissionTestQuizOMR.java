/*
 * Shows a student's result for one submitted task. The per-question rows and the summary figures
 * both come from the local database through DBManager, keyed by the Group_Key and Task_Key intent
 * extras. onCreate first binds every view in creatingLayouts, which also builds the RecyclerView
 * adapter and fills it through updateAdapter. Only then does it call ResultUpdate, which writes
 * the summary columns into those views. onResume repeats both loads, and the adapter reads several
 * public fields of this activity directly, so those fields must be assigned before any row is
 * bound.
 */
package k1st.Education.MyInstitute;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class TaskSubmissionTestQuizOMR extends AppCompatActivity {

    private Uri uri = null;
    private StorageReference storageRefrence = null;
    public static final String TAG = "FIREBASE";
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Copied from the Challenge_Status extra; the adapter compares it with "open" to decide
     * whether a question not yet challenged may be challenged.
     */
    public  String ChallengeStatus;

    public  RecyclerView recyclerListView;
    public static TextView textViewEmptyView;
    /**
     * Created with this activity as its Context, which the adapter casts back to read
     * NoOfSubjects, ChallengeStatus, the key fields and the summary TextViews.
     */
    public TaskSubmissionTestQuizOMRUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    public ProgressBar myProgressBar;
    public ProgressBar AnswersheetLoader2;

    public TextView StudentName2;
    public TextView TotalQue2;
    public TextView AttemptedQue2;

    private TextView AttachmentBrowser1;

    public TextView CorrectQue2;
    public TextView WrongQue2;
    public TextView MarksObtained2;
    public TextView TimeAllotted2;
    public TextView TimeTaken2;
    public TextView  DueOn2;
    public TextView  SubmittedOn2;

    public EditText AttemptedQuestionSubmit5;

    Button sendbutton5;
    public EditText CorrectQuestionSubmit5;

    public Button SubmitTaskbutton5;

    public String GroupKey5;

    public String TaskKey5;
    /**
     * Account key, group key and task key joined with no separator, in that order.
     */
    public String StudentkeyGroupkeyTaskkey;

    public String keyUpdate;



    public EditText EditForBatch5;
    public EditText TaskRemarkSubmit5;

    public TextView TotalQuestionSubmit5;

    public EditText EditMessage5;
    public String extension;
    public TextView TaskTypeSubmit5;
    public TextView ChapterNameSubmit5;
    public TextView TimeAllottedSubmit5;
    public TextView TimeTakenSubmit5;
    /**
     * Parsed from the No_of_Subjects extra; the adapter divides the row count by it to find where
     * each subject section starts, and forwards it when a challenge is reviewed.
     */
    public Integer NoOfSubjects;
    public Integer TotalNoOfQue;

    public TextView Summary2;
    public TextView SubjectWiseDetailsVTSD2;
    public TextView Result2;
    public TextView MarkingScheme2;
    public TextView CorrectAns2;
    public TextView QuenoTSTQ2;
    public TextView youransTSTQ2;
    public TextView MarksGiven2;
    public TextView TVCorrectTV2;
    public TextView TVWrongTV2;
    public TextView TVMarksTV2;
    public TextView ReCalculateMarks2;
    public TextView TaskType2;



    public TextView GroupKey;

    DatabaseReference databaseReference;
    private static final String PREFS_NAME = "MyPrefsFile";


    private FirebaseDatabase firebaseDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submission_test_quiz_omr);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference= FirebaseDatabase.getInstance().getReference();

        // Must run before ResultUpdate, because ResultUpdate writes into TextView fields that stay
        // null until creatingLayouts looks them up.
        creatingLayouts();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String StudentName= settings.getString("name","not found");

        String StudentIdAcc = settings.getString("key","not found");

        ResultUpdate();


    }

    /**
     * Reads a single summary row for this task and copies its columns into the summary views by
     * position, so the indices must follow the column order of the row DBManager returns; columns
     * 0, 6, 7 and 13 are not shown.
     */
    public void ResultUpdate(){


        DBManager dbManager = new DBManager(this);
        dbManager.open();

        // The key is Task_Key followed by Group_Key, the reverse of the per-question key in
        // updateAdapter; swapping either order builds a different key string.
        Cursor cursor = dbManager.fetchtaskdetailsLocal(getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key"));


        // Only the allotted time and the submission date get a text prefix; the adapter later
        // forwards the displayed text, prefix included, as intent extras.
        TimeAllotted2.setText("Allotted:"+cursor.getString(1));

        TimeTaken2.setText(cursor.getString(2));
        TotalQue2.setText(cursor.getString(3));
        AttemptedQue2.setText(cursor.getString(4));
        SubmittedOn2.setText("SubmittedOn:"+cursor.getString(5));
        DueOn2.setText(cursor.getString(8));
        StudentName2.setText(cursor.getString(9));
        WrongQue2.setText(cursor.getString(10));
        MarksObtained2.setText(cursor.getString(11));
        CorrectQue2.setText(cursor.getString(12));
        SubjectWiseDetailsVTSD2.setText(cursor.getString(14));


        // Any task type other than exactly "Test" hides the mark-related views and relabels the
        // counts; for example, Task_Type "Quiz" shows "Solved" and "Doubts" with the heading "--
        // Quiz Result Summary --". These are the activity's own views with these ids, not the
        // per-row views the adapter fills.
        if (!getIntent().getStringExtra("Task_Type").equals("Test")){

            MarksObtained2.setVisibility(View.GONE);
            TVMarksTV2.setVisibility(View.GONE);

            QuenoTSTQ2.setVisibility(View.GONE);
            youransTSTQ2.setVisibility(View.GONE);
            Result2.setVisibility(View.GONE);
            CorrectAns2.setVisibility(View.GONE);

            MarkingScheme2.setVisibility(View.GONE);
            MarksGiven2.setVisibility(View.GONE);


            TVCorrectTV2.setText("Solved");
            TVWrongTV2.setText("Doubts");

            Summary2.setText("-- "+getIntent().getStringExtra("Task_Type")+" Result Summary --");

        }


        // The cursor is closed before the database it was read from.
        cursor.close();
        dbManager.close();

    }


    /**
     * Looks up every view and caches the intent extras that ResultUpdate, updateAdapter and the
     * adapter's click handling read later.
     */
    public void creatingLayouts () {


        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String StudentIdAcc = settings.getString("key", "not found");


        Summary2 = (TextView) findViewById(R.id.Summary);

        // Both extras must be decimal integer strings; a null or non-numeric value makes
        // Integer.valueOf throw NumberFormatException, and onCreate does not complete.
        NoOfSubjects = Integer.valueOf(getIntent().getStringExtra("No_of_Subjects"));
        TotalNoOfQue = Integer.valueOf(getIntent().getStringExtra("Total_Questions"));

        SubjectWiseDetailsVTSD2=(TextView)findViewById(R.id.SubjectWiseDetailsVTSD);

        MarksGiven2 = (TextView) findViewById(R.id.MarksGiven);
        MarkingScheme2 = (TextView) findViewById(R.id.MarkingScheme);
        CorrectAns2 = (TextView) findViewById(R.id.CorrectAns);
        Result2 = (TextView) findViewById(R.id.Result);
        youransTSTQ2 = (TextView) findViewById(R.id.youransTSTQ);
        QuenoTSTQ2 = (TextView) findViewById(R.id.QuenoTSTQ);

        TVCorrectTV2 = (TextView) findViewById(R.id.CorrectQueVTSD1);
        TVWrongTV2 = (TextView) findViewById(R.id.WrongQueVTSD1);
        TVMarksTV2 = (TextView) findViewById(R.id.MarksVTSD1);

        // The stored account key, then Group_Key, then Task_Key.
        StudentkeyGroupkeyTaskkey = StudentIdAcc + getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key");




        GroupKey5  = getIntent().getStringExtra("Group_Key");

        TaskKey5 = getIntent().getStringExtra("Task_Key");

        TaskTypeSubmit5 = (TextView)findViewById(R.id.TaskTypeSubmissionTQ);
        TaskTypeSubmit5.setText(getIntent().getStringExtra("Task_Type"));

        ChapterNameSubmit5 = (TextView)findViewById(R.id.TaskChapterSubmitTQ);
        ChapterNameSubmit5.setText(getIntent().getStringExtra("Chapter_Name"));

        TimeAllottedSubmit5 = (TextView)findViewById(R.id.TaskTimeTakenSubmitTQ);
        TimeAllottedSubmit5.setText(getIntent().getStringExtra("Time_Allotted"));

        ChallengeStatus=getIntent().getStringExtra("Challenge_Status");




        AnswersheetLoader2 = (ProgressBar)findViewById(R.id.progressBaranswerkeyloaderOMR);

        StudentName2=(TextView)findViewById(R.id.StudentNameVTSD);
        TotalQue2=(TextView)findViewById(R.id.TotalQueVTSD);
        AttemptedQue2=(TextView)findViewById(R.id.AttemptedQueVTSD);
        CorrectQue2=(TextView)findViewById(R.id.CorrectQueVTSD);
        WrongQue2=(TextView)findViewById(R.id.WrngQueVTSD);
        MarksObtained2=(TextView)findViewById(R.id.MarksVTSD);
        DueOn2=(TextView)findViewById(R.id.DueOnVTSD);
        SubmittedOn2=(TextView)findViewById(R.id.SubmittedOnVTSD);
        TimeTaken2=(TextView)findViewById(R.id.TimeTakenVTSD);
        TimeAllotted2=(TextView)findViewById(R.id.TimeAllottedVTSD);


        recyclerListView = (RecyclerView)findViewById(R.id.RecyclerListTSTQ);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new TaskSubmissionTestQuizOMRUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);




        // Called last because it needs myAdapter, recyclerListView and AnswersheetLoader2, all
        // assigned above.
        updateAdapter();

    }






    /**
     * Rebuilds the question list from the local database on every call and hands it to the
     * adapter.
     */
    public void updateAdapter() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String StudentName= settings.getString("name","not found");

        String StudentIdAcc = settings.getString("key","not found");

        // A fresh list on each call; setData copies its elements into the adapter's own list.
        List<TaskSubmissionTestQuizCreateQueMessage1> TSTQ1 = new ArrayList<>();

        DBManager dbManager = new DBManager(this);
        dbManager.open();
        TSTQ1.clear();
        // The per-question key is Group_Key followed by Task_Key.
        Cursor cursor = dbManager.fetch(getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key"));
        // Rewinding to before the first row makes the moveToNext loop start at row 0 even if the
        // cursor was already positioned; on an empty cursor the loop never runs and the adapter
        // receives an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()){
            // Columns 1 to 12 map one-to-one onto the message constructor's arguments. Keep both
            // in the same order.
            Integer _id = cursor.getInt(0);

            String groupkeytaskkey_1 = cursor.getString(1);
            String qn_1 = cursor.getString(2);
            String ans_1 = cursor.getString(3);
            String plus_1 = cursor.getString(4);
            String minus_1 = cursor.getString(5);
            String yourans_1 = cursor.getString(6);
            String groupkeytaskkeyqn_1 = cursor.getString(7);
            String challenged_1 = cursor.getString(8);
            String suggestedans_1 = cursor.getString(9);
            String explanation_1 = cursor.getString(10);
            String subject_1 = cursor.getString(11);


            // Read as an int; the adapter later sends it to the review screen as
            // Local_Reviewed_Count.
            Integer reviewedcount_1 = cursor.getInt(12);
            TSTQ1.add(new TaskSubmissionTestQuizCreateQueMessage1(groupkeytaskkey_1,qn_1,ans_1,plus_1,minus_1,yourans_1,groupkeytaskkeyqn_1,challenged_1,suggestedans_1,explanation_1,subject_1,reviewedcount_1));


        }
        cursor.close();
        dbManager.close();

        displayUsers(TSTQ1);

        myAdapter.notifyDataSetChanged();

    }





    /**
     * Replaces the loading indicator with the list once rows are ready, even when the list is
     * empty.
     */
    public void displayUsers(List<TaskSubmissionTestQuizCreateQueMessage1> users) {


        recyclerListView.setVisibility(View.VISIBLE);

        AnswersheetLoader2.setVisibility(View.GONE);

        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAdapter();
        ResultUpdate();
    }

}
