/*
 * Shows one task's details for a group and a ranked list of every student submission for it, read
 * from a MySQL database over JDBC with the URL, user and password taken from string resources.
 * onCreate reads the intent extras, sets up the views in creatingLayouts, then starts SyncData.
 * SyncData loads subject names (for tests) and the submission rows into itemArrayList on a
 * background thread, and its onPostExecute hands that list to MyAppAdapter on the UI thread.
 * Unless the task is marked "Submission Closed", CheckToEnableResubmitButton runs alongside and
 * shows the resubmit link only when the current student has no row yet. Both lookups use keys
 * built by joining the saved student key, the group key and the task key.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between these fields and the two background tasks, which write the subject
 * names, row count and success flags that their onPostExecute methods and the adapter later read.
 */
public class ViewTaskSpecificDetailsMainActivity extends AppCompatActivity {
    public static final String TAG = "FIREBASE";
    public String extension;
    public EditText EditMessage5;
    public ProgressBar AnswersheetLoader2;
    public RecyclerView recyclerListView;
    public ViewTaskSpecificDetailsUserAdapter myAdapter;
    public TextView GroupName, GroupBelongsTo, TaskDetails5;
    /**
     * Static, so the view set by the last created instance stays reachable from this class; it
     * points at the same view as EmptyviewMessage.
     */
    public static TextView textViewEmptyView;
    public String creatorkey;
    Button sendbutton5;
    TextView EmptyviewMessage;
    /**
     * Composite lookup keys built in creatingLayouts: one identifies this student's submission for
     * the task, the other identifies the task within the group.
     */
    private String sub3,studentkeygroupkeytaskkey,taskkeygroupkey;
    private Uri uri = null;
    private TextView AttachmentBrowser1;
    /**
     * Preferences file whose "key" entry supplies the student part of studentkeygroupkeytaskkey.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay> itemArrayList;
    private LinearLayoutManager mLayoutManager;
    DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    private MyAppAdapter myAppAdapter;
    private StorageReference storageRefrence = null;
    private TextView ReSubmitTest;
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * NoOfSubjects is read only for "Test" tasks and stays 0 otherwise; size holds the row count
     * from the resubmit check.
     */
    private int NoOfSubjects,size;
    /**
     * Connection settings filled from string resources in onCreate; sub1 and sub2 get subject
     * names loaded by SyncData.
     */
    private String DB_URL, USER, PASS,sub1,sub2;
    /**
     * success is reported by SyncData and success1 by CheckToEnableResubmitButton; each
     * onPostExecute reads its flag after doInBackground finishes.
     */
    private boolean success = false,success1 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_task_specifuic_details);
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        // The "Task_Type" extra is required here, since equals is called on it directly; for tests
        // "No_of_Subjects" must be a numeric string or Integer.valueOf throws.
        if (getIntent().getStringExtra("Task_Type").equals("Test"))
            NoOfSubjects = Integer.valueOf(getIntent().getStringExtra("No_of_Subjects"));
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Must run before SyncData starts, because the task reads taskkeygroupkey and appends to
        // itemArrayList, both set up in creatingLayouts.
        creatingLayouts();
        new SyncData().execute("");
    }

    /**
     * Builds the two lookup keys, fills the header text from the intent, prepares the vertical
     * list and wires the resubmit link; it may also start the resubmit check.
     */
    public void creatingLayouts() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // If no key was ever saved, the default "not found" becomes the student part of the
        // composite key, and the lookup then matches no real submission.
        String keyfromprefs = settings.getString("key", "not found");
        // Plain concatenation in the order student, group, task: for example student "S1", group
        // "G7" and task "T3" give "S1G7T3".
        studentkeygroupkeytaskkey = keyfromprefs+getIntent().getStringExtra("Group_Key")+getIntent().getStringExtra("Task_Key");
        // Task key comes first here: task "T3" and group "G7" give "T3G7", which matches every
        // student's row for that task.
        taskkeygroupkey = getIntent().getStringExtra("Task_Key")+getIntent().getStringExtra("Group_Key");
        EmptyviewMessage = (TextView) findViewById(R.id.tvEmptyViewVTSD);
        AnswersheetLoader2 = (ProgressBar) findViewById(R.id.progressBaranswerkeyloaderTaskSpecificDetails);
        ReSubmitTest = (TextView) findViewById(R.id.Resubmit1VTSD);
        GroupName = (TextView) findViewById(R.id.GroupNameVTSD);
        GroupName.setText(getIntent().getStringExtra("Name_Group"));
        GroupBelongsTo = (TextView) findViewById(R.id.GroupBelongsToVTSD);
        GroupBelongsTo.setText(getIntent().getStringExtra("BelongsTo_Group"));
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewVTSD);
        TaskDetails5 = (TextView) findViewById(R.id.TaskDetailsVTSD);
        TaskDetails5.setText(getIntent().getStringExtra("Task_Details"));
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListVTSD);
        // Declares that item changes do not resize the RecyclerView itself, so the list size stays
        // fixed by its layout.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(ViewTaskSpecificDetailsMainActivity.this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Created empty here and filled later by SyncData; the adapter is given this same list.
        itemArrayList = new ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay>();
        // For closed tasks the check never runs, so the link keeps whatever visibility the layout
        // gives it.
        if(!getIntent().getStringExtra("Task_Status").equals("Submission Closed"))
            new CheckToEnableResubmitButton().execute("");
        ReSubmitTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i;
                // Tests open the timed quiz screen and all other task types open the general
                // submission screen; both receive the task type.
                if (getIntent().getStringExtra("Task_Type").equals("Test"))
                    i = new Intent(ViewTaskSpecificDetailsMainActivity.this,
                            TaskSubmissionTestQuiz.class).putExtra("Task_Type", getIntent().getStringExtra("Task_Type"));
                else
                    i = new Intent(ViewTaskSpecificDetailsMainActivity.this, TaskSubmission.class).putExtra("Task_Type", getIntent().getStringExtra("Task_Type"));
                // Forwards the task metadata the submission screen needs, passing on extras
                // exactly as this screen received them.
                i.putExtra("Chapter_Name", getIntent().getStringExtra("Chapter_Name"));
                i.putExtra("Time_Allotted", getIntent().getStringExtra("Time_Allotted"));
                i.putExtra("Total_Questions", getIntent().getStringExtra("Total_Questions"));
                i.putExtra("Group_Key", getIntent().getStringExtra("Group_Key"));
                i.putExtra("Task_Key", getIntent().getStringExtra("Task_Key"));
                i.putExtra("Task_GivenOn", getIntent().getStringExtra("Task_GivenOn"));
                i.putExtra("Task_DueOn", getIntent().getStringExtra("Task_DueOn"));
                i.putExtra("No_of_Subjects", getIntent().getStringExtra("No_of_Subjects"));
                // Brings an existing instance of the target screen to the front of the task
                // instead of stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Hidden before navigating so the link is not offered again when the user comes
                // back to this screen.
                ReSubmitTest.setVisibility(View.GONE);
                startActivity(i);
            }
        });
    }

    /**
     * Counts this student's rows for the task in the background and reveals the resubmit link only
     * when the count is zero.
     */
    private class CheckToEnableResubmitButton extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class by name so DriverManager can resolve the
                // connection URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                String query = null;
                if (con == null) {
                    success1 = false;
                } else {
                    // Parameterised query on the student-group-task key, so the key is bound as a
                    // value rather than spliced into the SQL.
                    query = "SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, studentkeygroupkeytaskkey);
                    ResultSet rs = stmt.executeQuery();
                    // Counts rows by stepping through the whole result set; only whether the count
                    // is zero matters below.
                    size = 0;
                    if (rs != null) {
                        while (rs.next()) {
                            size++;
                        }
                        // Zero rows means the student has not submitted yet, so success1 becomes
                        // true and the link will be shown; any row found keeps it hidden.
                        if (size == 0) {
                            success1 = true;
                            msg = "Not Found";
                            stmt.close();
                            rs.close();
                            con.close();
                        } else {
                            success1 = false;
                            msg = "Found";
                            stmt.close();
                            rs.close();
                            con.close();
                        }
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success1 = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Only the flag is checked; the returned message is not shown to the user.
            if (success1 == true) {
                ReSubmitTest.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Loads the result list: for tests it first reads the subject names, then every submission for
     * this task and group in rank order, and finally attaches the adapter.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";

        @Override
        protected void onPreExecute() {
            // Modal spinner shown on the UI thread before the background work; onPostExecute
            // dismisses it.
            progress = ProgressDialog.show(ViewTaskSpecificDetailsMainActivity.this, "Loading Result List ......", "Please Wait...", true);

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                String query = null;
                if (con == null) {
                    success = false;
                } else {

                    // Subject names exist only for tests, so this extra query is skipped for other
                    // task types.
                    if(getIntent().getStringExtra("Task_Type").equals("Test")) {
                        query = "SELECT * FROM taskdetailssubjects WHERE taskkeygroupkey=?";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, taskkeygroupkey);
                        ResultSet rs = stmt.executeQuery();
                        if (rs != null) {
                            // NoOfSubjects decides how many subject columns are read; if several
                            // rows match, the names from the last row are kept.
                            while (rs.next()) {
                                if (NoOfSubjects == 3) {
                                    sub1 = rs.getString("sub1");
                                    sub2 = rs.getString("sub2");
                                    sub3 = rs.getString("sub3");
                                } else if (NoOfSubjects == 2) {
                                    sub1 = rs.getString("sub1");
                                    sub2 = rs.getString("sub2");
                                } else if (NoOfSubjects == 1) {
                                    sub1 = rs.getString("sub1");
                                }
                            }
                        } else {
                            msg = "No Data found!";
                            success = false;
                        }
                        stmt.close();
                        rs.close();
                    }

                    // Sorting by total marks descending, then by submission time ascending, makes
                    // list position the rank. For example, rows with 80 marks at 10:05, 95 marks,
                    // and 80 marks at 10:01 come back as 95, then 80 at 10:01, then 80 at 10:05,
                    // giving ranks 1, 2 and 3.
                    query = "SELECT * FROM taskdetails WHERE taskkeygroupkey=? ORDER BY totalmarks DESC, submittedon ASC ";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, taskkeygroupkey);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {

                        while (rs.next() == true) {
                            // Each row is wrapped on its own, so a row that fails to read is
                            // skipped while the rest still load.
                            try {
                                // Appends to the list the adapter will use; this runs off the UI
                                // thread, before any adapter exists.
                                itemArrayList.add(new ViewTaskSpecificDetailsMessageStudentDisplay(
                                        rs.getString("tasktype"),
                                        rs.getString("timeallotted"),
                                        rs.getString("timetaken"),
                                        rs.getString("totalquestions"),
                                        rs.getString("attemptedquestions"),
                                        rs.getString("submittedon"),
                                        rs.getString("taskkeygroupkey"),
                                        rs.getString("taskgivenon"),
                                        rs.getString("taskdueon"),
                                        rs.getString("namestu"),
                                        rs.getString("wrongque"),
                                        rs.getString("marks"),
                                        rs.getString("correctquestions"),
                                        rs.getInt("totalmarks"),
                                        rs.getString("subjectwiseresult"),
                                        rs.getInt("sub1marks"),
                                        rs.getInt("sub2marks"),
                                        rs.getInt("sub3marks"),
                                        rs.getInt("NoOfSubject"),
                                        rs.getInt("maxmarkspersubject")
                                        ));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set whenever the submission query ran, and it tells onPostExecute to
                        // build the list.
                        msg = "Found";
                        success = true;
                        stmt.close();
                        rs.close();
                        con.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Dismissed first, so the spinner closes whether or not loading succeeded.
            progress.dismiss();
            if (success == true) {
                try {
                    // The adapter is built only after background loading finishes, so it sees the
                    // complete ranked list.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ViewTaskSpecificDetailsMainActivity.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // Hides the empty-state message once the list is attached.
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Binds ranked submission rows to list items, choosing test or non-test layouts per row and
     * reading the activity's subject names and subject count.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        /**
         * Holds the same list reference passed in, not a copy.
         */
        private List<ViewTaskSpecificDetailsMessageStudentDisplay> values;
        public Context context;

        public MyAppAdapter(ArrayList<ViewTaskSpecificDetailsMessageStudentDisplay> myDataset, ViewTaskSpecificDetailsMainActivity c) {
            values = myDataset;
            context = c;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_view_task_specific_details, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Position doubles as rank because SyncData loaded the rows already sorted.
            final ViewTaskSpecificDetailsMessageStudentDisplay item = values.get(position);
            // Rank is one-based: the item at position 0 shows "1".
            String rank = Integer.toString(position+1);
            holder.StudentName2.setText(item.getNamestu());
            holder.TotalQue2.setText(item.getTotalquestions());
            holder.AttemptedQue2.setText(item.getAttemptedquestions());
            holder.WrongQue2.setText(item.getWrongque());
            holder.CorrectQue2.setText(item.getCorrectquestions());
            holder.DueOn2.setText("Due:"+item.getTaskdueon());
            holder.SubmittedOn2.setText("Submit:"+item.getSubmittedon());
            holder.TimeTaken2.setText("Taken:"+item.getTimetaken()+" Min");
            holder.TimeAllotted2.setText("Allotted.:"+item.getTimeallotted());

            // Test rows show a rank, total marks and per-subject scores and hide the timing
            // fields; other rows show a performance order, relabel the counts as Solved and
            // Doubts, and hide marks and subject columns.
            if(item.getTasktype().equals("Test")) {
                holder.TaskType2.setText("Rank: "+rank);
                holder.MarksObtained2.setText(item.getMarks());
                holder.TimeAllotted2.setVisibility(View.GONE);
                holder.TimeTaken2.setVisibility(View.GONE);
                holder.DueOn2.setVisibility(View.GONE);
                // Subject names come from activity fields set by SyncData. Each score is printed
                // against the per-subject maximum, for example 18 marks with a maximum of 25 shows
                // "18/25".
                if(NoOfSubjects == 3) {
                    holder.sub1TV.setText(sub1);
                    holder.sub2TV.setText(sub2);
                    holder.sub3TV.setText(sub3);
                    holder.sub1m.setText(Integer.toString(item.getSub1marks())+"/"+Integer.toString(item.getMaxmarkspersubject()));
                    holder.sub2m.setText(Integer.toString(item.getSub2marks())+"/"+Integer.toString(item.getMaxmarkspersubject()));
                    holder.sub3m.setText(Integer.toString(item.getSub3marks())+"/"+Integer.toString(item.getMaxmarkspersubject()));
                }
                else if(NoOfSubjects == 2) {
                    holder.sub1TV.setText(sub1);
                    holder.sub2TV.setText(sub2);
                    holder.sub3TV.setVisibility(View.GONE);
                    holder.sub3m.setVisibility(View.GONE);
                    holder.sub1m.setText(Integer.toString(item.getSub1marks())+"/"+Integer.toString(item.getMaxmarkspersubject()));
                    holder.sub2m.setText(Integer.toString(item.getSub2marks())+"/"+Integer.toString(item.getMaxmarkspersubject()));
                }
                else if(NoOfSubjects == 1) {
                    holder.sub1TV.setText(sub1);
                    holder.sub1m.setText(Integer.toString(item.getSub1marks())+"/"+Integer.toString(item.getMaxmarkspersubject()));
                    holder.sub3TV.setVisibility(View.GONE);
                    holder.sub3m.setVisibility(View.GONE);
                    holder.sub2TV.setVisibility(View.GONE);
                    holder.sub2m.setVisibility(View.GONE);
                }
            }
            else {
                holder.TaskType2.setText("Performance Order: "+rank);
                holder.MarksObtained2.setVisibility(View.GONE);
                holder.TVMarksTV2.setVisibility(View.GONE);
                holder.TVCorrectTV2.setText("Solved");
                holder.TVWrongTV2.setText("Doubts");
                holder.sub3TV.setVisibility(View.GONE);
                holder.sub3m.setVisibility(View.GONE);
                holder.sub2TV.setVisibility(View.GONE);
                holder.sub2m.setVisibility(View.GONE);
                holder.sub1TV.setVisibility(View.GONE);
                holder.sub1m.setVisibility(View.GONE);
            }
            holder.CorrectQue2.setText(item.getCorrectquestions());
            holder.WrongQue2.setText(item.getWrongque());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @Override
        public int getItemCount() {
            // One item for each loaded submission.
            return values.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView WrongQue2,MarksObtained2,DueOn2,SubmittedOn2,TimeTaken2,TimeAllotted2, TVMarksTV2, TVCorrectTV2, TVWrongTV2, sub1TV, sub1m, sub2TV, sub2m, sub3TV, sub3m;
            public TextView SubjectWiseDetails2, StudentName2, TaskType2, TotalQue2, AttemptedQue2, CorrectQue2;
            /**
             * Root view of the item, kept alongside the looked-up child views.
             */
            public View layout;
            /**
             * Finds each child view once per holder, so binding only sets text and visibility.
             * Each subject has a name view (sub1TV, sub2TV, sub3TV) and a score view (sub1m,
             * sub2m, sub3m).
             */
            public ViewHolder(View v) {
                super(v);
                layout = v;
                StudentName2 = (TextView) v.findViewById(R.id.StudentNameVTSD);
                TaskType2 = (TextView) v.findViewById(R.id.TaskTypeVTSD);
                TotalQue2 = (TextView) v.findViewById(R.id.TotalQueVTSD);
                AttemptedQue2 = (TextView) v.findViewById(R.id.AttemptedQueVTSD);
                CorrectQue2 = (TextView) v.findViewById(R.id.CorrectQueVTSD);
                WrongQue2 = (TextView) v.findViewById(R.id.WrngQueVTSD);
                MarksObtained2 = (TextView) v.findViewById(R.id.MarksVTSD);
                DueOn2 = (TextView) v.findViewById(R.id.DueOnVTSD);
                SubmittedOn2 = (TextView) v.findViewById(R.id.SubmittedOnVTSD);
                TimeTaken2 = (TextView) v.findViewById(R.id.TimeTakenVTSD);
                TimeAllotted2 = (TextView) v.findViewById(R.id.TimeAllottedVTSD);
                TVCorrectTV2 = (TextView) v.findViewById(R.id.CorrectQueVTSD1);
                TVWrongTV2 = (TextView) v.findViewById(R.id.WrongQueVTSD1);
                TVMarksTV2 = (TextView) v.findViewById(R.id.MarksVTSD1);
                sub1TV = (TextView) v.findViewById(R.id.sub11VTSD);
                sub1m  = (TextView) v.findViewById(R.id.sub1VTSD);
                sub2TV = (TextView) v.findViewById(R.id.sub21VTSD);
                sub2m = (TextView) v.findViewById(R.id.sub2VTSD);
                sub3TV = (TextView) v.findViewById(R.id.sub31VTSD);
                sub3m = (TextView) v.findViewById(R.id.sub3VTSD);

            }
        }
    }
}
