/*
 * Lists the members who joined one group, read from joinedgroupsforteachersMI, and lets the group
 * owner open or close joining for new members. creatingLayouts fills the header from the intent,
 * sets the toggle from "Current_JoiningStatus", wires the list to a
 * JoinedStudentListNewUserAdapter and calls updateAdapter last. The toggle asks for confirmation
 * and writes "open" or "close" to CreatedGroupsMI/<key>/joiningstatus. It keeps
 * CurrectJoiningStatus in step so the next click offers the opposite change. updateAdapter keeps a
 * single child listener whose added children build the shown list, and onDestroy removes it.
 */
package k1st.Education.MyInstitute;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class JoinedStudentListNew extends AppCompatActivity {


    public static final String TAG = "FIREBASE";
    DatabaseReference databaseReference;


    //creating defining layouts
    public TextView GroupName, GroupKey, GroupCreatorMobile;
    public TextView JoiningStatus;

    public ProgressBar myProgressBar;
    public static TextView textViewEmptyView;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public JoinedStudentListNewUserAdapter myAdapter;

    //variables
    public String extension;
    public Button JoinStatusChangebtn;
    /**
     * Local copy of the joining status; null and every value other than "close" count as open.
     */
    public String CurrectJoiningStatus;


    //firebase storage reference
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;
    Button sendbutton5;
    public EditText EditMessage5,EditForBatch5;
    private TextView AttachmentBrowser1;
    private ProgressBar Progressbar5;
    private static final int PICKFILE_RESULT_CODE = 1;
    // The listener of the latest updateAdapter call; removed at the next call and in onDestroy.
    private ChildEventListener childEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede creatingLayouts, which looks up its views in this layout.
        setContentView(R.layout.activity_joined_student_list_new);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        // Set before creatingLayouts, because both the toggle handlers and updateAdapter write or
        // query through it.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
    }

    public  void creatingLayouts(){

        GroupName = (TextView) findViewById(R.id.GSLclasssbatch);
        GroupName.setText(getIntent().getStringExtra("Name_group"));

        GroupKey = (TextView) findViewById(R.id.JSLBatchClassKey);
        // This text is the filter that updateAdapter reads at the end of creatingLayouts.
        GroupKey.setText(getIntent().getStringExtra("Key_group"));

        JoiningStatus = (TextView) findViewById(R.id.JSLGroupJoiningStatus1);
        JoinStatusChangebtn= (Button) findViewById(R.id.btnChangeJoinStatus);

        // Null when the extra is absent; the branches below treat that the same as an open status.
        CurrectJoiningStatus = getIntent().getStringExtra("Current_JoiningStatus");

        // Three branches with two outcomes: only the exact string "close" shows Closed with an
        // Open button. For example "open", "Close" or null all show Opened with a Close button,
        // since equals is case-sensitive.
        if(CurrectJoiningStatus==null)
        {
            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
            JoinStatusChangebtn.setText("Close");
            JoiningStatus.setTextColor(getResources().getColor(R.color.openattachment));
            JoiningStatus.setText("Opened");
        }
        else if(CurrectJoiningStatus.equals("close"))
        {
            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.openattachment));
            JoinStatusChangebtn.setText("Open");
            JoiningStatus.setTextColor(getResources().getColor(R.color.downloadattachment));
            JoiningStatus.setText("Closed");
        }
        else
        {
            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
            JoinStatusChangebtn.setText("Close");
            JoiningStatus.setTextColor(getResources().getColor(R.color.openattachment));
            JoiningStatus.setText("Opened");
        }


        JoinStatusChangebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button reads Wait .... until one of the dialog paths below sets a real label
                // again.
                JoinStatusChangebtn.setText("Wait ....");
                JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.black));
                 // The key comes straight from the intent extra, not from the trimmed GroupKey
                 // text that filters the list.
                 final String key=getIntent().getStringExtra("Key_group");


                // Same test as in creatingLayouts, so the dialog offered matches the label the
                // button showed before the click.
                if(CurrectJoiningStatus == null || !CurrectJoiningStatus.equals("close"))
                {
                    //create a dialog box to confirm changing status to close.......
                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
                    // 2. Chain together various setter methods to set the dialog characteristics
                    builder.setTitle("Confirm Closing of New Students Joining ?");
                    builder.setMessage("Are you sure you want to close joining process for new student? Please note once you have closed Joining process any new student will not be able to join your batch/group.");
                    // YES writes "close", then updates both labels and CurrectJoiningStatus right
                    // away without waiting for the write to finish, so a later click takes the
                    // opening branch.
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button

                            databaseReference.child("CreatedGroupsMI").child(key).child("joiningstatus").setValue("close");
                            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.openattachment));
                            JoinStatusChangebtn.setText("Open");
                            JoiningStatus.setTextColor(getResources().getColor(R.color.downloadattachment));
                            JoiningStatus.setText("Closed");
                            CurrectJoiningStatus = "close";
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            Toast.makeText(JoinedStudentListNew.this,"Closing of joining process  Cancelled",Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    // NO cancels the dialog too; either way the label shows Close again.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
                            JoinStatusChangebtn.setText("Close");
                        }
                    });
                    // A back press also cancels the dialog and restores the Close label; YES only
                    // dismisses it, which is why its own handler sets the labels.
                    builder.show();

                }

                else
                {
                    ////create a dialog box to confirm changing status to open.......
                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(JoinedStudentListNew.this);
                    // 2. Chain together various setter methods to set the dialog characteristics
                    builder.setTitle("Confirm OPENING of New Students Joining ?");
                    builder.setMessage("Are you sure you want to OPEN joining process for new student? Please note once you have opened Joining process any new student can your batch/group via your mobile number.");
                    // This branch covers only "close".
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button

                            databaseReference.child("CreatedGroupsMI").child(key).child("joiningstatus").setValue("open");
                            JoiningStatus.setTextColor(getResources().getColor(R.color.openattachment));
                            JoiningStatus.setText("Opened");
                            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.downloadattachment));
                            JoinStatusChangebtn.setText("Close");
                            CurrectJoiningStatus= "open";
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            Toast.makeText(JoinedStudentListNew.this,"OPENING of joining process  Cancelled",Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    // NO cancels the dialog too; either way the label shows Open again.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            JoinStatusChangebtn.setTextColor(getResources().getColor(R.color.openattachment));
                            JoinStatusChangebtn.setText("Open");
                        }
                    });
                    builder.show();


                }


            }
        });



        //empty view creation in recycler view
        textViewEmptyView = (TextView) findViewById(R.id.JSLSelecttvEmptyView2);

        recyclerListView = (RecyclerView) findViewById(R.id.JSLRecyclerList);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // remeasuring itself on each update.
        recyclerListView.setHasFixedSize(true);

        //linear layout management
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);

        //recycle view for holder adapter initilization
        myAdapter = new JoinedStudentListNewUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // Runs last so the adapter and the GroupKey text exist before any child arrives.
        updateAdapter();

    }

    /**
     * Pushes the older JoinedStudentListMessage type under joinedgroupsMI, a path this screen does
     * not listen to; the updateAdapter call that follows rebuilds the list from
     * joinedgroupsforteachersMI.
     */
    public void updateDatabase(JoinedStudentListMessage message) {
        DatabaseReference databaseReferencemessage = databaseReference.child("joinedgroupsMI").push();
        databaseReferencemessage.setValue(message);
        updateAdapter();
    }

    public void updateAdapter() {

        // final so the anonymous listener can capture it. Each updateAdapter call builds a
        // separate list, and its new listener replaces the earlier one.
        final ArrayList<JoinedStudentListMessageNew> users = new ArrayList<>();
        // Dropping the previous listener first leaves one listener feeding the screen; otherwise
        // each earlier one would keep appending its own list and passing it to displayUsers.
        if (childEventListener != null) databaseReference.child("joinedgroupsforteachersMI").removeEventListener(childEventListener);
        // addChildEventListener returns the listener it was given, which is kept so that it can be
        // removed later. Matching is exact equality between the groupkey child and the trimmed
        // key.
        childEventListener = databaseReference.child("joinedgroupsforteachersMI").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot data, String prevChildKey) {
                        // Children arrive in query order and are appended in that order, which
                        // fixes the numbering the adapter shows.
                        JoinedStudentListMessageNew message = data.getValue(JoinedStudentListMessageNew.class);


                        users.add(message);
                        displayUsers(users);
                        myAdapter.notifyDataSetChanged();
                        // Scrolls to the newest entry: with five entries, position 4 is shown.
                        recyclerListView.scrollToPosition(users.size() - 1);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled query, for example a denied read, only shows a toast; the
                        // list keeps what it had.
                        Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * The adapter copies the list into its own, so later additions to users appear only on the
     * next call here. The empty-state view is hidden once the first child arrives and is not shown
     * again by this class.
     */
    public void displayUsers(List<JoinedStudentListMessageNew> users) {
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed here so that no callback touches the views after the activity is destroyed.
        databaseReference.child("joinedgroupsforteachersMI").removeEventListener(childEventListener);

    }

}
