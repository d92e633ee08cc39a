/*
 * Shows one group's posts to its teacher and lets the teacher add posts, each with an optional
 * file attachment. onCreate gets the root references of Firebase Storage and the Realtime Database
 * before creatingLayouts binds the views, fills the group name and key from the launching Intent
 * and calls updateAdapter. updateAdapter keeps an in-memory list of the matching "usersMI" records
 * and passes each new version to GroupPostingUserAdapter through displayUsers. A new post is
 * written by updateDatabase, at once for plain text, or after the upload succeeds when a file was
 * picked through onActivityResult. onDestroy detaches the posts listener and calls the adapter's
 * onDestroy.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's page of one group: lists the "usersMI" entries of the group, posts messages with an
 * optional attachment and opens the teacher's screens of the group.
 */
public class GroupPostingMain extends AppCompatActivity {

    public GroupPostingUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerListView;
    public TextView GroupName, GroupKey;
    /**
     * Static, so it is shared by every instance of this activity; each creatingLayouts call points
     * it at the view of the newest layout.
     */
    public static TextView textViewEmptyView;
    public ProgressBar myProgressBar;
    public EditText EditForBatch5, EditMessage5, AttachDetails5;
    public TextView AttachmentBrowser5;
    public TextView AllotTask5, CreateTest5, ChapterTaught5, StudentList5;
    /**
     * Read from the launching Intent and passed on unchanged only to JoinedStudentListNew; it is
     * null if the extra was absent.
     */
    public String CurrentJoiningStatus;

