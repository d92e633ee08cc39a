/*
 * Shows, as a live list, the groups created by the teacher chosen on the previous screen. onCreate
 * gets the storage and database roots and then calls creatingLayouts. creatingLayouts copies the
 * teacher's name, mobile and key from the intent extras into text views, wires a linear
 * RecyclerView to a JoinGroupSelectUserAdapter, and calls updateAdapter. updateAdapter listens on
 * "CreatedGroupsMI" for children whose creatorkey equals the key shown in GroupCreatorKey, so that
 * view must be filled before it runs. Each added child is appended to a list handed to the
 * adapter, and onDestroy detaches the listener.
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
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupSelectGroup extends AppCompatActivity {
    public TextView GroupCreatorName,GroupCreatorKey,GroupCreatorMobile;
    /**
     * Root reference set in onCreate; creatingLayouts needs it already set, because it ends in
     * updateAdapter.
     */
    DatabaseReference databaseReference;
    /**
     * The current query and its listener are kept as a pair so updateAdapter and onDestroy can
     * detach exactly the listener that was added.
     */
    private Query groupsQuery;
    private ChildEventListener groupsListener;
    public TextView AttachmentBrowser5;
    public EditText EditForBatch5,EditMessage5;
    public EditText AttachDetails5;
    public JoinGroupSelectUserAdapter myAdapter;
    private FirebaseDatabase firebaseDatabase;
    public RecyclerView recyclerListView;
    public TextView textViewEmptyView;
    private ProgressBar Progressbar5;
    public ProgressBar myProgressBar,JoinedClassLoader2;
    private TextView AttachmentBrowser1;
    Button sendbutton5;
    private Uri uri = null;
    private LinearLayoutManager mLayoutManager;
    public static final String TAG = "FIREBASE";
    private StorageReference storageRefrence = null;
    public String extension;
    private static final int PICKFILE_RESULT_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_select_group);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Called after databaseReference is assigned, because its last step, updateAdapter,
        // queries through that reference.
        creatingLayouts();
    }
    public void  creatingLayouts(){
        JoinedClassLoader2=(ProgressBar)findViewById(R.id.progressBarTab1);
        GroupCreatorName=(TextView)findViewById(R.id.GJSelectFacultyName);
        GroupCreatorName.setText(getIntent().getStringExtra("Name_creator"));
        GroupCreatorMobile=(TextView)findViewById(R.id.GJSelectMobile);
        GroupCreatorMobile.setText(getIntent().getStringExtra("Mobile_creator"));
        GroupCreatorKey=(TextView)findViewById(R.id.GJSelectTeacherCreatorKEY);
        // This text view is where updateAdapter reads its filter key, so it must be set before
        // that call.
        GroupCreatorKey.setText(getIntent().getStringExtra("KEY_creator"));
        textViewEmptyView = (TextView) findViewById(R.id.GJSelecttvEmptyView2);
        recyclerListView=(RecyclerView)findViewById(R.id.GJSelectRecyclerList);
        // Tells the RecyclerView that item changes never change its own size, so it can skip
        // re-measuring itself.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new JoinGroupSelectUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        updateAdapter();
    }
    /**
     * Pushes the message under a new generated key in "users", then rebuilds the group listener
     * from scratch.
     */
    public void updateDatabase(JoinGroupSelectMessage userMessage){
        databaseReference.child("users").push().setValue(userMessage);
        updateAdapter();
    }
    public void updateAdapter(){
        // A fresh list on each call: a newly attached child listener gets onChildAdded once for
        // every existing match, so the list is rebuilt from empty instead of being filled twice.
        final List<JoinGroupSelectMessage> listUsers = new ArrayList<>();
        // Detaches the previous listener first so rows are not delivered to two lists; on the
        // first call groupsListener is null and this step is skipped.
        if (groupsListener != null) groupsQuery.removeEventListener(groupsListener);
        groupsQuery = databaseReference.child("CreatedGroupsMI").orderByChild("creatorkey").equalTo(GroupCreatorKey.getText().toString().trim());
        groupsListener = groupsQuery
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        JoinGroupSelectMessage user = dataSnapshot.getValue(JoinGroupSelectMessage.class);
                        // The list grows by one per matching child. With three groups,
                        // onChildAdded runs three times and the adapter receives lists of size 1,
                        // 2 and 3.
                        listUsers.add(user);
                        displayUsers(listUsers);
                        myAdapter.notifyDataSetChanged();
                        // Scrolls to the newest row, index size-1; after the third group that is
                        // position 2.
                        recyclerListView.scrollToPosition(listUsers.size()-1);
                    }
                    // Only additions update the list; the changed, removed and moved callbacks
                    // leave it as it is.
                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    }
                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                    }
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Runs if the query is refused or cancelled by the database; the list
                        // keeps whatever it already shows.
                        Toast.makeText(getApplicationContext(),"Cancelled",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hides the loading bar and the empty-state text, then hands the list to the adapter, which
     * copies its items into its own list.
     */
    public void displayUsers(List<JoinGroupSelectMessage> listUsers){
        JoinedClassLoader2.setVisibility(View.GONE);
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(listUsers);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Detaches the live query so its callbacks stop reaching the views of this finished
        // activity.
        groupsQuery.removeEventListener(groupsListener);
        super.onDestroy();
    }
}
