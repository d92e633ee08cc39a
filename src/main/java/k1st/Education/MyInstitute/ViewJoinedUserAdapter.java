/*
 * Binds the posts of a joined group into a RecyclerView list, one row per post, showing its batch,
 * time, message, an optional attachment link and action buttons picked by the post's task status.
 * Each button click reads the "usersMI" node in Firebase and finds the node whose time and message
 * match the row. It then uses that node's key with the group key to look up local submission and
 * answer-key records before opening a task, test, result or answer-sheet screen. Attachments go
 * through DownloadManager, and the onComplete receiver redraws the downloading row when the file
 * arrives. For a test whose answer key is not yet stored locally, the click handler copies the row
 * into adapter fields and DownloadQuestionsForTest fetches the key over JDBC before opening the
 * test.
 */
package k1st.Education.MyInstitute;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ViewJoinedUserAdapter extends RecyclerView.Adapter<ViewJoinedUserAdapter.MyViewHolder>
{
    /**
     * Name of the private SharedPreferences file that every click handler reads for the "name" and
     * "key" entries.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * The numbered fields hold the values of the last row whose answer sheet was requested. The
     * submit handler writes them before starting DownloadQuestionsForTest, and onPostExecute reads
     * them back. A second request made before the task ends therefore replaces them.
     */
    public String groupkeytaskkey1,ChapterName7,TaskType7,TimeAllotted7,NoOfSubject7,TotalQue7,GroupKey7,TaskKey7,TimeGiven7,DueOn7;
    /**
     * Several paths cast this context to Activity or ViewJoinedMainActivity, so the adapter must
     * be created with that activity.
     */
    private final Context mContext;
    /**
     * The adapter's own list: setData copies the rows in, so changes to the caller's list later do
     * not reach the rows shown.
     */
    private List<ViewJoinedMessage> userList=new ArrayList<>();
    /**
     * Root of the Firebase database. Every click handler queries the "usersMI" child from here.
     */
    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();
    /**
     * dbManager and success are shared with DownloadQuestionsForTest: doInBackground sets success
     * and onPostExecute reads it on the UI thread.
     */
    private DBManager dbManager;private boolean success=false;Connection conn;
    /**
     * Obtained from the system service on each download click and used to enqueue the request.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue. It is also stored in list so the completion receiver can
     * match it.
     */
    private long refid;
    /**
     * Ids of pending downloads. It is cleared before each enqueue, so it holds at most the most
     * recent id. The receiver treats an empty list as "all done".
     */
    ArrayList<Long> list = new ArrayList<>();
    private Uri Download_Uri,Download_Uri1;
    /**
     * Adapter position of the row whose download was started last. The receiver asks for this row
     * to be rebound when the download completes.
     */
    private int positionDownloading;
    private ArrayList<ViewJoinedMessage> itemArrayList;
    /**
     * One flag for the whole adapter, not per row. It is false while a submit request is waiting
     * on Firebase or on the answer-key task. The countdown started by the test button polls it
     * every second to restore the button.
     */
    public boolean is_updated;
    private long lastClickTime = 0;
    /**
     * Prefix of the countdown text on the test button. The Firebase callback changes it to report
     * progress and sets it back to "Wait ....".
     */
    public String Message1="Wait ....";
    /**
     * Registers onComplete for download-complete broadcasts on the given context. onDestroy must
     * be called to unregister it, because RecyclerView adapters get no lifecycle callbacks of
     * their own.
     */
    public ViewJoinedUserAdapter(Context context) {
        this.mContext = context;
        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Replaces the contents and redraws every row. Passing the adapter's own list would clear it
     * before the copy and leave it empty.
     */
    public void setData(List<ViewJoinedMessage> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }

    /**
     * Inflates one row layout per new holder. The holder finds its views once, and
     * onBindViewHolder reuses them for later positions.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewjoined_singleitem, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Runs for every row shown or recycled, so each branch below sets visibility, enablement and
     * listeners again. This stops a recycled holder from keeping state from an earlier row. The
     * listeners capture this bind's user, holder and position.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ViewJoinedMessage user = userList.get(position);
        holder.ForBatch2.setText(user.getForBatch() );
        holder.Time2.setText(user.getTime());

        holder.Message2.setText(user.getMessage());
        // The attachment line is hidden when there is no attachment name, or when the status is
        // "TestCreated" even if an attachment exists.
        if(TextUtils.isEmpty(user.getAttachDetails()))
        {
            holder.DownloadTV2.setVisibility(View.GONE);

        }
        else
        {
            if(user.getTaskstatus()!=null && user.getTaskstatus().equals("TestCreated"))
            {
                holder.DownloadTV2.setVisibility(View.GONE);

            }
            else
            {
                // A holder may come back disabled from a download, or hidden by another row.
                holder.DownloadTV2.setVisibility(View.VISIBLE);
                holder.DownloadTV2.setEnabled(true);
                // Expected local copy: for attachment "Notes" with extension "pdf", this is
                // Downloads, then the app's subfolder, then "Notes.pdf". The download request
                // below writes to the same relative path, so a finished download flips this row to
                // the open label on the next bind.
                String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
                File destFile;
                destFile = new File(root + "/My Rank Booster/" + userList.get(position).getAttachDetails() + "." + userList.get(position).getExtension());
                if (destFile.exists()) {
                    //Attachment already downloaded
                    holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                    holder.DownloadTV2.setText("Click to Open: "+user.getAttachDetails()+"."+user.getExtension());
                } else {
                    //Attachment not downloaded yet
                    holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                    holder.DownloadTV2.setText("Click to Download: "+user.getAttachDetails()+"."+user.getExtension());
                }
            }

        }

        // The label is hidden first because only the "TestCreated" branch shows it, and recycled
        // holders must not keep it.
        holder.TestNotStartedTV.setVisibility(View.GONE);
        // Visibility by status. null hides every action. "TestCreated" shows only the not-started
        // label. "Submission Closed" shows the result and answer-sheet buttons. Any other status
        // shows one submit button chosen by task type, plus the result button.
        if(user.getTaskstatus()==null)
        {
            holder.SubmitTaskTV2.setVisibility(View.GONE);
            holder.ViewTasksubmissionTV2.setVisibility(View.GONE);
            holder.SubmitTaskTVNT2.setVisibility(View.GONE);
            holder.ViewOMR.setVisibility(View.GONE);
        }
        else if(user.getTaskstatus().equals("TestCreated")){
            holder.ViewTasksubmissionTV2.setVisibility(View.GONE);
            holder.ViewOMR.setVisibility(View.GONE);
            holder.SubmitTaskTV2.setVisibility(View.GONE);
            holder.SubmitTaskTVNT2.setVisibility(View.GONE);
            holder.TestNotStartedTV.setVisibility(View.VISIBLE);

        }
        else if(user.getTaskstatus().equals("Submission Closed"))
        {
            holder.ViewTasksubmissionTV2.setVisibility(View.VISIBLE);
            holder.ViewOMR.setVisibility(View.VISIBLE);
            holder.SubmitTaskTV2.setVisibility(View.GONE);
            holder.SubmitTaskTVNT2.setVisibility(View.GONE);
        }
        else
        {
            // For any non-null status other than the two named above, the task type must be
            // non-null, or this comparison throws.
            if(user.getTasktype().equals("Test")){
                holder.SubmitTaskTVNT2.setVisibility(View.GONE);
                holder.SubmitTaskTV2.setVisibility(View.VISIBLE);
            }
            else{
                holder.SubmitTaskTV2.setVisibility(View.GONE);
                holder.SubmitTaskTVNT2.setVisibility(View.VISIBLE);
            }
            holder.ViewTasksubmissionTV2.setVisibility(View.VISIBLE);
            holder.ViewOMR.setVisibility(View.GONE);
        }


        // Checked on every bind. When the storage permission is missing on API 23 and above, this
        // asks the activity to request it. The bind carries on whatever the answer is.
        isStoragePermissionGranted();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Binding any row sets the shared flag to true. If a submit is still pending, the
        // countdown on that button then restores it on its next tick.
        is_updated=true;
        holder.SubmitTaskTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a request as pending and disables the button against repeated taps until
                // the flag is set again.
                is_updated=false;
                holder.SubmitTaskTV2.setEnabled(false);
                holder.SubmitTaskTV2.setTextKeepState("Wait..... ");
                // Ticks every second for 60 seconds. Each tick either restores the button, when
                // the request has finished, or shows Message1 with the whole seconds left. For
                // example, 45,000 ms left shows "… seconds remaining: 45".
                new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if(is_updated){
                            cancel();
                            holder.SubmitTaskTV2.setTextKeepState("Submit Test");
                            holder.SubmitTaskTV2.setEnabled(true);
                        }else {
                            holder.SubmitTaskTV2.setTextKeepState(""+Message1+" seconds remaining: " + millisUntilFinished / 1000);
                        }
                    }

                    // After 60 seconds, the button stays disabled with a retry hint unless the
                    // flag was set to true by then.
                    public void onFinish() {
                        if(is_updated){
                            cancel();
                            holder.SubmitTaskTV2.setText("Submit Test");
                            holder.SubmitTaskTV2.setEnabled(true);
                        }else {
                            holder.SubmitTaskTV2.setText("Press Back and Try again");
                        }
                    }
                }.start();

                // A single read of every "usersMI" node with this row's group key. The loop then
                // picks the node whose time and message equal the row's. TextUtils.equals lets two
                // null messages match. The chosen node's key serves as the task key.
                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage data = snapshot.getValue(ViewJoinedMessage.class);
                            String messagekey= snapshot.getKey().toString().trim();


                            if (user.getTime().equals(data.getTime()) && TextUtils.equals(user.getMessage(), data.getMessage())) {
                                // The bound row's status decides here, not the status in the
                                // freshly read node.
                                if (user.getTaskstatus().equals("Submission Closed")) {
                                    Toast.makeText(mContext, "Sorry! you can not submit this task, as submission is  closed by your teacher.", Toast.LENGTH_LONG).show();
                                    holder.SubmitTaskTV2.setText("Submit Test");
                                    holder.SubmitTaskTV2.setEnabled(true);
                                    is_updated=true;
                                }
                                else {
                                    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    String name1 = settings.getString("name", "not found");
                                    String key1 = settings.getString("key", "not found");
                                    String messagekey2 = snapshot.getKey().toString();
                                    String mobkey= key1+messagekey2;
                                    DBManager dbManager = new DBManager(mContext);
                                    dbManager.open();
                                    // The submission lookup key is task key followed by group key.
                                    // The answer-key lookup below uses group key followed by task
                                    // key. For group "G1" and task "T9", that gives "T9G1" here
                                    // and "G1T9" below. A result of 1 is taken to mean already
                                    // submitted.
                                    int a= dbManager.CheckIfLOcalTaskDetailsExists(messagekey2+user.getGroupkey());
                                    dbManager.close();
                                    if(a==1)
                                    {
                                        Toast.makeText(mContext, "This task has already been submitted by you.", Toast.LENGTH_SHORT).show();
                                        holder.SubmitTaskTV2.setText("Submit Test");
                                        holder.SubmitTaskTV2.setEnabled(true);
                                        is_updated=true;
                                    }

                                    else{
                                        holder.SubmitTaskTV2.setText("Redirecting to Test/Quiz..... ");
                                        Message1="Redirecting to Test/Quiz .. ";
                                        // Resets the shared reference to the database root before
                                        // the next steps.
                                        databaseReference = FirebaseDatabase.getInstance().getReference();
                                        DBManager dbManager1 = new DBManager(mContext);

                                        dbManager1.open();
                                        int a1= dbManager1.taskdownloadedquery(user.getGroupkey()+messagekey);
                                        dbManager1.close();
                                        // If the flag became true while Firebase was answering,
                                        // for example because a row was rebound, the test is not
                                        // opened and the button offers a retry.
                                        if(!is_updated) {
                                            // A result of 1 means the answer key for this group
                                            // and task is already stored, so the test opens at
                                            // once. Otherwise the key is fetched first.
                                            if (a1 == 1) {
                                                holder.SubmitTaskTV2.setText("Opening Test ......");
                                                Intent intent = new Intent(mContext, TaskSubmissionTestQuiz.class).putExtra("Task_Type", user.getTasktype());
                                                intent.putExtra("Chapter_Name", user.getChaptername());
                                                intent.putExtra("Time_Allotted", user.getTimeallotted());
                                                intent.putExtra("Total_Questions", user.getTotalque());
                                                intent.putExtra("No_of_Subjects", user.getNoofsubjects());
                                                intent.putExtra("Group_Key", user.getGroupkey());
                                                intent.putExtra("Task_Key", messagekey2);
                                                intent.putExtra("Task_GivenOn", user.getTime());
                                                intent.putExtra("Task_DueOn", user.getLastdate());
                                                // REORDER_TO_FRONT brings a running instance of the
                                                // test screen to the front instead of stacking a new
                                                // one.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                mContext.startActivity(intent);
                                                holder.SubmitTaskTV2.setText("Submit Test");
                                                holder.SubmitTaskTV2.setEnabled(true);
                                                Message1="Wait ....";
                                                is_updated=true;
                                            } else {
                                                holder.SubmitTaskTV2.setText("Creating Answersheet ....");
                                                Message1="Creating Answersheet .. ";
                                                // Copies the row into the shared fields that
                                                // DownloadQuestionsForTest reads, because the task
                                                // has no parameters of its own.
                                                groupkeytaskkey1 = user.getGroupkey() + messagekey2;

                                                TaskType7 = user.getTasktype();
                                                ChapterName7 = user.getChaptername();
                                                TimeAllotted7 = user.getTimeallotted();
                                                TotalQue7 = user.getTotalque();
                                                GroupKey7 = user.getGroupkey();
                                                TaskKey7 = messagekey2;
                                                TimeGiven7 = user.getTime();
                                                DueOn7 = user.getLastdate();
                                                NoOfSubject7 = user.getNoofsubjects();
                                                // execute returns at once, so the labels below are
                                                // set before the answer key arrives. The test screen
                                                // opens later from onPostExecute, and only that sets
                                                // the flag back to true.
                                                new DownloadQuestionsForTest().execute("");

                                                holder.SubmitTaskTV2.setText("Answersheet Created , Redirecting ..");
                                                holder.SubmitTaskTV2.setText("Submit Test");
                                                holder.SubmitTaskTV2.setEnabled(true);
                                                Message1="Wait ....";
                                            }
                                        }
                                        else{
                                            is_updated=true;
                                            holder.SubmitTaskTV2.setText("ReTry Submit Test");
                                            holder.SubmitTaskTV2.setEnabled(true);
                                        }

                                        Message1="Wait ....";
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });

        is_updated=true;
        // Submit path for tasks that are not tests. It uses the same node match and local
        // submission check, but starts no countdown and needs no answer key.
        holder.SubmitTaskTVNT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_updated=false;
                holder.SubmitTaskTVNT2.setEnabled(false);
                holder.SubmitTaskTVNT2.setText("Wait...........");
                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage data = snapshot.getValue(ViewJoinedMessage.class);


                            if (user.getTime().equals(data.getTime()) && TextUtils.equals(user.getMessage(), data.getMessage())) {
                                if (user.getTaskstatus().equals("Submission Closed")) {
                                    Toast.makeText(mContext, "Sorry! you can not submit this task, as submission is  closed by your teacher.", Toast.LENGTH_LONG).show();
                                    holder.SubmitTaskTVNT2.setText("Submit Task");
                                    holder.SubmitTaskTVNT2.setEnabled(true);
                                }
                                else {
                                    holder.SubmitTaskTVNT2.setText("Checking ... Task is open?");
                                    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    String name1 = settings.getString("name", "not found");
                                    String key1 = settings.getString("key", "not found");
                                    String messagekey = snapshot.getKey().toString();
                                    String mobkey= key1+messagekey;

                                    DBManager dbManager = new DBManager(mContext);
                                    dbManager.open();
                                    int a= dbManager.CheckIfLOcalTaskDetailsExists(messagekey+user.getGroupkey());
                                    dbManager.close();
                                    if(a==1)
                                    {
                                        Toast.makeText(mContext, "This task has already been submitted by you.", Toast.LENGTH_SHORT).show();
                                        holder.SubmitTaskTVNT2.setText("Submit Task");
                                        holder.SubmitTaskTVNT2.setEnabled(true);
                                    }

                                    else{
                                        // The shared flag is checked again here, as in the test
                                        // path. If another bind reset it while this read was
                                        // pending, the task screen is not opened and the button
                                        // shows "ReTry".
                                        if(!is_updated) {
                                            holder.SubmitTaskTVNT2.setText("Opening OtherTask ");
                                            Intent intent = new Intent(mContext, TaskSubmission.class).putExtra("Task_Type", user.getTasktype());
                                            intent.putExtra("Chapter_Name", user.getChaptername());
                                            intent.putExtra("Time_Allotted", user.getTimeallotted());
                                            intent.putExtra("Total_Questions", user.getTotalque());
                                            intent.putExtra("Group_Key", user.getGroupkey());
                                            intent.putExtra("Task_Key", messagekey);
                                            intent.putExtra("Task_GivenOn", user.getTime());
                                            intent.putExtra("Task_DueOn", user.getLastdate());
                                            mContext.startActivity(intent);
                                            holder.SubmitTaskTVNT2.setText("Submit Task");
                                            holder.SubmitTaskTVNT2.setEnabled(true);
                                            is_updated=true;
                                        }else{
                                            holder.SubmitTaskTVNT2.setText("ReTry");
                                            holder.SubmitTaskTVNT2.setEnabled(true);
                                        }
                                    }
                                }


                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });




            }
        });

        // Reads every "usersMI" node, with no group filter, and matches on time and message. The
        // result screen opens only when a local submission record exists for the task key and
        // group key.
        holder.ViewTasksubmissionTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.ViewTasksubmissionTV2.setText("Wait...........");
                databaseReference.child("usersMI").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage data = snapshot.getValue(ViewJoinedMessage.class);


                            if (user.getTime().equals(data.getTime()) && TextUtils.equals(user.getMessage(), data.getMessage())) {

                                SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                String name1 = settings.getString("name", "not found");
                                String key1 = settings.getString("key", "not found");
                                String messagekey = snapshot.getKey().toString();
                                String mobkey= key1+messagekey;
                                DBManager dbManager = new DBManager(mContext);
                                dbManager.open();
                                int a= dbManager.CheckIfLOcalTaskDetailsExists(messagekey+user.getGroupkey());
                                dbManager.close();
                                if(a==1)
                                {
                                    Intent intent = new Intent(mContext, ViewTaskSpecificDetailsMainActivity.class).putExtra("Task_Type", user.getTasktype());
                                    intent.putExtra("Chapter_Name", user.getChaptername());
                                    intent.putExtra("Time_Allotted", user.getTimeallotted());
                                    intent.putExtra("Total_Questions", user.getTotalque());
                                    intent.putExtra("Group_Key", user.getGroupkey());
                                    intent.putExtra("Task_Key", messagekey);
                                    intent.putExtra("Task_GivenOn", user.getTime());
                                    intent.putExtra("Task_DueOn", user.getLastdate());
                                    // The group name and group owner come from the hosting
                                    // ViewJoinedMainActivity's views, so this requires mContext to
                                    // be that activity.
                                    intent.putExtra("Name_Group", ((ViewJoinedMainActivity) mContext).GroupName.getText().toString().trim());
                                    intent.putExtra("BelongsTo_Group", ((ViewJoinedMainActivity) mContext).GroupBelongsTo.getText().toString().trim());
                                    intent.putExtra("Task_Details", user.getMessage());
                                    intent.putExtra("No_of_Subjects", user.getNoofsubjects());
                                    if(user.getTasktype().equals("Test")){
                                        intent.putExtra("Task_Status", user.getTaskstatus());
                                    }else{intent.putExtra("Task_Status", "Submission Closed");}

                                    intent.putExtra("Task_Status", user.getTaskstatus());
                                    mContext.startActivity(intent);

                                    holder.ViewTasksubmissionTV2.setText("View Result");

                                }else {
                                    Toast.makeText(mContext, "First submit your task, only then you can view others ", Toast.LENGTH_SHORT).show();
                                    holder.ViewTasksubmissionTV2.setText("View Result");
                                }
                            }


                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });




            }
        });

        // Opens the answer sheet only for a closed test that this user has a local submission for.
        holder.ViewOMR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.ViewOMR.setText("Wait...........");
                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage data = snapshot.getValue(ViewJoinedMessage.class);


                            if (user.getTime().equals(data.getTime()) && TextUtils.equals(user.getMessage(), data.getMessage())) {

                                // "Submission Reopened" and "Allotted" count as still open. The
                                // break stops the scan at the first matching node.
                                if(user.getTaskstatus().equals("Submission Reopened")|| user.getTaskstatus().equals("Allotted")){
                                    Toast.makeText(mContext, "Test is not Closed, hence Answerkey can not be displayed", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                else{
                                    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    String name1 = settings.getString("name", "not found");
                                    String key1 = settings.getString("key", "not found");
                                    String messagekey = snapshot.getKey().toString();
                                    String mobkey= key1+messagekey;
                                    DBManager dbManager = new DBManager(mContext);
                                    dbManager.open();
                                    int a= dbManager.CheckIfLOcalTaskDetailsExists(messagekey+user.getGroupkey());
                                    dbManager.close();
                                    if(a==1)
                                    {
                                        // Same extras as the result screen except the status, plus
                                        // the challenge status read from the bound row.
                                        Intent intent = new Intent(mContext, TaskSubmissionTestQuizOMR.class).putExtra("Task_Type", user.getTasktype());
                                        intent.putExtra("Chapter_Name", user.getChaptername());
                                        intent.putExtra("Time_Allotted", user.getTimeallotted());
                                        intent.putExtra("Total_Questions", user.getTotalque());
                                        intent.putExtra("No_of_Subjects", user.getNoofsubjects());
                                        intent.putExtra("Group_Key", user.getGroupkey());
                                        intent.putExtra("Task_Key", messagekey);
                                        intent.putExtra("Task_GivenOn", user.getTime());
                                        intent.putExtra("Task_DueOn", user.getLastdate());
                                        intent.putExtra("Name_Group", ((ViewJoinedMainActivity) mContext).GroupName.getText().toString().trim());
                                        intent.putExtra("BelongsTo_Group", ((ViewJoinedMainActivity) mContext).GroupBelongsTo.getText().toString().trim());
                                        intent.putExtra("Task_Details", user.getMessage());
                                        intent.putExtra("Challenge_Status", user.getChallengestatus());

                                        mContext.startActivity(intent);

                                        holder.ViewOMR.setText("View Answersheet");

                                    }else {
                                        Toast.makeText(mContext, "You have not submitted test marks ", Toast.LENGTH_SHORT).show();
                                        holder.ViewOMR.setText("View Answersheet");
                                    }
                                }
                            }


                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });




            }
        });

        holder.DownloadTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "wait .......", Toast.LENGTH_SHORT).show();
                // Reads all "usersMI" nodes and acts on the one matching this row's time and
                // message. Within the handler, position is the position from when this listener
                // was bound.
                databaseReference.child("usersMI").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage data = snapshot.getValue(ViewJoinedMessage.class);
                            if (user.getTime().equals(data.getTime()) && TextUtils.equals(user.getMessage(), data.getMessage())) {
                                // Replaces the process-wide VM policy with one built from an empty
                                // builder, so no VM checks are enabled from here on.
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());

                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
                                File destFile2;
                                destFile2= new File(path + "/My Rank Booster/" + userList.get(position).getAttachDetails() + "." + userList.get(position).getExtension());

                                if (destFile2.exists() ) {
                                    Toast.makeText(mContext, "Opening .......", Toast.LENGTH_SHORT).show();
                                    Intent openPdfIntent = new Intent(Intent.ACTION_VIEW);
                                    openPdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    openPdfIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The authority must match a FileProvider declared for the
                                    // app, or getUriForFile throws. The grant flags let the
                                    // viewing app read the content URI. The MIME type comes from
                                    // the extension, such as "pdf" giving "application/pdf", and
                                    // is null for an unknown extension.
                                    Uri pdfPath = FileProvider.getUriForFile(mContext, "k1st.Education.MyInstitute.provider", destFile2);
                                    openPdfIntent.setDataAndType(pdfPath, MimeTypeMap.getSingleton().getMimeTypeFromExtension(userList.get(position).getExtension()));
                                    mContext.startActivity(openPdfIntent);


                                }
                                else{
                                    // A closed test blocks fetching an attachment that is not yet
                                    // stored locally. An attachment already downloaded still
                                    // opens.
                                    if(user.getTaskstatus()!=null && user.getTaskstatus().equals("Submission Closed")){

                                        Toast.makeText(mContext, "Access Denied !\nTest is closed by your teacher.", Toast.LENGTH_SHORT).show();

                                    }else{
                                        Toast.makeText(mContext, "Downloading .... "+userList.get(position).getAttachDetails(), Toast.LENGTH_SHORT).show();
                                        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                        // The download source is the link stored on the row. The
                                        // request may use Wi-Fi or mobile data, including while
                                        // roaming, and stays listed in the system downloads UI.
                                        Download_Uri = Uri.parse(userList.get(position).getLink());
                                        list.clear();
                                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                        request.setAllowedOverRoaming(true);
                                        request.setTitle("My Rank Booster is Downloading  "+userList.get(position).getAttachDetails()+"."+userList.get(position).getExtension());
                                        request.setDescription("My Rank Booster  App");
                                        request.setVisibleInDownloadsUi(true);
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/My Rank Booster/" + userList.get(position).getAttachDetails()+"."+userList.get(position).getExtension());


                                        // The id is kept in list, and the row is disabled until
                                        // the completion receiver asks for it to be rebound.
                                        refid = downloadManager.enqueue(request);
                                        Log.e("OUT", "" + refid);

                                        list.add(refid);
                                        holder.DownloadTV2.setEnabled(false);
                                        holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.Orange));
                                        holder.DownloadTV2.setText("Downloading Please Wait .....");
                                        // Only one row position is kept. Starting a second
                                        // download before the first finishes means only the later
                                        // row is rebound.
                                        positionDownloading = position;


                                    }
                                }

                            }
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });


    }

    /**
     * Row count is the size of the copied list, so it is zero until setData is called.
     */
    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Holds the row's views so each bind skips repeated findViewById calls. All of them are
     * TextViews used as labels or buttons.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView ForBatch2,Time2, Message2,DownloadTV2, SubmitTaskTV2,ViewTasksubmissionTV2,ViewOMR,SubmitTaskTVNT2;
TextView TestNotStartedTV;

        public MyViewHolder(View view) {
            super(view);
            TestNotStartedTV= (TextView)view.findViewById(R.id.TestNotStartedTV);
            ForBatch2 = (TextView) view.findViewById(R.id.ForBatchvj);
            Time2 = (TextView) view.findViewById(R.id.Timevj);
            Message2 = (TextView) view.findViewById(R.id.messagevj);
            DownloadTV2 = (TextView) view.findViewById(R.id.downloadTVvj);
            SubmitTaskTV2 = (TextView) view.findViewById(R.id.SubmitTaskvj);
            ViewTasksubmissionTV2 = (TextView) view.findViewById(R.id.ViewTaskvj);
            ViewOMR = (TextView) view.findViewById(R.id.ViewOMR);

            SubmitTaskTVNT2 = (TextView) view.findViewById(R.id.SubmitTaskNTvj);

        }
    }
    /**
     * On API 23 and above, a missing permission triggers a request through the activity with
     * request code 1 and returns false without waiting for the answer. mContext must be an
     * Activity for that cast.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Must be called by the owner to undo the registration made in the constructor. Otherwise the
     * receiver stays registered with the context.
     */
    protected void onDestroy() {
        mContext.unregisterReceiver(onComplete);
    }

    /**
     * Runs for every download-complete broadcast on the context, including downloads this adapter
     * did not start.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // get the refid from the download manager
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            Log.e("IN", "" + referenceId);

            // The long id is boxed and removed by value through remove(Object). A primitive long
            // cannot narrow to remove(int), so no index is used. An id that is not in the list
            // leaves it unchanged.
            list.remove(referenceId);

            // With an empty list, the receiver posts the completion notice. The fixed notification
            // id 455 means each completion replaces the previous notice instead of adding another.
            if (list.isEmpty()) {

                Log.e("INSIDE", "" + referenceId);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("My Rank Booster")
                        .setContentText("Download Completed");
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(455, mBuilder.build());
                 Toast.makeText(mContext, "Download Completed! Click to open File", Toast.LENGTH_SHORT).show();

                ((ViewJoinedMainActivity)mContext).myAdapter.notifyItemChanged(positionDownloading);

            }
            // Otherwise continue waiting
        }
    };
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the storage permission result needs no further handling here
    }

    /**
     * Copies the answer key for groupkeytaskkey1 from the remote MySQL table into the local
     * database, then opens the test with the numbered fields. The connection values are read from
     * ViewJoinedMainActivity when the task object is created, on the UI thread.
     */
    private class DownloadQuestionsForTest extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg="Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        String DB_URL = ((ViewJoinedMainActivity) mContext).DB_URL;
        String USER = ((ViewJoinedMainActivity) mContext).USER;
        String PASS = ((ViewJoinedMainActivity) mContext).PASS;
        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog shown while doInBackground runs, and dismissed in
            // onPostExecute whatever the result.
            progress=ProgressDialog.show(mContext, "Loading Answersheet ......", "Loading Answersheet please Wait ....", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Loads the MySQL JDBC driver by name so DriverManager can find it. A missing
                // driver ends up in the catch below.
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection=DriverManager.getConnection(DB_URL, USER, PASS);
                if (connection == null) {
                    success = false;
                } else {
                    dbManager= new DBManager(mContext);
                    dbManager.open();

                    // One row per question of this group and task. The bound parameter is the same
                    // group key plus task key used for the local answer-key lookup.
                    String query1="SELECT * FROM testanswerkey WHERE groupkeytaskkey=?";
                    PreparedStatement statment1 = connection.prepareStatement(query1);
                    statment1.setString(1, groupkeytaskkey1);
                    ResultSet result1 = statment1.executeQuery();

                    if (result1 != null) {
                        // Each row gets its own try, so a failed local insert is logged and the
                        // rest of the key is still copied. Zero rows still counts as success.
                        while (result1.next()) {
                            try {
                                dbManager.insert(result1.getString("groupkeytaskkey"),result1.getString("qn"),result1.getString("ans"),result1.getString("plus"),result1.getString("minus"),"na",result1.getString("groupkeytaskkeyqn"),"no",result1.getString("subject"),0);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        msg="Opening Answersheet";
                        success = true;
                        connection.close();
                        result1.close();
                        statment1.close();
                        dbManager.close();

                    } else {
                        msg="No Data found!";
                        success = false;
                        statment1.close();
                        connection.close();
                        result1.close();
                    }
                }

            } catch (Exception e) {
                // Any failure, such as the driver, connection or query, leaves success false and
                // returns the stack trace as the message. The test screen then does not open.
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = "Exception  "+writer.toString();
                success = false;
            }
            return msg;

        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread. On success, it opens the same screen with the same extras as
            // the path where the key is already stored. On failure the flag stays false, so the
            // countdown on the button ends with the retry hint after 60 seconds.
            progress.dismiss();
            if (success){
                try {
                    Intent intent = new Intent(mContext, TaskSubmissionTestQuiz.class).putExtra("Task_Type", TaskType7);
                    intent.putExtra("Chapter_Name", ChapterName7);
                    intent.putExtra("Time_Allotted", TimeAllotted7);
                    intent.putExtra("Total_Questions", TotalQue7);
                    intent.putExtra("No_of_Subjects", NoOfSubject7);
                    intent.putExtra("Group_Key", GroupKey7);
                    intent.putExtra("Task_Key", TaskKey7);
                    intent.putExtra("Task_GivenOn", TimeGiven7);
                    intent.putExtra("Task_DueOn", DueOn7);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(intent);
                    // Setting the shared flag lets the countdown restore the test button on its
                    // next tick.
                    is_updated=true;
                }
                catch (Exception e){}
            }
        }
    }



}
