/*
 * Shows a teacher the submitted results of all students for one task in one group, read from a
 * MySQL database over JDBC, and lets the teacher delete a single student's result. onCreate reads
 * the connection settings and intent extras, builds the views in creatingLayouts, then starts
 * SyncData. SyncData loads subject names (for Test tasks only) and the ranked result rows into
 * itemArrayList in the background, then hands that list to MyAppAdapter. The adapter binds one
 * card per row; its delete button stores the chosen row and its composite key in fields, and
 * DeleteResultOfStudent then removes the row from the table and from the shared list. Both
 * background tasks write the shared success flag, and each one's onPostExecute acts only when that
 * flag is true.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are shared state between onCreate, the two AsyncTask classes and the adapter, which
 * run at different times on the UI and background threads.
 */
public class ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher extends AppCompatActivity {
    private String DB_URL;
    private String USER;
    private String PASS;
    private LinearLayoutManager mLayoutManager;
    private String taskkeygroupkey;
    /**
     * Written by whichever AsyncTask last ran doInBackground and read in its onPostExecute; it
     * starts false, so a task that fails before setting it shows nothing.
     */
    private boolean success = false;
    public static final String TAG = "FIREBASE";
    public String userKeyfordelete;

    public TextView GroupName;
    public TextView GroupBelongsTo;
    public RecyclerView recyclerListView;
    public ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter myAdapter;
    public static TextView textViewEmptyView;
    public ProgressBar AnswersheetLoader2;
    public EditText EditMessage5;
    public TextView TaskDetails5;
    public String creatorkey;
    public String extension;
    /**
     * The row the teacher chose to delete; set in the delete click handler before
     * DeleteResultOfStudent starts, and used by that task both for its messages and to remove the
     * row from the list.
     */
    private ViewTaskSpecificDetailsMessageTeacherDisplay ResultOfStudent;
    /**
     * Assigned only when Task_Type is "Test"; for other task types it keeps its default of 0, so
     * none of the subject branches in SyncData or onBindViewHolder run.
     */
    private int NoOfSubjects;
    /**
     * Concatenation of student key, group key and task key in that order, matched against the
     * studentkeygroupkeytaskkey column when deleting.
     */
    private String studentkeygroupkeytaskkey;
    /**
     * Subject names filled by SyncData; any subject beyond NoOfSubjects stays null because its
     * column is never read.
     */
    private String sub1;
    private String sub2;
    private String sub3;

