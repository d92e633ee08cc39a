/*
 * Shows and posts content for one group. The activity reads the group name and key from its launch
 * intent and lists every OnlineContentMaterial entry whose groupkey equals that key. It lets the
 * user send either a text post or a post with one attached file. A picked file is uploaded to
 * Firebase Storage first, and its download URL is written with the post once the upload succeeds,
 * while text posts are written directly. Every write goes through updateDatabase, which clears the
 * inputs and re-registers the live query through updateAdapter. The query listener and the
 * adapter's download receiver are released in onDestroy.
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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineContentMain extends AppCompatActivity {
    public ProgressBar myProgressBar;
    public RecyclerView recyclerListView;
    public TextView GroupName,GroupKey;
    public OnlineContentUserAdapter myAdapter;
    private FirebaseDatabase firebaseDatabase;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static so the adapter can show it when its last row is deleted; each creatingLayouts call
     * repoints it at the current instance's view.
     */
    public static TextView textViewEmptyView;
    public EditText EditForBatch5,EditMessage5,AttachDetails5;
    public TextView AttachmentBrowser5;

    /**
     * File extension of the picked attachment, derived from its MIME type; it stays null when that
     * type has no known extension, and it is stored with the post as is.
     */
    public String extension;
    private TextView AttachmentBrowser1;
    /**
     * Content URI of the picked file, set in onActivityResult and read only when an attachment
     * post is sent; a send does not clear it.
     */
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    // The posts listener that updateAdapter keeps live, and its query, so that it can be removed.
    private Query postsQuery;
    private ChildEventListener postsListener;
    Button sendbutton5 ;
    private ProgressBar Progressbar5;
    private static final int PICKFILE_RESULT_CODE = 1;
    public static final String TAG = "FIREBASE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_content_main);
        // Both references point at the root of the default bucket and database, and every path
        // below is built with child().
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Runs after setContentView because creatingLayouts looks up views in that layout and then
        // starts the group query.
        creatingLayouts();

    }



    public void creatingLayouts(){
        myProgressBar= (ProgressBar)findViewById(R.id.loaderoc);
        GroupName=(TextView)findViewById(R.id.GroupNameoc);
        // The key shown in GroupKey is read back later as the query filter and is stored on each
        // post, so it must be set before updateAdapter runs.
        GroupName.setText(getIntent().getStringExtra("Name_Group"));
        GroupKey=(TextView)findViewById(R.id.GroupNameKeyoc);
        GroupKey.setText(getIntent().getStringExtra("KEY_Group"));
        textViewEmptyView=(TextView)findViewById(R.id.tvEmptyViewoc);
        EditForBatch5=(EditText)findViewById(R.id.EditForBatchoc);
        EditMessage5 = (EditText) findViewById(R.id.EditMessageoc);
        AttachmentBrowser5 = (TextView) findViewById(R.id.AttachmentBrowseroc);
        AttachDetails5 = (EditText) findViewById(R.id.AttachDetailsTVoc);
        sendbutton5 =(Button) findViewById(R.id.btnsendoc);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListoc);
        Progressbar5 = (ProgressBar)findViewById(R.id.Progressbaroc);
        Progressbar5.setVisibility(View.GONE);
        AttachDetails5.setVisibility(View.GONE);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        // Stacking from the end keeps the list anchored at its bottom, where the newest rows
        // arrive.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter= new OnlineContentUserAdapter(OnlineContentMain.this);
        recyclerListView.setAdapter(myAdapter);
        // If no entry matches the key, onChildAdded never fires, so the loader and the empty view
        // keep the state the layout gives them.
        updateAdapter();

    }



    public void AttachmentBrowserEditTextClicked(View view) {

        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, PICKFILE_RESULT_CODE);

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves uri and the label unchanged, so an
        // earlier selection still applies.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == RESULT_OK) {

            uri = data.getData();

           // For example, a picked file of type application/pdf yields "pdf".
           extension= MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));


            AttachDetails5.setVisibility(View.VISIBLE);
            AttachmentBrowser1 = (TextView) findViewById(R.id.AttachmentBrowseroc);
            // Putting non-empty text in this label is what sends btnAddOnClickoc down the
            // attachment branch, since that method branches on the label's text.
            AttachmentBrowser1.setText("File Selected now Click Send button");
        }



    }

    public void btnAddOnClickoc(View view) {
        final String EditForBatch6 = EditForBatch5.getText().toString().trim();
        final String EditMessage6 = EditMessage5.getText().toString().trim();
        // The label's text, not uri, picks the branch; updateDatabase empties it, so the next send
        // is text-only unless another file is picked.
        final String attachmentPath = AttachmentBrowser5.getText().toString().trim();
        final String AttachDetails6 = AttachDetails5.getText().toString().trim();
        final String GroupKey6=GroupKey.getText().toString().trim();

        final java.util.Date timen = new java.util.Date();
        // The displayed timestamp has minute precision in 12-hour form, so 14:30 appears as "02:30
        // PM". The adapter matches posts on this string together with the message when it deletes
        // or downloads.
        final String time = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(timen);
        // time2 uses a 24-hour clock with seconds, so 14:30 renders as "14:30:00". It only names
        // the uploaded storage object.
        final String time2 = new SimpleDateFormat("E,dd-MMM-yyyy,HH:mm:ss").format(timen);

        // Text-only branch. The batch and message are required, and the post is stored with a null
        // link, null details and a null extension.
        if (TextUtils.isEmpty(attachmentPath)) {
            if (TextUtils.isEmpty(EditForBatch6)) {
                Toast.makeText(getApplicationContext(), "Please enter Batch Name", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(EditMessage6)) {
                Toast.makeText(getApplicationContext(), "Please enter Message", Toast.LENGTH_SHORT).show();
                return;
            } else {
                OnlineContentMessage message = new OnlineContentMessage(EditForBatch6, time, EditMessage6,null,null,null,GroupKey6);
                updateDatabase(message);

            }
        } else {
            // The attachment branch also requires attachment details, which later become the
            // downloaded file's name.
            if (TextUtils.isEmpty(EditForBatch6)) {
                Toast.makeText(getApplicationContext(), "Please enter Batch Name", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(EditMessage6)) {
                Toast.makeText(getApplicationContext(), "Please enter Message", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(AttachDetails6)) {
                Toast.makeText(getApplicationContext(), "Please enter attachement details", Toast.LENGTH_SHORT).show();
                return;
            } else {


                // The object sits at the bucket root and is named from the message plus the
                // seconds timestamp; for example, "Notes" sent at 14:30:05 gets a name ending in
                // "14:30:05".
                StorageReference riversRef = storageRefrence.child(EditMessage6+"-"+ time2);

                UploadTask uploadTask = riversRef.putFile(uri);



                Progressbar5.setVisibility(View.VISIBLE);

                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {

                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percent is bytes sent over total bytes times 100; for example, 512 of
                        // 2048 gives 25.0, which is truncated to 25 for the bar and the label.
                        @SuppressWarnings("VisibleForTests") double p=taskSnapshot.getBytesTransferred()*100.0/taskSnapshot.getTotalByteCount();
                        System.out.println("Upload is " + p + "% done");
                        int currentprogress=(int)p;
                        Progressbar5.setProgress(currentprogress);
                        AttachmentBrowser5.setText(currentprogress+" % Completed");

                    }
                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("Upload is paused");
                    }
                });


                // Only success is handled. If the upload fails, no listener here runs, so the
                // progress bar stays visible and no post is written.
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @SuppressWarnings("VisibleForTests")
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Progressbar5.setVisibility(View.GONE);
                        // This download URL becomes the stored link. The adapter later passes it
                        // to getReferenceFromUrl to delete the object and to DownloadManager to
                        // fetch it.
                        Uri downloadUri = taskSnapshot.getDownloadUrl();
                        Toast.makeText(OnlineContentMain.this, "File Uploaded",Toast.LENGTH_LONG).show();
                        // Uses the values captured when Send was tapped, so edits made during the
                        // upload do not change this post.
                        OnlineContentMessage message = new OnlineContentMessage(EditForBatch6, time, EditMessage6, downloadUri.toString(),AttachDetails6,extension,GroupKey6);
                        updateDatabase(message);

                        // The hint becomes visible because updateDatabase has just emptied the
                        // label's text.
                        AttachmentBrowser5.setHint("SUCCESSFUL ! , Attach more");
                        AttachDetails5.setVisibility(View.GONE);

                    }


                });
            }


        }
    }




    public void updateDatabase(OnlineContentMessage message){
        // push() adds a child under a generated key, so every post is a new entry. setValue writes
        // the message's getter properties, including the groupkey that the query filters on.
        databaseReference.child("OnlineContentMaterial").push().setValue(message);
        EditForBatch5.setText(null);
        EditMessage5.setText(null);
        AttachDetails5.setText(null);
        AttachmentBrowser5.setText(null);
        // Re-registering rebuilds the list from scratch, because the new listener first receives
        // every matching child, including the one just pushed.
        updateAdapter();

    }


    public void updateAdapter() {

        // Each send calls this again: the listener of the previous call is removed first.
        if (postsListener != null) {
            postsQuery.removeEventListener(postsListener);
        }
        // A fresh list is made for each registration; the listener appends to it and hands it to
        // the adapter, which copies it.
        final List<OnlineContentMessage> listUsers = new ArrayList<>();
        // The filter runs server-side on the groupkey property, and entries with equal values come
        // back in key order, which for push keys is creation order.
        postsQuery = databaseReference.child("OnlineContentMaterial").orderByChild("groupkey").equalTo(GroupKey.getText().toString().trim());
        postsListener = postsQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Fires once for each existing match when the listener is registered, then once
                // for each new match, so every call appends one post and scrolls to the last row.
                listUsers.add(dataSnapshot.getValue(OnlineContentMessage .class));
                displayUsers(listUsers);
                myAdapter.notifyDataSetChanged();
                recyclerListView.scrollToPosition(listUsers.size() -1);
            }

            // Edits, removals and moves do not reach the list here; the adapter removes deleted
            // rows itself.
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
                // Fires when the query is refused, for example by database rules, and the listener
                // receives nothing after that.
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();

            }
        });




    }

    /**
     * Runs on every added child. It leaves the batch name and message inputs alone, so a post that
     * arrives while the user types keeps what was typed.
     */
    public void displayUsers(List<OnlineContentMessage> list) {
        // Loader and empty view are hidden as soon as at least one post is shown.
        myProgressBar.setVisibility(View.GONE);
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(list);
        myAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onDestroy() {
        // Detaches the live query, then has the adapter unregister the download receiver that it
        // registered on this activity.
        postsQuery.removeEventListener(postsListener);
        myAdapter.onDestroy();
        super.onDestroy();
    }


}
