/*
 * Lets a user log which chapters were taught to one group, named by the "Key_group" intent extra.
 * btnAddOnClickCTMA checks both inputs, stamps the entry with the current date and time, and
 * pushes a ChapterTaughtMessage under the Firebase "chaptertaught" node. updateAdapter registers a
 * child listener on the entries whose groupkey equals that group key. The listener collects the
 * entries into a fresh list, hands it to ChapterTaughtUserAdapter and scrolls to the newest. Each
 * save calls updateAdapter again, so the list is rebuilt from the database.
 */
package k1st.Education.MyInstitute;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChapterTaught extends AppCompatActivity {
    public static final String TAG = "FIREBASE";
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    public TextView GroupName, GroupKey;
    public EditText ChapterName, ChapterTaughtDetails;
    public RecyclerView recyclerListView;
    public ChapterTaughtUserAdapter myAdapter;
    public EditText EditMessage5, EditForBatch5;
    public ProgressBar myProgressBar;
    public String extension;
    public static TextView textViewEmptyView;
    private static final String PREFS_NAME = "MyPrefsFile";
    private ProgressBar Progressbar5;
    private FirebaseDatabase firebaseDatabase;
    private Uri uri = null;
    private LinearLayoutManager mLayoutManager;
    private static final int PICKFILE_RESULT_CODE = 1;
    private TextView AttachmentBrowser1;
    Button sendbutton5;
    // The listener of the latest updateAdapter call; removed at the next call and in onDestroy.
    private ChildEventListener childEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chaptertaught_mainactivity);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
    }

    public void creatingLayouts() {
        GroupName = (TextView) findViewById(R.id.GroupNameCTMA);
        GroupName.setText(getIntent().getStringExtra("Name_group"));
        ChapterName = (EditText) findViewById(R.id.ChapterNameCTMA);
        ChapterTaughtDetails = (EditText) findViewById(R.id.ChapterTaughtDetails);
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewCTMA);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCTMA);
        // Fixed size lets RecyclerView skip relayout of the list itself when only the items
        // change.
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // Stacks from the end, so the newest entries, which are added last, sit at the bottom in
        // view.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new ChapterTaughtUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        // The first call attaches the listener, which then delivers every stored entry for this
        // group.
        updateAdapter();
    }

    /**
     * push() gives each entry its own generated key, so entries never overwrite one another.
     * updateAdapter then rebuilds the list with a new listener.
     */
    public void updateDatabase(ChapterTaughtMessage message) {
        databaseReference.child("chaptertaught").push().setValue(message);
        updateAdapter();
    }

    public void btnAddOnClickCTMA(final View view) {
        final String Chapter = ChapterName.getText().toString().trim();
        final String ChapterTaughtDetails1 = ChapterTaughtDetails.getText().toString().trim();
        // Both checks use trimmed text, so input of only spaces is rejected and the user is
        // focused on the first empty field.
        if (TextUtils.isEmpty(Chapter)) {
            Toast.makeText(getApplicationContext(), "Please enter Chapter Name", Toast.LENGTH_SHORT).show();
            ChapterName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(ChapterTaughtDetails1)) {
            Toast.makeText(getApplicationContext(), "Please enter details of topics taught", Toast.LENGTH_SHORT).show();
            ChapterTaughtDetails.requestFocus();
            return;


        } else {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String key1 = settings.getString("key", "not found");
            String name1 = settings.getString("name", "not found");

            String contact = settings.getString("contact", "not found");
            String email = settings.getString("email", "not found");

            Date d = new Date();
            // The time stamp holds the weekday, day-month-year, and a 12-hour clock with seconds
            // and an AM/PM marker. The date stamp keeps only the day and month abbreviation.
            SimpleDateFormat sdf = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
            String time1 = sdf.format(d);
            Date currentDate = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM");
            String date1 = df.format(currentDate);
            // Arguments follow the constructor's order: date, chapter, details, group key, time.
            // The group key is the one updateAdapter filters on.
            updateDatabase(new ChapterTaughtMessage(date1,Chapter, ChapterTaughtDetails1,getIntent().getStringExtra("Key_group"),  time1));

            // Fields are cleared only after a save, so a failed check keeps the user's typing.
            ChapterName.setText(null);
            ChapterTaughtDetails.setText(null);
        }


    }

    public void updateAdapter() {
        // A new list per call. The listener it captures fills it from empty, so entries from an
        // earlier call are not carried over.
        final List<ChapterTaughtMessage> listUsers = new ArrayList<>();
        // The new listener reads every chapter again, so the earlier one is no longer needed.
        if (childEventListener != null) databaseReference.child("chaptertaught").removeEventListener(childEventListener);
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Firebase first calls this once for each existing matching entry, then once for
                // each new one. Each call appends the entry and redraws, so the list grows in
                // arrival order.
                listUsers.add(snapshot.getValue(ChapterTaughtMessage.class));
                displayUsers(listUsers);
                myAdapter.notifyDataSetChanged();
                // Keeps the latest entry in view. With one entry this scrolls to position 0.
                recyclerListView.scrollToPosition(listUsers.size() - 1);
            }

            // Edits, removals and moves of entries are not shown. Only additions change the list.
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
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        };
        // Only entries whose groupkey equals this group's "Key_group" extra are delivered to the
        // listener.
        databaseReference.child("chaptertaught").orderByChild("groupkey").equalTo(getIntent().getStringExtra("Key_group")).addChildEventListener(childEventListener);
    }

    public void displayUsers(List<ChapterTaughtMessage> users) {
        // Hides the empty-state text as soon as any entry arrives. This method is called only from
        // onChildAdded.
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(users);
        myAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener of the latest updateAdapter call so it stops updating this
        // screen's views.
        databaseReference.child("chaptertaught").removeEventListener(childEventListener);
    }
}
