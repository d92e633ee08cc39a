/*
 * Builds a test and its answer key from a form: a spinner picks one to three subjects, and a
 * button checks the subject names and per-subject question count, then generates one row per
 * question with inputs for the answer, positive marks and negative marks. The send handler checks
 * every row and the test details, optionally uploads a picked file to Firebase Storage first, then
 * pushes a ViewJoinedMessage under the Firebase "usersMI" node and starts InserstQuestionsToMySql.
 * That background task writes one answer-key row per question and one row of subject names to
 * MySQL, using the push key stored in KeyNew, so updateDatabase must run before the task starts.
 * The generated views live in parallel lists indexed by question number minus one, and
 * QuePerSubject and TQCreate, set by the create-key click, decide which subject each index belongs
 * to.
 */
package k1st.Education.MyInstitute;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskAllotmentTestQuiz extends AppCompatActivity {
    /**
     * Name inputs for up to three subjects; the subject-count listener shows only as many as are
     * selected, and their trimmed text is copied into subject16, subject26 and subject36 when the
     * answer key is built.
     */
    private EditText subject15, subject25, subject35;
    /**
     * Companion labels, shown and hidden together with subject15, subject25 and subject35 by the
     * subject-count listener.
     */
    public TextView subject115, subject215, subject315;



    public static final String TAG = "FIREBASE";

    Button sendbutton5;
    /**
     * Content URI of the file picked in onActivityResult; putFile uploads it when the send handler
     * takes the attachment branch.
     */
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    /**
     * Extension looked up from the picked file's MIME type in onActivityResult; stored in the
     * message as it stands.
     */
    public String extension;

    public EditText EditMessage5;
    public EditText EditForBatch5;
    /**
     * Its text chooses the send path: empty text means no attachment, any text means the picked
     * file is uploaded first. onActivityResult, the upload listeners and updateDatabase all
     * overwrite it.
     */
    public TextView AttachmentBrowser5;
    private TextView AttachmentBrowser1;
    public EditText AttachDetails5, TestDate5, TestStartingTime5;
    public TextView GroupName, StudentList, GroupKey, Enteranswerkey5;
    private EditText TotalQuestionsPerSubject5, TimeAllotted5, LastDate5, CutOffTime5, ChapterName5;

    public ProgressBar myProgressBar;
    DatabaseReference databaseReference;

    private LinearLayout mLayout;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PICKFILE_RESULT_CODE = 1;

    private LinearLayoutManager mLayoutManager;

    private Spinner NoOfSubjects5, TaskType5;
    private ProgressBar Progressbar5;

    /**
     * Both are set by the create-key click: QuePerSubject is the typed count per subject and
     * TQCreate is that count times the subject count, so 10 per subject with 3 subjects gives 30
     * rows.
     */
    private Integer TQCreate, QuePerSubject;
    /**
     * Push key of the message last written by updateDatabase; the MySQL task builds every row key
     * from it, so it must be set before that task starts.
     */
    private String KeyNew, NoOfSubjects6;

    /**
     * Trimmed subject names captured when the key is built; CreateAnswerkey labels each question
     * with one of them by its position.
     */
    public String subject16, subject26, subject36;
    private Button CreateAnswerkeybtn;

    private FirebaseDatabase firebaseDatabase;
    /**
     * MySQL connection settings, read from string resources in onCreate and used only by the
     * background insert.
     */
    private String DB_URL, USER, PASS;
    /**
     * NoOfSubjects is the value last chosen in the subject spinner and decides which subjects
     * insert runs; answerIndex and questionNumber are the background loop counters.
     */
    private int NoOfSubjects, answerIndex, questionNumber;
    /**
     * Subject label of the first question of each block, captured during the insert loop for the
     * taskdetailssubjects row.
     */
    private String sub1,sub2,sub3;

    /**
     * Shared between doInBackground and onPostExecute: success chooses between the failure toast
     * and closing conn and finishing.
     */
    Connection conn;
    private boolean success = false;


    /**
     * Parallel lists filled by CreateAnswerkey, where element k belongs to question k+1 in every
     * list. allEds holds the answer inputs, allSubjectTV the block headings and allSubjectTV1 the
     * per-question subject labels that the insert reads back.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    List<TextView> allSubjectTV = new ArrayList<TextView>();
    List<TextView> allSubjectTV1 = new ArrayList<TextView>();

    /**
     * Positive and negative mark inputs with the same indexing; their focus listeners rely on
     * element k carrying the id k+1.
     */
    List<EditText> allplus = new ArrayList<EditText>();
    List<EditText> allminus = new ArrayList<EditText>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_allotment_test_quiz);

        // The credentials are read once here; the background task only reads these fields.
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);

        // Root references: the storage one names uploaded files, the database one receives the
        // pushed messages.
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        mLayout = (LinearLayout) findViewById(R.id.relative1);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        // Must run before the spinner listener below is attached, because it assigns NoOfSubjects5
        // and every other form field; without it those calls would hit null.
        creatingLayouts();

        /* "relative1" Linear Layout will hold the EditTexts created later for entering answers and +/- marks */

        String[] TaskNames = new String[]{"Select Task", "Test"};

                /* Spinner Drop down elements ;
                //Drop Down menu for Task Type: */
        Spinner spinTask = (Spinner) findViewById(R.id.SpinnerTaskType);
        // spinTask and TaskType5 are the same view (R.id.SpinnerTaskType), so the send handler's
        // check for "Select Task" reads the item chosen here. Index 0 is that prompt, and
        // updateDatabase resets the spinner to it.
        ArrayAdapter<String> NameTask = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, TaskNames);
        NameTask.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTask.setAdapter(NameTask);

        // Index 0 is "0", the spinner's initial selection; the create-key click rejects it, and
        // the visibility listener leaves the subject fields unchanged for it.
        String[] NoofSubs = new String[]{"0","1", "2", "3"};

                /* Spinner Drop down elements ;
                //Drop Down menu for No of Subjects: */
        Spinner NumberofSubjects = (Spinner) findViewById(R.id.NoOfSubjects);
        ArrayAdapter<String> NumberOfSub = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, NoofSubs);
        NumberOfSub.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // NumberofSubjects and NoOfSubjects5 point to the same spinner, so the listener attached
        // below sees selections from this adapter.
        NumberofSubjects.setAdapter(NumberOfSub);

        /* Button click to create Answer key for the Question Paper */
        CreateAnswerkeybtn = (Button) findViewById(R.id.btncreateAnswerkey);

        // The listener checks the inputs, generates the question rows and then hides this button.
        CreateAnswerkeybtn.setOnClickListener(onClick());

        NoOfSubjects5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Every label is a digit string, so parsing it cannot fail. For example, choosing
                // "2" shows the first two subject inputs and hides the third; "0" matches no
                // branch.
                NoOfSubjects = Integer.valueOf(NoOfSubjects5.getSelectedItem().toString().trim());
                if(NoOfSubjects==3){
                    subject15.setVisibility(View.VISIBLE);
                    subject25.setVisibility(View.VISIBLE);
                    subject35.setVisibility(View.VISIBLE);
                    subject115.setVisibility(View.VISIBLE);
                    subject215.setVisibility(View.VISIBLE);
                    subject315.setVisibility(View.VISIBLE);

                }else if(NoOfSubjects==2){

                    subject15.setVisibility(View.VISIBLE);
                    subject25.setVisibility(View.VISIBLE);
                    subject35.setVisibility(View.GONE);
                    subject115.setVisibility(View.VISIBLE);
                    subject215.setVisibility(View.VISIBLE);
                    subject315.setVisibility(View.GONE);

                }else if(NoOfSubjects==1){
                    subject15.setVisibility(View.VISIBLE);
                    subject25.setVisibility(View.GONE);
                    subject35.setVisibility(View.GONE);
                    subject115.setVisibility(View.VISIBLE);
                    subject215.setVisibility(View.GONE);
                    subject315.setVisibility(View.GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

   /* onCreate ill finish here */

            /* Click listener that validates the entered details and creates the answer key */
    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first gap, focusing the field that needs
                // input.
                if (TextUtils.isEmpty(TotalQuestionsPerSubject5.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Please enter Total Number of Questions Per Subject", Toast.LENGTH_SHORT).show();
                    TotalQuestionsPerSubject5.requestFocus();
                    return;
                }
                // Compares the label text, so the initial "0" entry is rejected before any
                // parsing.
                if (NoOfSubjects5.getSelectedItem().toString().trim().equals("0")) {
                    Toast.makeText(getApplicationContext(), "Please select number of subjects from list, it can not be zero", Toast.LENGTH_SHORT).show();
                    NoOfSubjects5.requestFocus();
                    return;
                }

                // Read again from the spinner rather than from NoOfSubjects, so the checks match
                // the label shown at click time.
                int subjectCount=Integer.valueOf(NoOfSubjects5.getSelectedItem().toString().trim());

                // Only the inputs visible for the chosen count must be non-empty; for a count of
                // 1, subject25 and subject35 are not checked.
                if(subjectCount==3){
                    if (TextUtils.isEmpty(subject15.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter Name of 1st Subject", Toast.LENGTH_SHORT).show();
                        subject15.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(subject25.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter Name of 2nd Subject", Toast.LENGTH_SHORT).show();
                        subject25.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(subject35.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter  Name of 3rd Subject", Toast.LENGTH_SHORT).show();
                        subject35.requestFocus();
                        return;
                    }

                }else if(subjectCount==2){
                    if (TextUtils.isEmpty(subject15.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter Name of 1st Subject", Toast.LENGTH_SHORT).show();
                        subject15.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(subject25.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter Name of 2nd Subject", Toast.LENGTH_SHORT).show();
                        subject25.requestFocus();
                        return;
                    }

                }else if(subjectCount==1){

                    if (TextUtils.isEmpty(subject15.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "Please enter Name of 1st Subject", Toast.LENGTH_SHORT).show();
                        subject15.requestFocus();
                        return;
                    }
                }

                // All three names are copied even when hidden; an unused one is only read when a
                // question index falls in its block, which the row count rules out.
                subject16=subject15.getText().toString().trim();
                subject26=subject25.getText().toString().trim();
                subject36=subject35.getText().toString().trim();

                // Example: 10 questions per subject with 3 subjects gives TQCreate = 30.
                TQCreate = Integer.valueOf(TotalQuestionsPerSubject5.getText().toString().trim()) * Integer.valueOf(NoOfSubjects5.getSelectedItem().toString().trim());

                QuePerSubject = Integer.valueOf(TotalQuestionsPerSubject5.getText().toString().trim());

                // Must follow the assignments above, because CreateAnswerkey reads QuePerSubject,
                // TQCreate and the subject names to label its rows.
                CreateAnswerkey(TQCreate);

                // Hiding the button means the rows are built once; another CreateAnswerkey call
                // would append a second full set to mLayout and to the parallel lists, which the
                // send checks and the insert loop would then walk as well.
                CreateAnswerkeybtn.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), String.valueOf(TQCreate) + " Questions created, Please enter their answers to proceed", Toast.LENGTH_LONG).show();

                // The answer header and the send button appear only after rows exist.
                Enteranswerkey5.setVisibility(View.VISIBLE);
                sendbutton5.setVisibility(View.VISIBLE);

            }
        };
    }


    /**
     * Appends noquestion rows to mLayout in question order, registering each row's views in the
     * parallel lists at index i so later code can read them back by position.
     */
    private void CreateAnswerkey(int noquestion) {


        for (int i = 0; i < noquestion; i++) {

            // linearLayout is the horizontal row of inputs; linearLayout1 wraps it vertically so a
            // subject heading can sit above the first row of each block.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout linearLayout1 = new LinearLayout(this);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            /* Creating EditText to enter Correct answer */
            EditText ansetable = new EditText(this);
            ansetable.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            /* Creating EditText to assign "positive marks per question" for each question */
            EditText plus = new EditText(this);
            plus.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    /* To set input as only numbers */
            plus.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The digits-only key listener limits typed input to 0-9, so marks are whole
            // non-negative numbers kept as text.
            plus.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            plus.setSingleLine(true);
            plus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasfocus) {

                    // Runs when a mark field loses focus and copies its text into every later
                    // question's field. Because ids are i+1, getId() is the index of the next row:
                    // leaving question 3 (index 2, id 3) fills indices 3 to N-1, that is questions
                    // 4 onward, and leaves earlier rows alone.
                    if (!hasfocus) {
                        EditText tem = (EditText) v;
                        if (tem != null) {
                            int idSelected = tem.getId();
                            int NoView = allplus.size();

                            // Each time an earlier row is left, all rows after it are overwritten
                            // again, including values changed there by hand.
                            for (int i = idSelected; i < NoView; i++) {
                                EditText EdNext = allplus.get(i);
                                EdNext.setText(tem.getText());

                            }
                        }
                    }

                }
            });

            /* Creating EditText to assign "negtive marks per question" for each question */
            EditText minus = new EditText(this);
            minus.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    /*To set input as only numbers */
            minus.setInputType(InputType.TYPE_CLASS_NUMBER);
            minus.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            minus.setSingleLine(true);

            // Same forward propagation as the positive-mark listener, over allminus.
            minus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasfocus) {
                    if (!hasfocus) {
                        EditText tem = (EditText) v;
                        if (tem != null) {
                            int idSelected = tem.getId();
                            int NoView = allminus.size();

                            for (int i = idSelected; i < NoView; i++) {
                                EditText EdNext = allminus.get(i);
                                EdNext.setText(tem.getText());

                            }
                        }
                    }

                }
            });
            // Row label showing "Q." and the question number.
            TextView tx = new TextView(this);
            tx.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            /* Creating TextView to show "Subject Name" heading for each subject */
            TextView subjectTV = new TextView(this);
            subjectTV.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            subjectTV.setTextColor(getResources().getColor(R.color.greenclour));
            /* Creating TextView to assign "Subject Name" for each question */
            TextView subjectTV1 = new TextView(this);
            subjectTV1.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Small per-question subject label; its text is what the MySQL insert stores as the
            // row's subject.
            subjectTV1.setTextSize(10);


                    /* Adding all editext to a list of edittexts to retrive data later on after enetering all the details */
            allEds.add(ansetable);
            allplus.add(plus);
            allminus.add(minus);
            allSubjectTV.add(subjectTV);
            allSubjectTV1.add(subjectTV1);

            // Ids are question numbers from 1, shared by all six views of a row; the focus
            // listeners read them back as list indexes.
            ansetable.setId(i + 1);
            plus.setId(i + 1);
            minus.setId(i + 1);
            tx.setId(i + 1);
            subjectTV.setId(i + 1);
            subjectTV1.setId(i + 1);

            Integer CheckSub1,CheckSub2;

            // Block bounds: questions 1 to QuePerSubject belong to the first subject, CheckSub2 to
            // 2*QuePerSubject to the second, and anything later to the third. With QuePerSubject =
            // 5 and TQCreate = 15, Q1-5 get subject16, Q6-10 subject26 and Q11-15 subject36.
            CheckSub1=QuePerSubject;
            CheckSub2=QuePerSubject+1;

            if ((i+1)>=1 && (i+1)<=CheckSub1) {

                subjectTV.setText(subject16 + " ( Q.N. :" + 1 + " to " + QuePerSubject + " )");


            } else if((i+1)>=CheckSub2 && (i+1)<=QuePerSubject*2) {

                subjectTV.setText(subject26 + " ( Q.N. :" + CheckSub2 + " to " + QuePerSubject*2+ " )");


            }else{

                // The else covers every question past the second block; since TQCreate is
                // QuePerSubject times the subject count, one subject reaches only the first branch
                // and two subjects only the first two.
                subjectTV.setText(subject36 + " ( Q.N. :" + ((QuePerSubject*2)+1) + " to " + TQCreate+ " )");

            }
            // The same bounds again, this time for the small per-question label.
            if ((i+1)>=1 && (i+1)<=CheckSub1) {

                subjectTV1.setText(subject16);


            } else if((i+1)>=CheckSub2 && (i+1)<=QuePerSubject*2) {

                subjectTV1.setText(subject26);


            }else{

                subjectTV1.setText(subject36);

            }

            // Visible question number, one-based to match the hints and the MySQL qn column.
            tx.setText("Q." + (i + 1));

            ansetable.setHint("Ans Q." + (i + 1));
            ansetable.setHintTextColor(getResources().getColor(R.color.createAnswerkeyET));

            plus.setHint("+ve Q." + (i + 1));
            plus.setHintTextColor(getResources().getColor(R.color.createAnswerkeyET));

            minus.setHint("-ve Q." + (i + 1));
            minus.setHintTextColor(getResources().getColor(R.color.createAnswerkeyET));

            linearLayout.addView(tx);
            linearLayout.addView(ansetable);
            linearLayout.addView(plus);
            linearLayout.addView(minus);
            linearLayout.addView(subjectTV1);
            // Heading only on the first row of each block, at indexes 0, QuePerSubject and
            // 2*QuePerSubject, matching the starts above; with QuePerSubject = 5 these are rows 0,
            // 5 and 10.
            if (i==0 || i==QuePerSubject || i==QuePerSubject*2) {

                linearLayout1.addView(subjectTV);

            }
            linearLayout1.addView(linearLayout);
            // Each question gets its own wrapper appended in order, so the vertical layout lists
            // questions 1 to N top to bottom.
            mLayout.addView(linearLayout1);


        }

    }

    /**
     * Binds the form's views to fields and sets the initial hidden state of the progress bar and
     * attachment-details input; onCreate calls it before any listener touches these fields.
     */
    public void creatingLayouts() {


        EditForBatch5 = (EditText) findViewById(R.id.EditForBatchTask);
        EditMessage5 = (EditText) findViewById(R.id.TaskRemark);
        AttachmentBrowser5 = (TextView) findViewById(R.id.AttachmentBrowserTask);
        AttachDetails5 = (EditText) findViewById(R.id.AttachDetailsTVTask);

        sendbutton5 = (Button) findViewById(R.id.btnAllotTask);

        TaskType5 = (Spinner) findViewById(R.id.SpinnerTaskType);
        ChapterName5 = (EditText) findViewById(R.id.TaskChapter);
        TotalQuestionsPerSubject5 = (EditText) findViewById(R.id.TaskTotalQue);
        TestDate5 = (EditText) findViewById(R.id.TestDate);
        TestStartingTime5 = (EditText) findViewById(R.id.TestStartingTime);

        subject15 =  (EditText) findViewById(R.id.subject1);
        subject25 =  (EditText) findViewById(R.id.subject2);
        subject35 =  (EditText) findViewById(R.id.subject3);

        subject115 =  (TextView) findViewById(R.id.subject11);
        subject215 =  (TextView) findViewById(R.id.subject21);
        subject315 =  (TextView) findViewById(R.id.subject31);

        TimeAllotted5 = (EditText) findViewById(R.id.TaskAllottedTime);
        NoOfSubjects5 =  (Spinner) findViewById(R.id.NoOfSubjects);
        LastDate5 = (EditText) findViewById(R.id.TaskLastDate);
        CutOffTime5 = (EditText) findViewById(R.id.TaskLastTime);

        Enteranswerkey5 = (TextView) findViewById(R.id.enteranswers);
        Progressbar5 = (ProgressBar) findViewById(R.id.ProgressbarTask);
        Progressbar5.setVisibility(View.GONE);


        // Attachment details stay hidden until a file is picked in onActivityResult.
        AttachDetails5.setVisibility(View.GONE);
    }

    /**
     * Opens a picker for any content type; the chosen file comes back to onActivityResult under
     * PICKFILE_RESULT_CODE.
     */
    public void AttachmentBrowserTaskEditTextClicked(View view) {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    // Keeps the URI for the later upload; a cancelled pick fails the RESULT_OK
                    // check and leaves uri and the form unchanged.
                    uri = data.getData();

                    // Maps the resolver's MIME type to an extension, for example application/pdf
                    // to pdf.
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));

                    AttachDetails5.setVisibility(View.VISIBLE);
                    // Setting non-empty text here is what makes the send handler take the upload
                    // branch.
                    AttachmentBrowser5.setText("File Selected now Click Send button");

                }
                break;
        }
    }

    /**
     * Reads every form value into finals first, so the asynchronous upload callbacks can still use
     * them after updateDatabase clears the fields.
     */
    public void btnAddOnClickTask(View view) {


        final String EditForBatch6 = EditForBatch5.getText().toString().trim();
        final String EditMessage6;
        final String AttachmentBrowser6 = AttachmentBrowser5.getText().toString().trim();
        final String AttachDetails6 = AttachDetails5.getText().toString().trim();
        // Group key from the launching intent's "Key_group" extra; it goes into the message and
        // prefixes the MySQL row keys.
        final String GroupKey6 = getIntent().getStringExtra("Key_group");
        final String ChapterName6;
        final String TestDate6,TestStartingTime6;
        final String TotalQuestions6;

        ChapterName6 = ChapterName5.getText().toString().trim();
        TestDate6=TestDate5.getText().toString().trim();
        TestStartingTime6=TestStartingTime5.getText().toString().trim();
        // The total question count across all subjects, not the per-subject count.
        TotalQuestions6 = String.valueOf(TQCreate);
        final String TimeAllotted6 = TimeAllotted5.getText().toString().trim();
        NoOfSubjects6=NoOfSubjects5.getSelectedItem().toString().trim();
        final String LastDate6 = LastDate5.getText().toString().trim();
        final String CutOffTime6 = CutOffTime5.getText().toString().trim();
        final String TaskType6 = TaskType5.getSelectedItem().toString().trim();


        final String EditMessage5New = EditMessage5.getText().toString().trim();
        // Builds the message body from the test fields, a fixed instruction line and the typed
        // remark, before any check runs.
        EditMessage6 = "Test Details\n\nTest ID/Name: " + ChapterName6 +"\nTest Date: "+TestDate6+"\nTest Starting Time: "+TestStartingTime6
                +"\n\nNumber of Questions: " + TotalQuestions6 + " Que\nTime Allotted: " + TimeAllotted6
                + " Minutes\nLast Date of Submission: " + LastDate6 + " By " + CutOffTime6+
                "\n\nRemark: \n" +
                "Write all answers in your copy, later you can enter them in online answersheet.\n"
                + EditMessage5.getText().toString().trim();


        final Date date = new Date();
        // strDate1 is 24-hour with seconds and names the uploaded file; strDate is 12-hour with
        // AM/PM and goes into the message. Both format in the device's default locale and time
        // zone.
        @SuppressLint("SimpleDateFormat") final String strDate1 = new SimpleDateFormat("E,dd-MMM-yyyy,HH:mm:ss").format(date);
        @SuppressLint("SimpleDateFormat") final String strDate = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(date);

                     /* If no attachment is selected, the test is posted without a file */
        if (TextUtils.isEmpty(AttachmentBrowser6)) {
                       /* To make sure ALL details have been entered correctly ad there is noo missing data
                       //as MySQL data tbale will need ehat data */
            for (int k = 0; k < allEds.size(); k++) {
                int n = k + 1;

                // Every answer, then every positive mark, then every negative mark must be
                // non-empty; the first empty one is focused and the send stops without writing
                // anything.
                if (TextUtils.isEmpty(allEds.get(k).getText().toString())) {

                    Toast.makeText(getApplicationContext(), "Please enter answer to Q.N. " + (n), Toast.LENGTH_SHORT).show();
                    allEds.get(k).requestFocus();
                    return;
                }
            }
            // Mark fields often hold values copied forward by the focus listeners, so usually only
            // the first rows need manual entry.
            for (int k = 0; k < allplus.size(); k++) {
                int n = k + 1;
                if (TextUtils.isEmpty(allplus.get(k).getText().toString())) {

                    Toast.makeText(getApplicationContext(), "Please enter +ve Marks for  Q.N. " + (n), Toast.LENGTH_SHORT).show();
                    allplus.get(k).requestFocus();
                    return;
                }
            }
            for (int k = 0; k < allminus.size(); k++) {
                int n = k + 1;
                if (TextUtils.isEmpty(allminus.get(k).getText().toString())) {

                    Toast.makeText(getApplicationContext(), "Please enter -ve Marks for  Q.N. " + (n), Toast.LENGTH_SHORT).show();
                    allminus.get(k).requestFocus();
                    return;
                }
            }


                    /* To make sure ALL details have been entered correctly */

            if (TaskType6.equals("Select Task"))
            {
                // "Select Task" is index 0 of the task spinner, so leaving the prompt selected
                // stops the send.
                Toast.makeText(getApplicationContext(), "Please select TASK TYPE from list", Toast.LENGTH_SHORT).show();
               TaskType5.requestFocus();
                return;
            }
            // The remaining header checks stop at the first empty field in this fixed order.
            if (TextUtils.isEmpty(ChapterName6)) {
                Toast.makeText(getApplicationContext(), "Please enter Test Name or Test ID", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(TestDate6))
            {
                Toast.makeText(getApplicationContext(), "Please enter Test Date", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(TestStartingTime6)) {
                Toast.makeText(getApplicationContext(), "Please enter Test Starting Time", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(TimeAllotted6))
            {
                Toast.makeText(getApplicationContext(), "Please enter time in minutes in which task has to be completed", Toast.LENGTH_SHORT).show();
                TimeAllotted5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(LastDate6))
            {
                Toast.makeText(getApplicationContext(), "Please enter LAST DATE by which task status must be submitted online", Toast.LENGTH_SHORT).show();
                LastDate5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(CutOffTime6))
            {
                Toast.makeText(getApplicationContext(), "Please enter cutoff time after which task status can not  be submitted online", Toast.LENGTH_SHORT).show();
                CutOffTime5.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(EditForBatch6))
            {
                Toast.makeText(getApplicationContext(), "Please enter Subject of this Task", Toast.LENGTH_SHORT).show();
                EditForBatch5.requestFocus();
                return;
            }
            // The remark is checked on its own text, since EditMessage6 always contains the fixed
            // details and is never empty.
            if (TextUtils.isEmpty(EditMessage5New))
            {
                Toast.makeText(getApplicationContext(), "Please enter remark for this task", Toast.LENGTH_SHORT).show();
                EditMessage5.requestFocus();
                return;

            }
            // Writes the Firebase message first because updateDatabase sets KeyNew, which the
            // MySQL task uses in every row key; the attachment fields are null on this path.
            updateDatabase(new ViewJoinedMessage(EditForBatch6, strDate, EditMessage6, null, null, null, GroupKey6, "TestCreated", ChapterName6,TotalQuestions6,TimeAllotted6,LastDate6,TaskType6,"open", NoOfSubjects6));


            // updateDatabase clears only the header fields, so the task can still read the answers
            // from allEds and the mark lists.
            new InserstQuestionsToMySql().execute("");
        } else {
                        /* To make sure all question data has been entered as entericng answetr for a question is mandatory.*/
            for (int k = 0; k < allEds.size(); k++) {
                // The attachment path repeats the same checks and adds one for attachment details,
                // all before anything is uploaded.
                int n = k + 1;
                if (TextUtils.isEmpty(allEds.get(k).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter answer to Q.N. " + (n), Toast.LENGTH_SHORT).show();
                    allEds.get(k).requestFocus();
                    return;
                }
            }
            for (int k = 0; k < allplus.size(); k++) {
                int n = k + 1;
                if (TextUtils.isEmpty(allplus.get(k).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter +ve Marks for  Q.N. " + (n), Toast.LENGTH_SHORT).show();
                    allplus.get(k).requestFocus();
                    return;
                }
            }
            for (int k = 0; k < allminus.size(); k++) {
                int n = k + 1;
                if (TextUtils.isEmpty(allminus.get(k).getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter -ve Marks for  Q.N. " + (n), Toast.LENGTH_SHORT).show();
                    allminus.get(k).requestFocus();
                    return;
                }
            }


                    /* To make sure ALL details have been entered correctly */

            if (TaskType6.equals("Select Task"))
            {
                Toast.makeText(getApplicationContext(), "Please select TASK TYPE from list", Toast.LENGTH_SHORT).show();
                TaskType5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(ChapterName6)) {
                Toast.makeText(getApplicationContext(), "Please enter Test Name ot ID", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(TestDate6))
            {
                Toast.makeText(getApplicationContext(), "Please enter Test Date", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(TestStartingTime6)) {
                Toast.makeText(getApplicationContext(), "Please enter Test Starting Time", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(TimeAllotted6))
            {
                Toast.makeText(getApplicationContext(), "Please enter time in minutes in which task has to be completed", Toast.LENGTH_SHORT).show();
                TimeAllotted5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(LastDate6))
            {
                Toast.makeText(getApplicationContext(), "Please enter LAST DATE by which task status must be submitted online", Toast.LENGTH_SHORT).show();
                LastDate5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(CutOffTime6))
            {
                Toast.makeText(getApplicationContext(), "Please enter cutoff time after which task status can not  be submitted online", Toast.LENGTH_SHORT).show();
                CutOffTime5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(EditForBatch6))
            {
                Toast.makeText(getApplicationContext(), "Please enter Subject of this Task", Toast.LENGTH_SHORT).show();
                EditForBatch5.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(EditMessage5New))
            {
                Toast.makeText(getApplicationContext(), "Please enter Remark relate to this Task", Toast.LENGTH_SHORT).show();
                EditMessage5.requestFocus();
                return;

            }
            // Only this path requires attachment details, since they describe the uploaded file.
            if (TextUtils.isEmpty(AttachDetails6))
            {
                Toast.makeText(getApplicationContext(), "Please enter attachment details", Toast.LENGTH_SHORT).show();
                AttachDetails5.requestFocus();
                return;

            }

            // The object name is the remark text plus the seconds-precision timestamp, so two
            // sends with the same remark in different seconds get separate objects.
            UploadTask uploadTask = storageRefrence.child(EditMessage5.getText().toString().trim() + "-" + strDate1).putFile(uri);

            // The bar is shown for the upload and hidden again by both the success and the failure
            // listener.
            Progressbar5.setVisibility(View.VISIBLE);
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Get task progress, including the number of bytes uploaded
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    // Example: 512 of 2048 bytes gives 25.0, truncated to 25 and shown as "25 %
                    // Completed".
                    System.out.println("Upload is " + progress + "% done");
                    int currentProgress = (int) progress;
                    Progressbar5.setProgress(currentProgress);
                    AttachmentBrowser5.setText(String.valueOf(currentProgress) + " % " + "Completed");

                }
            }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                    System.out.println("Upload is paused");
                    // A pause is only reported; nothing here resumes or restarts the upload.
                    Toast.makeText(getApplicationContext(), "Upload is paused, please Retry", Toast.LENGTH_SHORT).show();
                }
            });

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download link stored in the message comes from the finished upload's
                    // snapshot.
                    Progressbar5.setVisibility(View.GONE);
                    // Get a URL to the uploaded content
                    Uri downloadUrl = taskSnapshot.getDownloadUrl();


                    Toast.makeText(TaskAllotmentTestQuiz.this, "File Uploaded", Toast.LENGTH_LONG).show();


                    // Same message as the no-attachment path, but with the download URL, the
                    // attachment details and the extension filled in.
                    ViewJoinedMessage val = new ViewJoinedMessage(EditForBatch6, strDate, EditMessage6, downloadUrl.toString(), AttachDetails6, extension, GroupKey6, "TestCreated", ChapterName6,TotalQuestions6,TimeAllotted6,LastDate6,TaskType6,"open",NoOfSubjects6);

                    updateDatabase(val);



                    // Started after updateDatabase for the same reason as before: KeyNew must be
                    // set first.
                    new TaskAllotmentTestQuiz.InserstQuestionsToMySql().execute("");
                    AttachmentBrowser5.setHint("SUCCESSFUL ! , Attach more");
                    // Hides the details input again; updateDatabase has already cleared its text.
                    AttachDetails5.setVisibility(View.GONE);


                }
            });
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // On failure nothing is written to Firebase or MySQL, and the form keeps its
                    // values so send can be pressed again.
                    Progressbar5.setVisibility(View.GONE);
                    Toast.makeText(TaskAllotmentTestQuiz.this, "Unable to upload file, Try Again later", Toast.LENGTH_LONG).show();
                }
            });



        }
    }


    /**
     * Pushes a TaskSubmissionTestQuizMessage under a new child key of the "testanswerkey" node.
     */
    public void updatenewquestion(TaskSubmissionTestQuizMessage message) {

        databaseReference.child("testanswerkey").push().setValue(message);
    }

    public void updateDatabase(ViewJoinedMessage message) {

        // push() creates the child key on the client, so KeyNew is known at once, before the write
        // itself completes.
        DatabaseReference myRef1 = databaseReference.child("usersMI").push();

        KeyNew = myRef1.getKey();

        // The write runs asynchronously and its outcome is not observed here; the MySQL task is
        // started regardless.
        myRef1.setValue(message);

        // Clears the header fields after sending; the generated question rows and their lists are
        // kept, since the MySQL task still reads them.
        ChapterName5.setText(null);
        TotalQuestionsPerSubject5.setText(null);
        subject15.setText(null);
        subject25.setText(null);
        subject35.setText(null);
        TimeAllotted5.setText(null);
        LastDate5.setText(null);
        CutOffTime5.setText(null);
        EditForBatch5.setText(null);
        EditMessage5.setText(null);
        AttachDetails5.setText(null);
        AttachmentBrowser5.setText(null);
        // Back to the "Select Task" prompt at index 0.
        TaskType5.setSelection(0);

    }

    /**
     * Clears the same header fields as updateDatabase, without resetting the task-type spinner.
     */
    public void displayUsers(List<ViewJoinedMessage> userData) {

        ChapterName5.setText(null);
        TotalQuestionsPerSubject5.setText(null);
        subject15.setText(null);
        subject25.setText(null);
        subject35.setText(null);
        TimeAllotted5.setText(null);
        LastDate5.setText(null);
        CutOffTime5.setText(null);
        EditForBatch5.setText(null);
        EditMessage5.setText(null);
        AttachDetails5.setText(null);
        AttachmentBrowser5.setText(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the answer key to MySQL over JDBC off the UI thread; a progress dialog covers the
     * work, and onPostExecute finishes the activity on success.
     */
    private class InserstQuestionsToMySql extends AsyncTask<String, String, String> {
        /**
         * Default result text, replaced by the stack trace when an exception occurs.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog, dismissed in onPostExecute whatever the outcome.
            progress = ProgressDialog.show(TaskAllotmentTestQuiz.this, "Creating Questions....",
                    "Please Wait ....", true);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Loads the MySQL JDBC driver class so DriverManager can find it for the URL
                // below.
                Class.forName("com.mysql.jdbc.Driver");

                conn = DriverManager.getConnection(DB_URL, USER, PASS);

                // A null connection only marks failure; no statement runs.
                if (conn == null) {
                    success = false;
                } else {

                    /* Creating task key group key so that unique nes row can be  identified and perfond opearttion(insert/update/delete) on the basis of it*/

                    String taskKeyGroupKey = "", groupKeyTaskKey = "";
                    String strSQL = "";
                    String taskdetailssubjects="";

                    // Composite keys: group key then push key for the answer rows, push key then
                    // group key for the subjects row. With group key "G" and push key "K",
                    // question 3 gets groupkeytaskkeyqn "GK3".
                    groupKeyTaskKey = getIntent().getStringExtra("Key_group") + KeyNew;
                    taskKeyGroupKey = KeyNew + getIntent().getStringExtra("Key_group");

                    /* Values are bound as parameters so entered text can not alter the SQL */
                    strSQL = "INSERT INTO testanswerkey (groupkeytaskkey,qn,ans,plus,minus,groupkeytaskkeyqn,challangednos,challenged,subject)" + " VALUES(?, ?, ?, ?, ?, ?, 0, 0, ?);";
                    // One prepared statement is reused for every question; the challangednos and
                    // challenged columns start as literal 0.
                    PreparedStatement statement = conn.prepareStatement(strSQL);

                    for ( answerIndex = 0; answerIndex < allEds.size(); answerIndex++) {
                        questionNumber = answerIndex + 1;

                        String groupKeyTaskKeyQn = getIntent().getStringExtra("Key_group") + KeyNew + questionNumber;

                        // Captures the subject of the first question of each block, at the same
                        // indexes where CreateAnswerkey placed headings.
                        if(answerIndex==0){
                            sub1=allSubjectTV1.get(answerIndex).getText().toString().trim();
                        }else if(answerIndex==QuePerSubject){
                            sub2=allSubjectTV1.get(answerIndex).getText().toString().trim();
                        }else if(answerIndex==QuePerSubject*2){
                            sub3=allSubjectTV1.get(answerIndex).getText().toString().trim();
                        }

                        statement.setString(1, groupKeyTaskKey);
                        statement.setString(2, String.valueOf(questionNumber));
                        // Answer and marks are stored lowercased and trimmed, so an answer typed
                        // as " B " is stored as "b"; the subject label keeps its case.
                        statement.setString(3, allEds.get(answerIndex).getText().toString().toLowerCase().trim());
                        statement.setString(4, allplus.get(answerIndex).getText().toString().toLowerCase().trim());
                        statement.setString(5, allminus.get(answerIndex).getText().toString().toLowerCase().trim());
                        statement.setString(6, groupKeyTaskKeyQn);
                        statement.setString(7, allSubjectTV1.get(answerIndex).getText().toString().trim());
                        // Each row executes on its own with JDBC's default auto-commit, so an
                        // exception midway leaves the earlier rows in place.
                        statement.execute();
                    }

                    PreparedStatement subjectsStatement = null;
                    // The number of subject columns follows NoOfSubjects; for example 2 writes
                    // sub1 and sub2 only, and any other value writes no subjects row.
                    if(NoOfSubjects==3){
                        taskdetailssubjects="INSERT INTO taskdetailssubjects (taskkeygroupkey,sub1,sub2,sub3)"+" VALUES(?,?,?,?)";
                        subjectsStatement = conn.prepareStatement(taskdetailssubjects);
                        subjectsStatement.setString(1, taskKeyGroupKey);
                        subjectsStatement.setString(2, sub1);
                        subjectsStatement.setString(3, sub2);
                        subjectsStatement.setString(4, sub3);

                    }else if(NoOfSubjects==2){
                        taskdetailssubjects="INSERT INTO taskdetailssubjects (taskkeygroupkey,sub1,sub2)"+" VALUES(?,?,?)";
                        subjectsStatement = conn.prepareStatement(taskdetailssubjects);
                        subjectsStatement.setString(1, taskKeyGroupKey);
                        subjectsStatement.setString(2, sub1);
                        subjectsStatement.setString(3, sub2);
                    }
                    else if(NoOfSubjects==1){
                        taskdetailssubjects="INSERT INTO taskdetailssubjects (taskkeygroupkey,sub1)"+" VALUES(?,?)";
                        subjectsStatement = conn.prepareStatement(taskdetailssubjects);
                        subjectsStatement.setString(1, taskKeyGroupKey);
                        subjectsStatement.setString(2, sub1);
                    }
                    // Runs only when one of the three branches prepared a statement.
                    if (subjectsStatement != null) {
                        subjectsStatement.execute();
                        subjectsStatement.close();
                    }


                    // Reaching this point marks success; the connection stays open until
                    // onPostExecute.
                    statement.close();
                    success = true;
                }
            } catch (Exception e) {
                // Any failure, from driver loading to a single insert, lands here: the trace goes
                // to the log and into msg, success becomes false and conn is closed with errors
                // ignored.
                e.printStackTrace();

                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();

                success = false;
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e1) {
                    }
                }
            }


            // The returned text reaches onPostExecute, which decides only on success.
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses the dialog from onPreExecute before reacting to the result.
            progress.dismiss();

            if (!success) {
                // Shown for every failure; the activity stays open so the user can send again.
                Toast.makeText(TaskAllotmentTestQuiz.this, "Challenge Failed, Try Again later", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // On success the connection is closed here, then the activity finishes and
                    // leaves the form.
                    conn.close();
                    finish();

                } catch (Exception e) {
                }
            }
        }
    }
}
