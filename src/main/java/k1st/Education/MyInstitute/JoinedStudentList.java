/*
 * Shows the members who joined one group, whose name and key come from the intent extras
 * "Name_group" and "Key_group". onCreate sets the root database reference and then calls
 * creatingLayouts. That method fills the header views, wires the RecyclerView to a
 * JoinedStudentListUserAdapter and calls updateAdapter last. updateAdapter listens for children of
 * joinedgroupsMI whose groupkey equals the shown key, and each added child is appended to a list
 * that is handed whole to displayUsers. updateDatabase pushes a new record and re-registers the
 * listener, and onDestroy removes it.
 */
package k1st.Education.MyInstitute;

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

public class JoinedStudentList extends AppCompatActivity {


    public static final String TAG = "FIREBASE";
    DatabaseReference databaseReference;


    //creating defining layouts
    public TextView GroupName, GroupKey, GroupCreatorMobile;

    public ProgressBar myProgressBar;
    public static TextView textViewEmptyView;
    public RecyclerView recyclerListView;
    private LinearLayoutManager mLayoutManager;
    public JoinedStudentListUserAdapter myAdapter;

    //variables
    public String extension;


    //firebase storage reference
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;
    Button sendbutton5;
    public EditText EditMessage5,AttachDetails5,EditForBatch5;
    private TextView AttachmentBrowser1;
    public TextView AttachmentBrowser5;
    private ProgressBar Progressbar5;
    private static final int PICKFILE_RESULT_CODE = 1;
    // The listener of the latest updateAdapter call; removed at the next call and in onDestroy.
    private ChildEventListener childEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before creatingLayouts looks up its views, or each findViewById
        // there would find nothing to return.
        setContentView(R.layout.activity_joined_student_list);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        // Assigned before creatingLayouts runs, because updateAdapter at the end of that method
        // queries through this reference.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
    }

    public  void creatingLayouts(){

        GroupName = (TextView) findViewById(R.id.GSLclasssbatch);
        GroupName.setText(getIntent().getStringExtra("Name_group"));

        GroupKey = (TextView) findViewById(R.id.JSLBatchClassKey);
        // The text set here is the filter value that updateAdapter reads, so it has to be in place
        // before the call at the end of this method.
        GroupKey.setText(getIntent().getStringExtra("Key_group"));


        //empty view creation in recycler view
        textViewEmptyView = (TextView) findViewById(R.id.JSLSelecttvEmptyView2);

        recyclerListView = (RecyclerView) findViewById(R.id.JSLRecyclerList);
        recyclerListView.setHasFixedSize(true);

        //linear layout management
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);

        //recycle view for holder adapter initilization
        myAdapter = new JoinedStudentListUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);

        // Runs last so the adapter, the layout manager and the GroupKey text all exist when the
        // first onChildAdded arrives.
        updateAdapter();

    }

    /**
     * Pushes the message under a new generated key, then calls updateAdapter, which replaces the
     * listener with a new one that has its own fresh list.
     */
    public void updateDatabase(JoinedStudentListMessage message) {
        DatabaseReference databaseReferencemessage = databaseReference.child("joinedgroupsMI").push();
        databaseReferencemessage.setValue(message);
        updateAdapter();
    }

    public void updateAdapter() {

        // A fresh list for each call; a newly added child listener first receives onChildAdded for
        // every matching child already stored, so the new list is rebuilt from the start rather
        // than appended to the old one.
        ArrayList<JoinedStudentListMessage> users = new ArrayList<>();
        // Dropping the previous listener first leaves one listener feeding the screen; otherwise
        // each earlier one would keep appending to its own list and passing it to displayUsers,
        // and the shown list would switch between them.
        if (childEventListener != null) databaseReference.child("joinedgroupsMI").removeEventListener(childEventListener);
        // The key is trimmed before matching, so a stored groupkey of "abc" matches shown text "
        // abc "; only exact equality on the groupkey child counts.
        childEventListener = databaseReference.child("joinedgroupsMI").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot data, String prevChildKey) {
                        JoinedStudentListMessage message = data.getValue(JoinedStudentListMessage.class);


                        users.add(message);
                        displayUsers(users);
                        myAdapter.notifyDataSetChanged();
                        // Keeps the newest entry in view: after the third child the list size is
                        // 3, so position 2 is shown.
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
                        // On a cancelled query, for example a denied read, only a toast appears
                        // and the list keeps what it already has.
                        Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Called on each added child with the whole list, which replaces the adapter data; the
     * empty-state view is hidden from the first entry on and is not shown again by this class.
     */
    public void displayUsers(List<JoinedStudentListMessage> users) {
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops callbacks from reaching views of a destroyed activity.
        databaseReference.child("joinedgroupsMI").removeEventListener(childEventListener);

    }

}
