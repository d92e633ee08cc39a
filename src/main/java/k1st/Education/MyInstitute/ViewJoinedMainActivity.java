/*
 * Shows the messages of one joined group in a list that stacks from the bottom, and lets the user
 * post a comment about the group. The group's name, key, owner and creator key arrive as intent
 * extras. The key shown in GroupKey then filters the "usersMI" node on its "groupkey" child.
 * updateAdapter runs a one-shot read that only switches to the empty view when nothing matches,
 * and attaches a child listener. That listener keeps a local list in step with added, changed and
 * removed entries and hands it to the adapter through displayUsers. Comments go to a separate
 * "commentfeedback" node, tagged with profile values from the same preference file that
 * UserProfile reads.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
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
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewJoinedMainActivity extends AppCompatActivity {

    private FirebaseDatabase firebaseDatabase;
    public ViewJoinedUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    private Uri uri = null;
    private StorageReference storageRefrence = null; //object to Firebase storage :- big size objects

    private static final int PICKFILE_RESULT_CODE = 1;
    public RecyclerView recyclerListView;
    public TextView GroupName,GroupKey,GroupBelongsTo;
    public EditText EditMessage5;
    public TextView textViewEmptyView;
    public ProgressBar ViewJoinedLoader2;
    private TextView AttachmentBrowser1;
    public String DB_URL;
    public String USER;
    public String PASS;
    public String extension;
    public static final String TAG = "FIREBASE" ;
    /**
     * Taken from the "KEY_Creator" extra and stored with every comment, so each comment records
     * which group creator it belongs to.
     */
    public String creatorkey;
    Button sendbutton5;
    DatabaseReference databaseReference;
    /**
     * Holds the query and listener attached by the latest updateAdapter call, so the next call and
     * onDestroy can detach exactly that pair.
     */
    private Query postsQuery;
    private ChildEventListener postsListener;
    private static final String PREFS_NAME = "MyPrefsFile";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewjoinind_mainactivity);
        // databaseReference must be assigned before creatingLayouts runs, because that method ends
        // in updateAdapter, which queries through it.
        storageRefrence= FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
    }


    /**
     * Binds the views, fills the header from the intent extras and sets up the list. updateAdapter
     * is called last because its query reads the GroupKey text set a few lines earlier.
     */
    public void creatingLayouts()
    {       DB_URL = getString(R.string.MySql_DB_URL);
            USER = getString(R.string.MySql_DB_User_Name);
            PASS = getString(R.string.MySql_DB_Password);
            ViewJoinedLoader2=(ProgressBar)findViewById(R.id.progressBarViewJoined);
            GroupName=(TextView)findViewById(R.id.GroupNamevj);
            Intent intent = getIntent();
            GroupName.setText(intent.getStringExtra("Name_Group"));
            GroupKey=(TextView)findViewById(R.id.GroupNameKeyvj);
            GroupKey.setText(intent.getStringExtra("KEY_Group"));
            GroupBelongsTo=(TextView)findViewById(R.id.GroupBelongsTovj);
            // A missing extra is concatenated as "null", giving "{null}". The braces are also
            // carried on into the extras sent from the options menu.
            GroupBelongsTo.setText("{"+intent.getStringExtra("BelongsTo_Group")+"}");
            creatorkey=intent.getStringExtra("KEY_Creator");
            textViewEmptyView = (TextView)findViewById(R.id.tvEmptyViewvj);
            EditMessage5 = (EditText) findViewById(R.id.EditMessagevj);
            sendbutton5 = (Button) findViewById(R.id.btnsendvj);
            recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListvj);
            recyclerListView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerListView.setLayoutManager(mLayoutManager);
            //recyclerviews will automatically display items from bottom
            mLayoutManager.setStackFromEnd(true);
            //will help in smooth scrolling to the items
            mLayoutManager.setSmoothScrollbarEnabled(true);
            //all objects are put in one adapter... just point the reference
            myAdapter = new ViewJoinedUserAdapter(this);
            recyclerListView.setAdapter(myAdapter);
            updateAdapter();
    }

    /**
     * Trims the input and refuses blank text with a toast. Otherwise it writes one new entry under
     * "commentfeedback" with the comment, a formatted time, the stored profile values, the group
     * name and the creator key.
     */
    public void btnAddOnClickvj(View view) {
        String comment = EditMessage5.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(getApplicationContext(), "Please enter feedback/comment/enquiry", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences settings11 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // When no profile has been saved, each of these three reads falls back to "not found", and
        // that text is what gets stored.
        String user_name=settings11.getString("name", "not found");
        String user_contact = settings11.getString("contact", "not found");
        String user_email = settings11.getString("email", "not found");
        Date currentTime = new Date();
        // The pattern gives an abbreviated day name, then day-month-year, then 12-hour time with
        // seconds and an AM/PM marker. The default locale decides the names.
        SimpleDateFormat timeFormat =
                new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
        String time = timeFormat.format(currentTime);
        // push() creates a new uniquely keyed child, so repeated comments never overwrite each
        // other. Each setValue below writes one field of that child.
        DatabaseReference commentRef=databaseReference.child("commentfeedback").push();
        commentRef.child("comment").setValue(comment);
        commentRef.child("time").setValue(time);
        commentRef.child("commentedbyname").setValue(user_name);
        commentRef.child("commentedbycontact").setValue(user_contact);
        commentRef.child("commentedbyemail").setValue(user_email);
        commentRef.child("commentingroup").setValue(GroupName.getText());
        commentRef.child("creatorkey").setValue(creatorkey);
        // The writes above are asynchronous, so the box is cleared without waiting for them to
        // finish.
        EditMessage5.setText(null);
    }

   /**
    * Pushes the message as a new "usersMI" entry, clears the input box, then re-runs
    * updateAdapter.
    */
   public void updateDatabase(ViewJoinedMessage Viewjoined) {
        // updateAdapter below replaces the child listener with a fresh one.
        databaseReference.child("usersMI").push().setValue(Viewjoined);
        EditMessage5.setText(null);
        updateAdapter();
    }

    public void updateAdapter() {
        // This one-shot read only handles the empty case. When matches exist, the child listener's
        // first onChildAdded hides the loader instead.
        databaseReference.child("usersMI").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists() && dataSnapshot != null) {
                        } else {
                            ViewJoinedLoader2.setVisibility(View.GONE);
                            textViewEmptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        // Each call starts a fresh list that is captured and owned by its own listener; the
        // listener of an earlier call is removed first.
        final List<ViewJoinedMessage> listUsers=new ArrayList<ViewJoinedMessage>();
        // The same filter as above, built again for the live listener. The trimmed key must equal
        // the stored "groupkey" exactly.
        final Query user = databaseReference.child("usersMI").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim());
        // On the first call no listener exists yet, so nothing is removed. Later calls detach the
        // previous listener so its list stops receiving events.
        if (postsListener != null) postsQuery.removeEventListener(postsListener);
        postsQuery = user;
        {
            postsListener = user.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // Fires once for each existing match when the listener is attached, then once
                    // for each new match. Each entry is appended and the list scrolls to it.
                    ViewJoinedMessage Model = dataSnapshot.getValue(ViewJoinedMessage.class);
                    listUsers.add(Model);
                    displayUsers(listUsers);
                    myAdapter.notifyDataSetChanged();
                    recyclerListView.scrollToPosition(listUsers.size() - 1);
                }


                @Override
                public void onChildChanged(final DataSnapshot dataSnapshot, String s) {
                    if (dataSnapshot.getValue() == null)
                    {
                        return;
                    }
                    //keep a reference to old data..search through all and delete and remove it from listUsers
                    //assign the newly chnaged data to model
                    ViewJoinedMessage Model = dataSnapshot.getValue(ViewJoinedMessage.class);
                    if (Model == null) {
                        return;
                    }
                    // Entries are identified by their time string and message. When two share
                    // both, only the first match is replaced.
                    for (int i = 0; i < listUsers.size(); i++)
                        if (TextUtils.equals(listUsers.get(i).getTime(), Model.getTime()) && TextUtils.equals(listUsers.get(i).getMessage(), Model.getMessage())) {
                            // The replacement is appended rather than put back in place, so a
                            // changed entry moves to the bottom. For example, [A, B, C] with B
                            // changed becomes [A, C, B'].
                            listUsers.remove(i);
                            //now we need to entere the Model with editied data to listusers'
                            listUsers.add(dataSnapshot.getValue(ViewJoinedMessage.class));
                            displayUsers(listUsers);
                            myAdapter.notifyDataSetChanged();
                            recyclerListView.scrollToPosition(listUsers.size() - 1);
                            return;
                        }
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() == null)
                    {
                        return;
                    }
                    //search through all and remove the matching entry from listUsers
                    ViewJoinedMessage Model = dataSnapshot.getValue(ViewJoinedMessage.class);
                    if (Model == null) {
                        return;
                    }
                    // Matching is by time string and message, as in onChildChanged. The return right after
                    // remove stops the loop, so shifted indices are never read.
                    for(int i=0;i<listUsers.size();i++)
                        if(TextUtils.equals(listUsers.get(i).getTime(), Model.getTime()) && TextUtils.equals(listUsers.get(i).getMessage(), Model.getMessage()))
                        {
                            listUsers.remove(i);
                            displayUsers(listUsers);
                            myAdapter.notifyDataSetChanged();
                            recyclerListView.scrollToPosition(listUsers.size() - 1);
                            return;
                        }
                }

                // Moves are ignored, so the list keeps arrival order.
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Only a toast is shown. The list keeps whatever it already holds.
                    Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                }
            });//end of childlistener
        }

    }

    public void displayUsers(List<ViewJoinedMessage> list) {
        // This runs on every change, so it leaves whatever is being typed in the message box alone.
        ViewJoinedLoader2.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(list);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before the adapter is released, so no further child event
        // reaches the adapter after its onDestroy.
        postsQuery.removeEventListener(postsListener);
        myAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_view_joined, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The two checks are independent. Each opens its screen with the group details under
        // "Name_group" and "Key_group", which differ in case from the "Name_Group" and "KEY_Group"
        // extras this screen itself receives.
        if (id == R.id.action_MyTest) {
            Intent intent = new Intent(this, ViewTaskSpecificStudentWiseTestMainActivity.class).putExtra("Name_group", GroupName.getText());
            intent.putExtra("Key_group", GroupKey.getText());
            intent.putExtra("BelongsTo_Group", GroupBelongsTo.getText());
            startActivity(intent);
        }

        if (id == R.id.action_MyWork) {
            Intent intent = new Intent(this, ViewTaskSpecificStudentWiseNonTestMainActivity.class).putExtra("Name_group", GroupName.getText());
            intent.putExtra("Key_group", GroupKey.getText());
            intent.putExtra("BelongsTo_Group", GroupBelongsTo.getText());
            startActivity(intent);
        }


        // Every item, handled or not, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


}
