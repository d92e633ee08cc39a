/*
 * Shows a student's non-test task submissions for one group in a scrolling list. On start it reads
 * the stored user name and key from shared preferences and joins the key with the group key from
 * the launching intent. It also fills the header views from intent extras. A background task then
 * queries a MySQL table over JDBC for rows that match that combined key and whose tasktype is not
 * 'Test', collecting each row into a shared list. When the task finishes on the UI thread, the
 * inner adapter is built on that list and attached to the RecyclerView, and tapping a row opens
 * the task-details screen with that task's keys and labels.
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

public class ViewTaskSpecificStudentWiseNonTestMainActivity extends AppCompatActivity {
    public static final String TAG = "FIREBASE";
    /**
     * The database URL, user and password are loaded from string resources in onCreate; userKey2
     * is read from preferences in creatingLayouts.
     */
    private String USER, PASS, DB_URL, userKey2, taskkeygroupkey;
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private String studentkeygroupkey;
    public String extension, creatorkey;
    private static final String PREFS_NAME = "MyPrefsFile";
    private String Name2;
    private static final int PICKFILE_RESULT_CODE = 1;
    private StorageReference storageRefrence = null;
    public TextView TaskDetails5, GroupName, GroupBelongsTo;
    private TextView AttachmentBrowser1;
    public EditText EditMessage5;
    Button sendbutton5;
    private Uri uri = null;
    public static TextView textViewEmptyView;
    /**
     * Written on the background thread in doInBackground and read in onPostExecute to decide
     * whether the adapter gets attached.
     */
    private boolean success = false;
    public RecyclerView recyclerListView;
    /**
     * Filled only by SyncData.doInBackground and handed by reference to MyAppAdapter, so the
     * adapter shows exactly what the query added.
     */
    private ArrayList<ViewTaskSpecificDetailsMessageStudentDisplayHistory> itemArrayList;
    private MyAppAdapter myAppAdapter;
    public ViewTaskSpecificStudentWiseNonTestUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_task_specifuic_details);
        DB_URL = this.getString(R.string.MySql_DB_URL);
        USER = this.getString(R.string.MySql_DB_User_Name);
        PASS = this.getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // creatingLayouts must run before SyncData starts, because it sets studentkeygroupkey and
        // creates itemArrayList, and doInBackground uses both.
        creatingLayouts();
        // The query runs off the UI thread; doInBackground never reads the string argument.
        new SyncData().execute("");
    }

    public void creatingLayouts() {
        SharedPreferences settings2 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing entry falls back to the literal 'not found', and that text then becomes part
        // of the lookup key.
        Name2 = settings2.getString("name", "not found");
        userKey2 = settings2.getString("key", "not found");

        // The lookup key is plain concatenation: user key 'u1' and group key 'g7' give 'u1g7', and
        // a missing Key_group extra appends 'null'.
        studentkeygroupkey = userKey2 + getIntent().getStringExtra("Key_group");

        GroupName = (TextView) findViewById(R.id.GroupNameVTSD);
        GroupName.setText(getIntent().getStringExtra("Name_group"));
        GroupBelongsTo = (TextView) findViewById(R.id.GroupBelongsToVTSD);
        GroupBelongsTo.setText(getIntent().getStringExtra("BelongsTo_Group"));
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewVTSD);
        TaskDetails5 = (TextView) findViewById(R.id.TaskDetailsVTSD);
        TaskDetails5.setText("Click on any of following  to view total result of this Chapter for"
                + " your class/batch and your RANK");
        TaskDetails5.setTextSize(15);
        recyclerListView = (RecyclerView)findViewById(R.id.RecyclerListVTSD);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // Stacking from the end anchors the items to the bottom of the RecyclerView, so the last
        // row is in view when the list opens.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Created empty here; the background query adds rows to it later.
        itemArrayList = new ArrayList<>();
    }

    /**
     * Loads the rows in doInBackground while a modal progress dialog is shown; onPreExecute and
     * onPostExecute run on the UI thread around it.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Default result text. It is replaced with 'Found', 'No Data found!' or an exception stack
         * trace, but onPostExecute does not display it.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // This indeterminate dialog stays up until onPostExecute dismisses it.
            progress = ProgressDialog.show(ViewTaskSpecificStudentWiseNonTestMainActivity.this, "Please Wait ......",
                    "Loading Assignment List submitted by you......", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class so DriverManager can resolve the URL; if the
                // driver is missing, the exception lands in the outer catch.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null) {
                    success = false;
                } else {
                    // Rows whose tasktype is 'Test' are excluded, so every row listed here is a
                    // non-test task.
                    String query = "SELECT * FROM taskdetails WHERE studentkeygroupkey=?"
                            + " AND NOT tasktype='Test'";
                    PreparedStatement statement = con.prepareStatement(query);
                    // Binding the key as a parameter keeps it out of the SQL text.
                    statement.setString(1, studentkeygroupkey);
                    ResultSet rs = statement.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            // If reading one row fails, that row is logged and skipped, and the
                            // loop goes on with the next row.
                            try {
                                itemArrayList.add(new ViewTaskSpecificDetailsMessageStudentDisplayHistory(rs.getString("tasktype"),
                                        rs.getString("timeallotted"), rs.getString("timetaken"),
                                        rs.getString("totalquestions"), rs.getString("attemptedquestions"),
                                        rs.getString("submittedon"), rs.getString("taskkey"),
                                        rs.getString("groupkey"), rs.getString("taskgivenon"),
                                        rs.getString("taskdueon"), rs.getString("chaptername"),
                                        rs.getString("wrongque"), rs.getString("marks"),
                                        rs.getString("correctquestions"), rs.getInt("totalmarks"),
                                        rs.getString("subjectwiseresult"),rs.getInt("sub1marks"),
                                        rs.getInt("sub2marks"), rs.getInt("sub3marks"),
                                        rs.getInt("NoOfSubject"), rs.getInt("maxmarkspersubject"),
                                        rs.getString("sub1"), rs.getString("sub2"),
                                        rs.getString("sub3")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached even when zero rows matched, so success is true and an empty
                        // list gets attached.
                        msg = "Found";
                        success = true;
                        statement.close();
                        rs.close();
                        con.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // Any driver, connection or query failure ends up here. The stack trace becomes
                // msg and success is false, so no adapter is attached and the empty view stays
                // visible.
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
            // The dialog is dismissed on both outcomes, before success is checked.
            progress.dismiss();
            if (success) {
                try {
                    // The adapter holds the same list the background task filled.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ViewTaskSpecificStudentWiseNonTestMainActivity.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    // Hides the empty-state label once the adapter is attached, even if the list
                    // has no rows.
                    textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Binds each loaded row to the single-item layout and opens the details screen when the row is
     * tapped.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        private List<ViewTaskSpecificDetailsMessageStudentDisplayHistory> values;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView TaskType2, StudentName2, TotalQue2, AttemptedQue2, CorrectQue2, WrongQue2, SubjectWiseDetails2, sub1TV, sub1m
                    , sub2TV, sub2m, sub3TV, sub3m, MarksObtained2, TimeAllotted2, DueOn2, SubmittedOn2, TimeTaken2
                    , TVCorrectTV2, TVWrongTV2, TVMarksTV2;

            /**
             * Looks up all views of one inflated row once, so binding does not repeat findViewById
             * calls.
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
                SubjectWiseDetails2 = (TextView) v.findViewById(R.id.SubjectWiseDetailsFT);
                sub1TV = (TextView) v.findViewById(R.id.sub11VTSD);
                sub1m = (TextView) v.findViewById(R.id.sub1VTSD);
                sub2TV = (TextView) v.findViewById(R.id.sub21VTSD);
                sub2m = (TextView) v.findViewById(R.id.sub2VTSD);
                sub3TV = (TextView) v.findViewById(R.id.sub31VTSD);
                sub3m = (TextView) v.findViewById(R.id.sub3VTSD);
            }
        }


        public MyAppAdapter(ArrayList<ViewTaskSpecificDetailsMessageStudentDisplayHistory> myDataset,
                            ViewTaskSpecificStudentWiseNonTestMainActivity context) {
            // Stores the dataset by reference; later changes to the list are seen by the adapter.
            values = myDataset;
            this.context = context;
        }

        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.singleitem_view_task_specific_details, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Positions index the list from the top, so the first row the query added is at
            // position 0.
            final ViewTaskSpecificDetailsMessageStudentDisplayHistory user = values.get(position);
            holder.StudentName2.setText(user.getChaptername());
            holder.TotalQue2.setText(user.getTotalquestions());
            holder.AttemptedQue2.setText(user.getAttemptedquestions());
            holder.WrongQue2.setText(user.getWrongque());
            holder.CorrectQue2.setText(user.getCorrectquestions());

            // Because the query filters out tests, rows normally take the else branch. That branch
            // hides marks and the three subject rows and changes the correct/wrong captions to
            // 'Solved' and 'Doubts'.
            if (user.getTasktype().equals("Test")) {
                holder.TaskType2.setText(null);
                holder.MarksObtained2.setText(user.getMarks());
            } else {
                holder.TaskType2.setText(user.getTasktype());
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
            holder.MarksObtained2.setText(user.getMarks());
            // Dates and times get short prefixes, and time taken also gets a unit: a stored '45'
            // shows as 'Taken:45 Min'.
            holder.DueOn2.setText("Due:" + user.getTaskdueon());
            holder.SubmittedOn2.setText("Submit:" + user.getSubmittedon());
            holder.TimeTaken2.setText("Taken:" + user.getTimetaken() + " Min");
            holder.TimeAllotted2.setText("Allotted.:" + user.getTimeallotted());

            // The listener captures this row's item, so a tap opens the details of the task bound
            // to the holder at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(ViewTaskSpecificStudentWiseNonTestMainActivity.this
                                , ViewTaskSpecificDetailsMainActivity.class).putExtra("Task_Type", user.getTasktype());
                        intent.putExtra("Chapter_Name", user.getChaptername());
                        intent.putExtra("Time_Allotted", user.getTimeallotted());
                        intent.putExtra("Group_Key", user.getGroupkey());
                        intent.putExtra("Task_Key", user.getTaskkey());
                        // The status passed on is always 'Submission Closed' for rows opened from
                        // this list.
                        intent.putExtra("Task_Status","Submission Closed");
                        // The group name and owner are read back from the header views that
                        // creatingLayouts filled.
                        intent.putExtra("Name_Group", GroupName.getText().toString().trim());
                        intent.putExtra("BelongsTo_Group", GroupBelongsTo.getText().toString().trim());
                        // Builds a three-line summary, e.g. 'Chapter: Algebra', then 'Given On:
                        // …', then 'Due Date: …', joined by newlines.
                        intent.putExtra("Task_Details", "Chapter: " + user.getChaptername()
                                + "\nGiven On: " + user.getTaskgivenon()
                                + "\nDue Date: " + user.getTaskdueon());
                        startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the rows in the shared list; it is zero until the query has added rows.
            return values.size();
        }
    }
}