    /**
     * Set from the picked file's content type in onActivityResult and stored with the post, so a
     * post keeps the extension of the last file picked.
     */
    public String extension;
    /**
     * Content URI of the picked file; it stays null until a pick succeeds and is read only by the
     * upload branch of btnAddOnClickgp.
     */
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    Button sendbutton5;
    private ProgressBar Progressbar5;
    /**
     * Matches the result of the file chooser in onActivityResult; other request codes are ignored
     * there.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    // The posts listener, removed in onDestroy so that a closed page gets no callbacks.
    private ChildEventListener postsListener;
    public static final String TAG = "FIREBASE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_posting_main);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The references must be set first, because creatingLayouts ends in updateAdapter, which
        // queries databaseReference right away.
        creatingLayouts();
    }

    public void creatingLayouts() {
        myProgressBar = (ProgressBar) findViewById(R.id.loadergpm);
        GroupName = (TextView) findViewById(R.id.GroupNamegpm);
        // getStringExtra gives null when the extra is missing, which leaves the view empty;
        // GroupKey's text is later the query value and the groupkey of every new post.
        GroupName.setText(getIntent().getStringExtra("Name_Group"));
        GroupKey = (TextView) findViewById(R.id.GroupNameKeygpm);
        GroupKey.setText(getIntent().getStringExtra("KEY_Group"));
        CurrentJoiningStatus = getIntent().getStringExtra("Current_JoiningStatus");
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewgpm);
        EditForBatch5 = (EditText) findViewById(R.id.EditForBatchgpm);
        EditMessage5 = (EditText) findViewById(R.id.EditMessagegpm);
        AttachmentBrowser5 = (TextView) findViewById(R.id.AttachmentBrowsergpm);
        AttachDetails5 = (EditText) findViewById(R.id.AttachDetailsTVgpm);
        sendbutton5 = (Button) findViewById(R.id.btnsendgpm);
        Progressbar5 = (ProgressBar) findViewById(R.id.Progressbargpm);
        // Both stay hidden until needed: the progress bar shows when an upload starts and the
        // details field when a file is picked.
        Progressbar5.setVisibility(View.GONE);
        AttachDetails5.setVisibility(View.GONE);

        // The teacher's screens of this group read "Key_group" and "Name_group" (lower-case g).
        AllotTask5 = (TextView) findViewById(R.id.AllotTaskgpm);
        // Each of the four screens gets its extras from groupIntent, so they all see the same
        // group key and name.
        AllotTask5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(groupIntent(TaskAllotment.class));
            }
        });
        CreateTest5 = (TextView) findViewById(R.id.CreateTestgpm);
        CreateTest5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(groupIntent(TaskAllotmentTestQuiz.class));
            }
        });
        ChapterTaught5 = (TextView) findViewById(R.id.ChapterTaughtgpm);
        ChapterTaught5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(groupIntent(ChapterTaught.class));
            }
        });
        StudentList5 = (TextView) findViewById(R.id.StudentListgpm);
        StudentList5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the student list also receives the joining status.
                startActivity(groupIntent(JoinedStudentListNew.class).putExtra("Current_JoiningStatus", CurrentJoiningStatus));
            }
        });

        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListgpm);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // Stacking from the end keeps the newest posts, which are added last, at the bottom and in
        // view.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new GroupPostingUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        // Must run after the adapter is set, since the listener it adds calls displayUsers, which
        // hands data to myAdapter.
        updateAdapter();
    }

    /**
     * The values come from the trimmed text of GroupKey and GroupName, so the views, not the
     * launching Intent, are the source the screens receive.
     */
    private Intent groupIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen).putExtra("Key_group", GroupKey.getText().toString().trim());
        intent.putExtra("Name_group", GroupName.getText().toString().trim());
        return intent;
    }

    /**
     * Opens a chooser for any file type; the result comes back to onActivityResult under
     * PICKFILE_RESULT_CODE.
     */
    public void AttachmentBrowserGPEditTextClicked(View view) {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, PICKFILE_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and leaves uri, extension and the views as
        // they were.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == RESULT_OK) {
            uri = data.getData();
            // The extension comes from the content type the resolver reports for the URI, for
            // example application/pdf gives pdf.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            AttachDetails5.setVisibility(View.VISIBLE);
            // Non-empty text here switches btnAddOnClickgp into the attachment branch.
            AttachmentBrowser5.setText("File Selected now Click Send button");
        }
    }

    public void btnAddOnClickgp(View view) {
        final String EditForBatch6 = EditForBatch5.getText().toString().trim();
        final String EditMessage6 = EditMessage5.getText().toString().trim();
        final String attachmentPath = AttachmentBrowser5.getText().toString().trim();
        final String AttachDetails6 = AttachDetails5.getText().toString().trim();
        final String GroupKey6 = GroupKey.getText().toString().trim();

        // Both strings come from the same Date: time is the minute-level text stored in the post,
        // and time2 adds seconds on a 24-hour clock for the storage file name, so 3:05:09 PM gives
        // time ending ",03:05 PM" and time2 ending ",15:05:09".
        final java.util.Date timen = new java.util.Date();
        final String time = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(timen);
        final String time2 = new SimpleDateFormat("E,dd-MMM-yyyy,HH:mm:ss").format(timen);

        // Checks run in order batch, message, attachment details; each failure shows a toast and
        // returns before anything is written or uploaded.
        if (TextUtils.isEmpty(EditForBatch6)) {
            Toast.makeText(getApplicationContext(), "Please enter Batch Name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(EditMessage6)) {
            Toast.makeText(getApplicationContext(), "Please enter Message", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(attachmentPath)) {
            // A plain post: no task status, so GroupPostingUserAdapter hides the task controls.
            updateDatabase(new ViewJoinedMessage(EditForBatch6, time, EditMessage6, null, null, null, GroupKey6, null, null, null, null, null, null, null, null));
        } else {
            if (TextUtils.isEmpty(AttachDetails6)) {
                Toast.makeText(getApplicationContext(), "Please enter attachment details", Toast.LENGTH_SHORT).show();
                return;
            }

            // The file is stored at the storage root under the message text, a dash and time2.
            StorageReference riversRef = storageRefrence.child(EditMessage6 + "-" + time2);
            UploadTask uploadTask = riversRef.putFile(uri);
            // The bar is shown only once the upload has been started; it is hidden again in the
            // success listener.
            Progressbar5.setVisibility(View.VISIBLE);

            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percent of bytes sent, for example 512 of 2048 bytes gives 25.0, shown as 25
                    // after the int cast.
                    @SuppressWarnings("VisibleForTests") double p = taskSnapshot.getBytesTransferred() * 100.0 / taskSnapshot.getTotalByteCount();
                    System.out.println("Upload is " + p + "% done");
                    int currentprogress = (int) p;
                    Progressbar5.setProgress(currentprogress);
                    // The progress text replaces the pick message in the browser view while the
                    // upload runs.
                    AttachmentBrowser5.setText(currentprogress + " % Completed");
                }
            }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                    System.out.println("Upload is paused");
                }
            });

            // The post is written only after the upload succeeds, carrying the download URL of the
            // stored file as its link.
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @SuppressWarnings("VisibleForTests")
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Progressbar5.setVisibility(View.GONE);
                    Uri downloadUri = taskSnapshot.getDownloadUrl();
                    Toast.makeText(GroupPostingMain.this, "File Uploaded", Toast.LENGTH_LONG).show();
                    updateDatabase(new ViewJoinedMessage(EditForBatch6, time, EditMessage6, downloadUri.toString(), AttachDetails6, extension, GroupKey6, null, null, null, null, null, null, null, null));
                    // updateDatabase has just cleared the browser text, so this hint shows, and
                    // the next send without a new pick takes the plain branch.
                    AttachmentBrowser5.setHint("SUCCESSFUL ! , Attach more");
                    AttachDetails5.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Pushes the message under a new generated key of "usersMI" and clears the inputs at once,
     * without waiting for the write; the posts listener then shows the new entry.
     */
    public void updateDatabase(ViewJoinedMessage message) {
        databaseReference.child("usersMI").push().setValue(message);
        EditForBatch5.setText(null);
        EditMessage5.setText(null);
        AttachDetails5.setText(null);
        AttachmentBrowser5.setText(null);
    }

    public void updateAdapter() {
        // A one-shot read used only for the empty case: with no matching posts the child listener
        // never fires, so this is what hides the loader and shows the empty text.
        databaseReference.child("usersMI").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            myProgressBar.setVisibility(View.GONE);
                            textViewEmptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        // Owned by the listener below for the life of this page; each change is applied to it and
        // the whole list is passed to displayUsers.
        final List<ViewJoinedMessage> listUsers = new ArrayList<ViewJoinedMessage>();
        Query user = databaseReference.child("usersMI").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim());
        postsListener = user.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                listUsers.add(dataSnapshot.getValue(ViewJoinedMessage.class));
                displayUsers(listUsers);
                // Scrolls to the last entry so the newest post is in view after each addition.
                recyclerListView.scrollToPosition(listUsers.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                ViewJoinedMessage Model = dataSnapshot.getValue(ViewJoinedMessage.class);
                // The list holds no database keys, so posts are matched by indexOf on time and
                // message; a change that matches nothing is ignored.
                int i = indexOf(listUsers, Model);
                if (i >= 0) {
                    listUsers.set(i, Model);
                    displayUsers(listUsers);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal uses the same match; an unmatched removal leaves the list and the view
                // unchanged.
                int i = indexOf(listUsers, dataSnapshot.getValue(ViewJoinedMessage.class));
                if (i >= 0) {
                    listUsers.remove(i);
                    displayUsers(listUsers);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        databaseReference.child("usersMI").removeEventListener(postsListener);
        myAdapter.onDestroy();
        super.onDestroy();
    }

    /**
     * Hides the loader and sets the empty text from the list size each time, so removing the last
     * post brings the empty text back.
     */
    public void displayUsers(List<ViewJoinedMessage> list) {
        myProgressBar.setVisibility(View.GONE);
        textViewEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(list);
    }

    // Entries are identified by their time string and message, as in GroupPostingUserAdapter.
    private static int indexOf(List<ViewJoinedMessage> list, ViewJoinedMessage Model) {
        // TextUtils.equals treats two nulls as equal, so entries lacking both time and message
        // match the first such entry in the list.
        for (int i = 0; i < list.size(); i++)
            if (TextUtils.equals(list.get(i).getTime(), Model.getTime()) && TextUtils.equals(list.get(i).getMessage(), Model.getMessage())) return i;
        return -1;
    }
}