    TextView EmptyviewMessage;
    /**
     * The same list object is filled by SyncData, wrapped by MyAppAdapter and shrunk by
     * DeleteResultOfStudent, so removing an item here is what the adapter sees on the next
     * refresh.
     */
    private ArrayList<ViewTaskSpecificDetailsMessageTeacherDisplay> itemArrayList;

    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private StorageReference storageRefrence = null;
    Button sendbutton5;
    private MyAppAdapter myAppAdapter;
    private static final int PICKFILE_RESULT_CODE = 1;
    private Uri uri = null;
    private static final String PREFS_NAME = "MyPrefsFile";
    private TextView AttachmentBrowser1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_task_specifuic_details);
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        // The intent must carry a Task_Type extra, and for Test tasks No_of_Subjects must be a
        // numeric string (for example "3" gives 3); otherwise these calls throw and the activity
        // fails to start.
        if (getIntent().getStringExtra("Task_Type").equals("Test")) {
            NoOfSubjects = Integer.valueOf(getIntent().getStringExtra("No_of_Subjects"));

        }
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();


        // creatingLayouts must run before SyncData starts, because the background query reads
        // taskkeygroupkey and appends to itemArrayList, both of which are set there.
        creatingLayouts();
        SyncData orderData = new SyncData();
        orderData.execute("");
    }

    public void creatingLayouts() {
        // Builds the lookup key by plain concatenation; for example task key "T1" and group key
        // "G9" give "T1G9", matched against the taskkeygroupkey column in both queried tables.
        taskkeygroupkey = getIntent().getStringExtra("Task_Key") + getIntent().getStringExtra("Group_Key");
        EmptyviewMessage = (TextView) findViewById(R.id.tvEmptyViewVTSD);
        AnswersheetLoader2 = (ProgressBar) findViewById(R.id.progressBaranswerkeyloaderTaskSpecificDetails);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to "not found" when the preferences hold no "key" entry.
        userKeyfordelete = prefs.getString("key", "not found");
        GroupName = (TextView) findViewById(R.id.GroupNameVTSD);
        GroupName.setText(getIntent().getStringExtra("Name_Group"));
        GroupBelongsTo = (TextView) findViewById(R.id.GroupBelongsToVTSD);
        GroupBelongsTo.setText(getIntent().getStringExtra("BelongsTo_Group"));
        TaskDetails5 = (TextView) findViewById(R.id.TaskDetailsVTSD);
        TaskDetails5.setText(getIntent().getStringExtra("Task_Details"));
        // Uses the same view id as EmptyviewMessage, so both fields point at one view; SyncData
        // hides it once results load.
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewVTSD);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListVTSD);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        itemArrayList = new ArrayList<ViewTaskSpecificDetailsMessageTeacherDisplay>();
    }

    /**
     * Loads everything shown on this screen: a modal progress dialog blocks the UI while
     * doInBackground queries MySQL, and onPostExecute installs the adapter.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when nothing overwrites it, and replaced by "Found", "No Data found!"
         * or a stack trace depending on how the query ends.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this, "Loading Result List ......",
                    "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class so that DriverManager can find a driver for
                // DB_URL.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);

                if (con == null) {
                    success = false;
                } else {
                    // Subject names are fetched only for Test tasks; if several rows match the
                    // key, the values from the last row are the ones kept.
                    if (getIntent().getStringExtra("Task_Type").equals("Test")) {
                        String query = "SELECT * FROM taskdetailssubjects WHERE taskkeygroupkey=?";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, taskkeygroupkey);
                        ResultSet rs = stmt.executeQuery();
                        if (rs != null) {
                            while (rs.next()) {
                                // NoOfSubjects decides how many subject columns are read; for
                                // example, with 2 only sub1 and sub2 are filled, and sub3 stays
                                // null.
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
                    // The sort order makes list position equal rank: highest totalmarks first,
                    // with ties broken by the earlier submittedon. For example, two students with
                    // 80 marks are ranked by who submitted first.
                    String query = "SELECT * FROM taskdetails WHERE taskkeygroupkey=? ORDER BY totalmarks DESC, submittedon ASC ";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, taskkeygroupkey);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        while (rs.next()) {
                            // The try sits inside the loop, so a row whose column read or
                            // conversion throws is skipped and the remaining rows still load.
                            try {
                                itemArrayList.add(new ViewTaskSpecificDetailsMessageTeacherDisplay(rs.getString("tasktype"), rs.getString("timeallotted"), rs.getString("timetaken"), rs.getString("totalquestions"), rs.getString("attemptedquestions"), rs.getString("submittedon"), rs.getString("taskkey"), rs.getString("groupkey"), rs.getString("taskgivenon"), rs.getString("taskdueon"), rs.getString("namestu"), rs.getString("wrongque"),
                                        rs.getString("marks"), rs.getString("correctquestions"), rs.getInt("totalmarks"), rs.getString("studentkey"), rs.getString("subjectwiseresult"), rs.getInt("sub1marks"), rs.getInt("sub2marks"), rs.getInt("sub3marks"), rs.getInt("NoOfSubject"), rs.getInt("maxmarkspersubject")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                        // Success is set even when no rows matched, so the adapter is installed
                        // with an empty list and the empty-view text is hidden.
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

                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            progress.dismiss();
            // On failure no adapter is set, so the list stays blank and the empty-view text
            // remains visible.
            if (success == true) {

                try {
                    // The adapter keeps a reference to itemArrayList rather than its own list,
                    // which DeleteResultOfStudent relies on when it removes a row.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Binds one result card per entry in the shared list; Test rows show rank, marks and
     * per-subject scores, while other task types show a performance order and hide the mark
     * fields.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        public Context context;
        private List<ViewTaskSpecificDetailsMessageTeacherDisplay> values;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView StudentName2;
            public TextView TaskType2;
            public TextView TotalQue2;
            public TextView AttemptedQue2;
            public TextView SubmittedOn2;
            public TextView CorrectQue2;
            public TextView WrongQue2;
            public TextView MarksObtained2;
            public TextView DueOn2;
            public TextView ReCalculateMarks2;
            public TextView TimeTaken2;
            public TextView TimeAllotted2;
            public TextView TVCorrectTV2;
            public TextView TVWrongTV2;
            public TextView TVMarksTV2;
            public TextView SubjectWiseDetails2;
            public TextView sub1TV;
            public TextView sub1m;
            public TextView sub2TV;
            public TextView sub2m;
            public TextView sub3TV;
            public TextView sub3m;
            public TextView DeleteResult2;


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
                // Looked up through itemView, which super(v) has just set to v, so it searches the
                // same inflated card as the other lookups.
                DeleteResult2 = (TextView) itemView.findViewById(R.id.TaskTypeVTSDDelete);
                SubjectWiseDetails2 = (TextView) v.findViewById(R.id.SubjectWiseDetailsFT);
                sub1TV = (TextView) v.findViewById(R.id.sub11VTSD);
                sub1m = (TextView) v.findViewById(R.id.sub1VTSD);
                sub2TV = (TextView) v.findViewById(R.id.sub21VTSD);
                sub2m = (TextView) v.findViewById(R.id.sub2VTSD);
                sub3TV = (TextView) v.findViewById(R.id.sub31VTSD);
                sub3m = (TextView) v.findViewById(R.id.sub3VTSD);

            }
        }

        public MyAppAdapter(ArrayList<ViewTaskSpecificDetailsMessageTeacherDisplay> myDataset, ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher context2) {
            values = myDataset;
            context = context2;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_view_task_specific_details_recalculate_forteacher, parent, false);
            MyAppAdapter.ViewHolder vh = new MyAppAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final MyAppAdapter.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final ViewTaskSpecificDetailsMessageTeacherDisplay user = values.get(position);
            // Because SyncData returns rows already sorted, the display rank is simply the
            // position plus one; position 0 shows "Rank: 1".
            String stringInt = Integer.toString(position + 1);
            holder.StudentName2.setText(user.getNamestu());
            holder.DueOn2.setText("Due:" + user.getTaskdueon());
            holder.TimeTaken2.setText("Taken:" + user.getTimetaken() + " Min");
            holder.TimeAllotted2.setText("Allotted.:" + user.getTimeallotted());
            holder.TotalQue2.setText(user.getTotalquestions());
            holder.AttemptedQue2.setText(user.getAttemptedquestions());
            holder.WrongQue2.setText(user.getWrongque());
            holder.CorrectQue2.setText(user.getCorrectquestions());
            // Visibility is only ever set to GONE in the branches below and never restored, so a
            // recycled holder can keep views hidden from the row it showed before.
            if (user.getTasktype().equals("Test")) {
                holder.TaskType2.setText("Rank: " + stringInt);
                holder.MarksObtained2.setText(user.getMarks());

                // For Test rows these details start hidden, and the item click handler below
                // toggles them.
                holder.DueOn2.setVisibility(View.GONE);
                holder.TimeTaken2.setVisibility(View.GONE);
                holder.TimeAllotted2.setVisibility(View.GONE);

                holder.SubjectWiseDetails2.setText(user.getSubjectwisedetails());
                // Each subject score is formatted as marks over the per-subject maximum; for
                // example, sub1marks 18 with maxmarkspersubject 25 shows "18/25". Subject slots
                // beyond NoOfSubjects are hidden.
                if (NoOfSubjects == 3) {
                    holder.sub1TV.setText(sub1);
                    holder.sub2TV.setText(sub2);
                    holder.sub3TV.setText(sub3);
                    holder.sub1m.setText(Integer.toString(user.getSub1marks()) + "/" + Integer.toString(user.getMaxmarkspersubject()));
                    holder.sub2m.setText(Integer.toString(user.getSub2marks()) + "/" + Integer.toString(user.getMaxmarkspersubject()));
                    holder.sub3m.setText(Integer.toString(user.getSub3marks()) + "/" + Integer.toString(user.getMaxmarkspersubject()));
                } else if (NoOfSubjects == 2) {
                    holder.sub1TV.setText(sub1);
                    holder.sub2TV.setText(sub2);
                    holder.sub3TV.setVisibility(View.GONE);
                    holder.sub3m.setVisibility(View.GONE);
                    holder.sub1m.setText(Integer.toString(user.getSub1marks()) + "/" + Integer.toString(user.getMaxmarkspersubject()));
                    holder.sub2m.setText(Integer.toString(user.getSub2marks()) + "/" + Integer.toString(user.getMaxmarkspersubject()));

                } else if (NoOfSubjects == 1) {
                    holder.sub1TV.setText(sub1);
                    holder.sub1m.setText(Integer.toString(user.getSub1marks()) + "/" + Integer.toString(user.getMaxmarkspersubject()));
                    holder.sub2TV.setVisibility(View.GONE);
                    holder.sub2m.setVisibility(View.GONE);
                    holder.sub3TV.setVisibility(View.GONE);
                    holder.sub3m.setVisibility(View.GONE);
                }
            } else {
                // Non-Test rows reuse the correct and wrong counters under the labels "Solved" and
                // "Doubts" and hide every marks and subject view.
                holder.TaskType2.setText("Performance Order: " + stringInt);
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

            holder.CorrectQue2.setText(user.getCorrectquestions());
            holder.WrongQue2.setText(user.getWrongque());
            holder.SubmittedOn2.setText("Submit:" + user.getSubmittedon());


            // The current visibility of SubjectWiseDetails2 serves as the toggle state: GONE shows
            // it together with the due date and time fields, and any other state hides all four.
            // Clicks on non-Test rows do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user.getTasktype().equals("Test")) {
                        if (holder.SubjectWiseDetails2.getVisibility() == View.GONE) {
                            holder.SubjectWiseDetails2.setVisibility(View.VISIBLE);
                            holder.DueOn2.setVisibility(View.VISIBLE);
                            holder.TimeTaken2.setVisibility(View.VISIBLE);
                            holder.TimeAllotted2.setVisibility(View.VISIBLE);
                        } else {
                            holder.SubjectWiseDetails2.setVisibility(View.GONE);
                            holder.DueOn2.setVisibility(View.GONE);
                            holder.TimeTaken2.setVisibility(View.GONE);
                            holder.TimeAllotted2.setVisibility(View.GONE);
                        }

                    }
                }
            });
            // The selection is captured when the button is tapped, before the dialog is shown, so
            // the stored key always belongs to the last row whose delete button was pressed.
            holder.DeleteResult2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this);
                    alertDialog.setTitle("Confirm Delete .....?");
                    alertDialog.setMessage("Are you sure that you want to delete Result/marks for " + user.getNamestu());
                    String studkey = user.getStudentkey();
                    // Group and task keys come from the launching intent rather than the row, so
                    // the key assumes every row on this screen belongs to that task and group.
                    String groupkey = getIntent().getStringExtra("Group_Key");
                    String taskkey = getIntent().getStringExtra("Task_Key");
                    // Stored in outer fields because DeleteResultOfStudent takes no parameters and
                    // reads ResultOfStudent and studentkeygroupkeytaskkey directly.
                    ResultOfStudent = user;
                    studentkeygroupkeytaskkey = studkey + groupkey + taskkey;
                    alertDialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // A new task instance is created on every confirmation,
                                    // because an AsyncTask instance can be executed only once.
                                    DeleteResultOfStudent delwork = new DeleteResultOfStudent();
                                    delwork.execute("");
                                }
                            });
                    alertDialog.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {

            // Reads the size of the shared list, so rows removed by DeleteResultOfStudent
            // disappear after notifyDataSetChanged.
            return values.size();
        }

    }

    /**
     * Deletes the stored row's database record in the background, then, if that succeeded, drops
     * it from the shared list and refreshes the adapter.
     */
    private class DeleteResultOfStudent extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // ResultOfStudent must already be set by the delete click handler, or this call
            // throws.
            progress = ProgressDialog.show(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this, "Please Wait......",
                    "Deleting  Result of : " + ResultOfStudent.getNamestu(), true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Matches on the composite key alone, so every taskdetails row carrying that
                    // student, group and task key combination is removed.
                    String query = "DELETE FROM  taskdetails WHERE studentkeygroupkeytaskkey=?";
                    PreparedStatement statement5 = con.prepareStatement(query);
                    statement5.setString(1, studentkeygroupkeytaskkey);
                    statement5.execute();
                    // Success is set as soon as execute returns without throwing, even if no row
                    // matched the key.
                    success = true;
                    statement5.close();
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            if (success == true) {
                Toast.makeText(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.this, "Deleted Result of : " + ResultOfStudent.getNamestu(), Toast.LENGTH_SHORT).show();
                // The deleted row leaves the shared list, and a full refresh rebinds every card,
                // so ranks are recomputed from the new positions; for example, deleting rank 1
                // makes the former rank 2 show "Rank: 1".
                itemArrayList.remove(ResultOfStudent);
                myAppAdapter.notifyDataSetChanged();
            }
        }
    }


}
