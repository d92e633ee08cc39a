/*
 * Collects the details of a task for a group (type, chapter, question count, allotted minutes, due
 * date and cutoff time, subject and remark), checks them in a fixed order and pushes one
 * ViewJoinedMessage record under usersMI in the Firebase database. The user may first pick a file
 * through the system content picker; onActivityResult keeps its Uri and extension and sets the
 * attachment text, and that text makes btnAddOnClickTask upload the file to Firebase Storage
 * before the record is written with the download URL. The group key comes from the launching
 * intent's Key_group extra. Once a record is sent, the input fields are cleared and the activity
 * finishes.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskAllotment extends AppCompatActivity {

    /**
     * Bound in creatingLayouts; TaskType5 is the same spinner view that onCreate fills with task
     * categories.
     */
    private Spinner TaskType5;
    private EditText ChapterName5, TotalQuestions5, TimeAllotted5, LastDate5, CutOffTime5;
    public EditText EditForBatch5;
    public EditText EditMessage5;
    private TextView AttachmentBrowser1;
    public TextView GroupName;
    public TextView GroupKey;
    public TextView StudentList;
    Button sendbutton5;
    public EditText AttachDetails5;
    public TextView AttachmentBrowser5;
    public ProgressBar myProgressBar;
    private ProgressBar Progressbar5;
    public static TextView textViewEmptyView;
    DatabaseReference databaseReference;

    private LinearLayoutManager mLayoutManager;


    /**
     * Extension of the picked attachment, set in onActivityResult and stored with the record; it
     * is null when no file was picked or when the content type has no known extension.
     */
    public String extension;
    /**
     * Content Uri of the picked file; only the upload branch of btnAddOnClickTask reads it.
     */
    private Uri uri = null;
    /**
     * Request code that onActivityResult matches to recognise the file picker's result.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    public static final String TAG = "FIREBASE";
    /**
     * Root of Firebase Storage; each upload is stored directly under it, named from the remark and
     * a timestamp.
     */
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_allotment);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();

        // Same view as TaskType5. Entry 0, Select Task, is a placeholder: validation rejects it,
        // and updateDatabase resets the spinner back to it.
        Spinner spinner = (Spinner) findViewById(R.id.SpinnerTaskType);

        // Spinner Drop down elements
        String[] categories = {"Select Task","DPP","CPP","DPA","Assignment","Learning Task","Home Work","Practice Sheet"};
        // Creating adapter for spinner
        ArrayAdapter<String> spinerdataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        spinerdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(spinerdataAdapter);

    }

    public void creatingLayouts() {
        EditForBatch5 = (EditText)findViewById(R.id.EditForBatchTask);
        EditMessage5 = (EditText)findViewById(R.id.TaskRemark);
        AttachmentBrowser5 = (TextView)findViewById(R.id.AttachmentBrowserTask);
        AttachDetails5 = (EditText)findViewById(R.id.AttachDetailsTVTask);
        sendbutton5 = (Button)findViewById(R.id.btnAllotTask);
        TaskType5 = (Spinner)findViewById(R.id.SpinnerTaskType);
        ChapterName5 = (EditText)findViewById(R.id.TaskChapter);
        TotalQuestions5 = (EditText)findViewById(R.id.TaskTotalQue);
        TimeAllotted5 = (EditText)findViewById(R.id.TaskAllottedTime);
        LastDate5 = (EditText)findViewById(R.id.TaskLastDate);
        CutOffTime5 = (EditText)findViewById(R.id.TaskLastTime);
        Progressbar5 = (ProgressBar)findViewById(R.id.ProgressbarTask);
        // The progress bar and the attachment details field stay hidden until an upload starts or
        // a file is picked.
        Progressbar5.setVisibility(View.GONE);
        AttachDetails5.setVisibility(View.GONE);
    }

    public void AttachmentBrowserTaskEditTextClicked(View v){

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent,PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PICKFILE_RESULT_CODE:
                // A cancelled pick leaves uri, extension and the attachment text as they were.
                if(resultCode==RESULT_OK){
                    uri = data.getData();
                    // The extension is derived from the content resolver's MIME type, for example
                    // image/png gives png.
                    extension=MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
                    AttachDetails5.setVisibility(View.VISIBLE);
                    // This non-empty text is what switches btnAddOnClickTask to the upload branch.
                    AttachmentBrowser5.setText("File Selected now Click Send button");

                }
                break;
        }
    }

    public void btnAddOnClickTask(View view){

        // Every input is read and trimmed first, so text made only of spaces counts as empty in
        // the checks below.
        String forBatch = EditForBatch5.getText().toString().trim();
        String remark = EditMessage5.getText().toString().trim();
        // The emptiness of this text chooses the branch: empty means a record without a file,
        // anything else means upload first.
        String attachmentbrowser = AttachmentBrowser5.getText().toString().trim();
        String attachmentDetail = AttachDetails5.getText().toString().trim();
        // Key of the group this task belongs to, passed by the starting activity; null if the
        // extra is absent.
        String keyString = getIntent().getStringExtra("Key_group");
        String chaptername = ChapterName5.getText().toString().trim();
        String totalQuestion = TotalQuestions5.getText().toString().trim();
        String timeAllotted = TimeAllotted5.getText().toString().trim();
        String lastDate = LastDate5.getText().toString().trim();
        String cutoffTime = CutOffTime5.getText().toString().trim();
        String tasktype = TaskType5.getSelectedItem().toString().trim();
        // Readable summary stored with the record. The cutoff time reaches the record only through
        // this text, since the constructor receives lastDate but not cutoffTime.
        String taskDetail = "Task Details"+"\n"+
                "TaskType: "+tasktype+"\n"+
                "Chapter: "+chaptername+"\n"+
                "Number of Questions: "+totalQuestion+" Que"+"\n"+
                "Time Allotted: "+timeAllotted+" Minutes"+"\n"+
                "Last Date of Submission: "+lastDate+" By "+cutoffTime+"\n"+
                "Remark: "+"\n"+ EditMessage5.getText().toString().trim();

        Date d1 = new Date();
        // format1 gives the displayed time with a 12-hour clock and AM/PM. format2 uses a 24-hour
        // clock with seconds and also names the uploaded file. Both use the device's default
        // locale and time zone.
        SimpleDateFormat format1 = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a");
        String date = format1.format(d1);
        SimpleDateFormat format2 = new SimpleDateFormat("E,dd-MMM-yyyy,HH:mm:ss");
        String date2 = format2.format(d1);

        ViewJoinedMessage groupMessage;

        // Both branches check the same fields in the same order and report only the first empty
        // one; the upload branch also requires attachment details.
        if(TextUtils.isEmpty(attachmentbrowser)){
            if(tasktype.equals("Select Task")) {
                Toast.makeText(getApplicationContext(), "Please select TASK TYPE from list", Toast.LENGTH_SHORT).show();
                TaskType5.requestFocus();
            }
            else if(TextUtils.isEmpty(chaptername)) {
                Toast.makeText(getApplicationContext(), "Please enter Chapter Name", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
            }
            else if(TextUtils.isEmpty(totalQuestion)) {

                Toast.makeText(getApplicationContext(), "Please enter Total Number of Questions for this task", Toast.LENGTH_SHORT).show();
                TotalQuestions5.requestFocus();
            }
            else if(TextUtils.isEmpty(timeAllotted)) {

                Toast.makeText(getApplicationContext(), "Please enter time in minutes in which task has to be completed", Toast.LENGTH_SHORT).show();
                TimeAllotted5.requestFocus();
            }
            else if(TextUtils.isEmpty(lastDate)) {

                Toast.makeText(getApplicationContext(), "Please enter LAST DATE by which task status must be submitted online", Toast.LENGTH_SHORT).show();
                LastDate5.requestFocus();
            }
            else if(TextUtils.isEmpty(cutoffTime)) {

                Toast.makeText(getApplicationContext(), "Please enter cutoff time after which task status can not  be submitted online"
                        , Toast.LENGTH_SHORT).show();
                CutOffTime5.requestFocus();
            }
            else if(TextUtils.isEmpty(forBatch)) {

                Toast.makeText(getApplicationContext(), "Please enter Subject of this Task", Toast.LENGTH_SHORT).show();
                EditForBatch5.requestFocus();
            }
            else if(TextUtils.isEmpty(remark)){
                Toast.makeText(getApplicationContext(), "Please enter remark for this task", Toast.LENGTH_SHORT).show();
                EditMessage5.requestFocus();
            }
            else {
                // Without a file, the download URL, the attachment details and the extension are
                // null, and the status starts as Allotted.
                groupMessage = new ViewJoinedMessage(forBatch, date, taskDetail, null, null
                        , null,keyString,"Allotted",chaptername,totalQuestion,timeAllotted,lastDate,tasktype,null,null);
                updateDatabase(groupMessage);
                // finish runs right after setValue is issued; the Firebase client sends the write
                // asynchronously and it is not awaited here.
                finish();
            }
        }
        else {
            if(tasktype.equals("Select Task")) {
                Toast.makeText(getApplicationContext(), "Please select TASK TYPE from list", Toast.LENGTH_SHORT).show();
                TaskType5.requestFocus();
            }
            else if(TextUtils.isEmpty(chaptername)) {
                Toast.makeText(getApplicationContext(), "Please enter Chapter Name", Toast.LENGTH_SHORT).show();
                ChapterName5.requestFocus();
            }
            else if(TextUtils.isEmpty(totalQuestion)) {

                Toast.makeText(getApplicationContext(), "Please enter Total Number of Questions for this task", Toast.LENGTH_SHORT).show();
                TotalQuestions5.requestFocus();
            }
            else if(TextUtils.isEmpty(timeAllotted)) {

                Toast.makeText(getApplicationContext(), "Please enter time in minutes in which task has to be completed", Toast.LENGTH_SHORT).show();
                TimeAllotted5.requestFocus();
            }
            else if(TextUtils.isEmpty(lastDate)) {

                Toast.makeText(getApplicationContext(), "Please enter LAST DATE by which task status must be submitted online", Toast.LENGTH_SHORT).show();
                LastDate5.requestFocus();
            }
            else if(TextUtils.isEmpty(cutoffTime)) {

                Toast.makeText(getApplicationContext(), "Please enter cutoff time after which task status can not  be submitted online"
                        , Toast.LENGTH_SHORT).show();
                CutOffTime5.requestFocus();
            }
            else if(TextUtils.isEmpty(forBatch)) {

                Toast.makeText(getApplicationContext(), "Please enter Subject of this Task", Toast.LENGTH_SHORT).show();
                EditForBatch5.requestFocus();
            }
            else if(TextUtils.isEmpty(remark)) {

                Toast.makeText(getApplicationContext(), "Please enter Remark relate to this Task", Toast.LENGTH_SHORT).show();
                EditMessage5.requestFocus();

            }
            else if(TextUtils.isEmpty(attachmentDetail)) {

                Toast.makeText(getApplicationContext(), "Please enter attachment details", Toast.LENGTH_SHORT).show();
                AttachDetails5.requestFocus();
            }
            else {

                // The object name is the remark, a hyphen and the 24-hour timestamp, so two
                // uploads with the same remark in the same second get the same name.
                StorageReference filepath = storageRefrence.child(remark+"-"+ date2);
                UploadTask uploadTask = filepath.putFile(uri);
                // The bar is shown only after the upload has started. Send stays off while it runs.
                Progressbar5.setVisibility(View.VISIBLE);
                sendbutton5.setEnabled(false);

                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage sent: 512 of 2048 bytes gives 25.0, which is truncated to 25
                        // and shown as "25 % Completed".
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                .getTotalByteCount();
                        System.out.println("Upload is " + progress + "% done");
                        int currentprogress = (int) progress;
                        Progressbar5.setProgress(currentprogress);
                        AttachmentBrowser5.setText(currentprogress + " % Completed");
                    }
                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("Upload is paused");
                    }
                });

                // Only the success path writes the record and closes the screen. On a failure the
                // activity stays open with its fields filled, and Send works again.
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Progressbar5.setVisibility(View.GONE);
                        // The download URL from the finished upload is the link stored in the
                        // record.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        Toast.makeText(TaskAllotment.this, "File Uploaded", Toast.LENGTH_LONG).show();
                        // Same fields as the record without a file, plus the download URL, the
                        // attachment details and the extension from the pick.
                        final ViewJoinedMessage
                                groupMessage = new ViewJoinedMessage(forBatch, date, taskDetail,
                                downloadUrl.toString(), attachmentDetail, extension,keyString,"Allotted",chaptername,totalQuestion,timeAllotted,lastDate,tasktype,null,null);
                        updateDatabase(groupMessage);
                        // updateDatabase has just cleared the attachment text, so this hint is
                        // what shows until finish closes the screen.
                        AttachmentBrowser5.setHint("SUCCESSFUL ! , Attach more");
                        AttachDetails5.setVisibility(View.GONE);
                        finish();
                    }
                });
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The picked uri is kept, so pressing Send again uploads the same file
                        // again.
                        Progressbar5.setVisibility(View.GONE);
                        sendbutton5.setEnabled(true);
                        Toast.makeText(TaskAllotment.this, "Unable to upload file, Try Again later", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }
    }

    /**
     * Pushes the record under a new unique child of usersMI, then clears every input and resets
     * the spinner to its placeholder. Clearing the attachment text means a later send takes the
     * no-file branch unless a new file is picked.
     */
    public void updateDatabase(ViewJoinedMessage groupMessage){
        databaseReference.child("usersMI").push().setValue(groupMessage);
        ChapterName5.setText(null);
        TotalQuestions5.setText(null);
        TimeAllotted5.setText(null);
        LastDate5.setText(null);
        CutOffTime5.setText(null);
        EditForBatch5.setText(null);
        EditMessage5.setText(null);
        AttachDetails5.setText(null);
        AttachmentBrowser5.setText(null);
        TaskType5.setSelection(0);
    }

    /**
     * Clears the same fields as updateDatabase but leaves the spinner selection unchanged.
     */
    public void displayUsers(List<ViewJoinedMessage> listUsers) {
        ChapterName5.setText(null);
        TotalQuestions5.setText(null);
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
}
