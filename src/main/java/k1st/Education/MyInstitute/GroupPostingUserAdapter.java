/*
 * Shows a group's posts and tasks in a RecyclerView and lets the viewer manage each one against
 * Firebase Realtime Database and Storage. setData fills a private copy of the list, and
 * onBindViewHolder draws each row from its ViewJoinedMessage and wires click handlers. Most
 * handlers first look up the post's row under usersMI by group key and match it on time and
 * message. They then flip task or challenge status, open detail screens, delete the post with its
 * answer data, or open or download its attachment. Downloads share the queued ids and
 * positionDownloading with the onComplete receiver, which the constructor registers and onDestroy
 * must unregister.
 */
package k1st.Education.MyInstitute;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupPostingUserAdapter extends RecyclerView.Adapter<GroupPostingUserAdapter.MyViewHolder> {
    private static final String PREFS_NAME ="MyPrefsFile" ;
    private final Context mContext;
    /**
     * Root of the Realtime Database; every handler below works under its usersMI, testanswerkey or
     * testanswersheets children.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * Adapter-owned copy of the shown items, refilled only by setData and shrunk by the delete
     * handler; getItemCount and every bind read it.
     */
    private List<ViewJoinedMessage> userList = new ArrayList<>();
    private Uri Download_Uri;
    private Uri Download_Uri1;
    /**
     * Fetched on each download click from the context and kept for later use.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue, also stored in list.
     */
    private long refid;
    /**
     * Download ids the onComplete receiver waits for. Each new download clears it before adding
     * its own id, so it holds at most one id: the latest.
     */
    ArrayList<Long> list = new ArrayList<>();
    /**
     * Adapter position of the row whose download was queued last; the receiver asks that row to
     * rebind when a download ends, so its link switches to the open state. A second download
     * overwrites it.
     */
    private int positionDownloading;
    /**
     * Shared by all rows: every bind sets it to true and a progress click sets it to false. The
     * progress lookup acts only while it is false, so a bind that runs between the click and the
     * snapshot's arrival makes that snapshot be ignored.
     */
    public boolean is_updated;


    /**
     * The context is also cast to GroupPostingMain and to Activity by code below, so it must be
     * that screen. The receiver registered here stays active until the owner calls onDestroy.
     */
    public GroupPostingUserAdapter(Context mContext) {
        this.mContext = mContext;
        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list do not
     * show until the next call. Clearing first makes a repeated call replace rather than append,
     * and the full redraw suits a list whose size may change.
     */
    public void setData(List<ViewJoinedMessage> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row. The delete button starts invisible in every new holder, and only
     * a tap on the row toggles it.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ForBatch2,Time2,Message2,DownloadTV2,ViewTaskProgress2,OpenTask2,CloseTask2,TaskStatus2,Challenged2,CloseChallenged2;
        public Button myButtonDelete;

        public MyViewHolder(View view) {
            super(view);
            ForBatch2 = (TextView) view.findViewById(R.id.ForBatchgp);
            Time2 = (TextView) view.findViewById(R.id.Timegp);
            Message2=(TextView)view.findViewById(R.id.messagegp);
            DownloadTV2=(TextView)view.findViewById(R.id.downloadTVgp);
            myButtonDelete=(Button)view.findViewById(R.id.DeleteButtongp);
            ViewTaskProgress2=(TextView)view.findViewById(R.id.TaskViewgp);
            CloseTask2=(TextView)view.findViewById(R.id.CloseTaskSubmissiongp);
            myButtonDelete.setVisibility(View.INVISIBLE);
            TaskStatus2=(TextView)view.findViewById(R.id.TaskStatusgp);
            Challenged2=(TextView)view.findViewById(R.id.Challengegp);
            CloseChallenged2=(TextView)view.findViewById(R.id.ChallengeClosegp);
        }
    }



    /**
     * attachToRoot is false because RecyclerView adds the row itself; passing the parent still
     * lets the root's layout params resolve against it.
     */
    @Override
    public GroupPostingUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_posting_singleitem, parent, false);
        return new GroupPostingUserAdapter.MyViewHolder(itemView);
    }

    /**
     * Binds one item: texts first, then the visibility and labels of the task and challenge
     * controls, then the attachment link, and last the click handlers. The handlers capture both
     * holder and user; every one except the row tap and the dialog's NO button first looks up the
     * item's database row to get its key or current status.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ViewJoinedMessage user = userList.get(position);
        holder.ForBatch2.setText(user.getForBatch());
        holder.Time2.setText(user.getTime());
        holder.Message2.setText(user.getMessage());
        // A null task status marks a plain post, so all task and challenge controls are hidden.
        // They are shown first, since a recycled holder keeps whatever visibility it had before.
        holder.ViewTaskProgress2.setVisibility(View.VISIBLE);
        holder.CloseTask2.setVisibility(View.VISIBLE);
        holder.TaskStatus2.setVisibility(View.VISIBLE);
        holder.Challenged2.setVisibility(View.VISIBLE);
        holder.CloseChallenged2.setVisibility(View.VISIBLE);
        if(user.getTaskstatus()==null)
        {
            holder.ViewTaskProgress2.setVisibility(View.GONE);
            holder.CloseTask2.setVisibility(View.GONE);
            holder.TaskStatus2.setVisibility(View.GONE);
            holder.Challenged2.setVisibility(View.GONE);
            holder.CloseChallenged2.setVisibility(View.GONE);


        }
        else if(user.getTasktype().equals("Test")) {
            // Tests show every control. The status line uses the downloadattachment color only for
            // Submission Closed; any other status, for example TestCreated, reads Current Status:
            // Task TestCreated in the openattachment color.
            if (user.getTaskstatus().equals("Submission Closed")) {
                holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            } else {
                holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            }

            // A test offers Open Task both when submission is closed and when the test has only
            // been created, the same two statuses the task click treats as closed.
            if (user.getTaskstatus().equals("Submission Closed")||user.getTaskstatus().equals("TestCreated")) {
                holder.CloseTask2.setText("Open Task");
                holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            } else {
                holder.CloseTask2.setText("Close Task");
                holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            }



            // Only the exact value closed offers reopening; any other challenge status, such as
            // open, offers closing.
            if (user.getChallengestatus().equals("closed")) {
                holder.CloseChallenged2.setText("Open Challenging");
                holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            } else {
                holder.CloseChallenged2.setText("Close Challenging");
                holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            }




        }
        else {
            // Posts that are not tests have no challenge controls, and here only Submission Closed
            // offers Open Task.
            holder.Challenged2.setVisibility(View.GONE);
            holder.CloseChallenged2.setVisibility(View.GONE);
            if (user.getTaskstatus().equals("Submission Closed")) {
                holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            } else {
                holder.TaskStatus2.setText("Current Status: Task " + user.getTaskstatus());
                holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            }

            if (user.getTaskstatus().equals("Submission Closed")) {
                holder.CloseTask2.setText("Open Task");
                holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            } else {
                holder.CloseTask2.setText("Close Task");
                holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            }
        }
        // Both a null and an empty attachment name hide the link.
        if (TextUtils.isEmpty(user.getAttachDetails())) {
            holder.DownloadTV2.setVisibility(View.GONE);
        } else {
            holder.DownloadTV2.setVisibility(View.VISIBLE);
            // A download click disables the link, so a rebound holder enables it again.
            holder.DownloadTV2.setEnabled(true);
            // The label depends on whether the attachment already sits where downloads are saved;
            // a null file, for a name resolving outside that folder, counts as not downloaded. For
            // example, name notes with extension pdf shows Click to Open: notes.pdf once
            // Downloads/My Rank Booster/notes.pdf exists.
            File file = attachmentFile(userList.get(position));
            if (file != null && file.exists()) {
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                holder.DownloadTV2.setText("Click to Open: "+user.getAttachDetails() +"."+user.getExtension());
            } else {
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                holder.DownloadTV2.setText("Click to Download: "+user.getAttachDetails() +"."+user.getExtension());
            }
        }


        // Runs on every bind, so on Android 6 and later a missing storage grant is asked for as
        // soon as rows appear, with request code 1.
        isStoragePermissionGranted();


        // Tapping the row only toggles the delete button; INVISIBLE rather than GONE keeps the
        // row's layout from shifting.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.myButtonDelete.getVisibility() == View.INVISIBLE) {
                    holder.myButtonDelete.setVisibility(View.VISIBLE);

                } else {
                    holder.myButtonDelete.setVisibility(View.INVISIBLE);

                }

            }
        });



        // Flips the challenge status of the matching row between closed and open. The choice
        // follows the status read from the database, not the bound copy, and the label passes
        // through a working text, a done text and, after 4000 ms, the label for the next action.
        holder.CloseChallenged2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // orderByChild on groupkey with equalTo limits the snapshot to this group's rows,
                // and the single-value listener reads it once and detaches.
                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage msg = postSnapshot.getValue(ViewJoinedMessage.class);
                            String gpKey = msg.getGroupkey();
                            String crtIdentifier = msg.getTime();

                            // Rows are matched to this item by equal time strings and messages within
                            // the group. Every such row is handled, not just the first.
                            if (user.getTime().equals(crtIdentifier) && TextUtils.equals(user.getMessage(), msg.getMessage())) {
                                // The trimmed push key addresses the row for the write below.
                                final String uniqueKey = postSnapshot.getKey().toString().trim();

                                if(msg.getChallengestatus().equals("closed")) { // open challenging
                                    holder.CloseChallenged2.setText("Opening ....");

                                    // Only the challengestatus field is written, so the row's
                                    // other fields stay as they are. The item in userList keeps
                                    // its old status, so a rebind draws from that copy until
                                    // setData supplies fresh data.
                                    Task<Void> statusUpdate = databaseReference.child("usersMI").child(uniqueKey).child("challengestatus").setValue("open");

                                    statusUpdate.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                            holder.CloseChallenged2.setText("Opened");
                                            // The Handler is created on the main thread, where
                                            // Firebase delivers its callbacks, so the delayed
                                            // label reset runs there too.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseChallenged2.setText("Close Challenging");
                                                    holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                                }
                                            }, 4000);

                                        }
                                    });

                                    statusUpdate.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {

                                            Toast.makeText(mContext, "Failed to Close Challenging", Toast.LENGTH_SHORT).show();
                                        }


                                    });
                                }
                                else { // close challenging
                                    holder.CloseChallenged2.setText("Closing ....");

                                    Task<Void> statusUpdate = databaseReference.child("usersMI").child(uniqueKey).child("challengestatus").setValue("closed");

                                    statusUpdate.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                            holder.CloseChallenged2.setText("Closed");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseChallenged2.setText("Open Challenging");
                                                    holder.CloseChallenged2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                                }
                                            }, 4000);

                                        }
                                    });

                                    statusUpdate.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {

                                            Toast.makeText(mContext, "Failed to open challenging", Toast.LENGTH_SHORT).show();
                                        }


                                    });
                                }
                            }

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        // Flips the task status of the matching row. A stored Submission Closed or TestCreated
        // reopens it as Submission Reopened, whatever the task type; every other status closes it
        // as Submission Closed.
        holder.CloseTask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage msg = postSnapshot.getValue(ViewJoinedMessage.class);
                            String gpKey = msg.getGroupkey();
                            String crtIdentifier = msg.getTime();

                            if (user.getTime().equals(crtIdentifier) && TextUtils.equals(user.getMessage(), msg.getMessage())) {
                                final String uniqueKey = postSnapshot.getKey().toString().trim();

                                if(msg.getTaskstatus().equals("Submission Closed")||msg.getTaskstatus().equals("TestCreated")) { // open this task
                                    holder.CloseTask2.setText("Opening ....");

                                    Task<Void> statusUpdate = databaseReference.child("usersMI").child(uniqueKey).child("taskstatus").setValue("Submission Reopened");
                                    // The status line is set right after setValue is issued,
                                    // without waiting for the write's outcome; only the button
                                    // label waits for success.
                                    holder.TaskStatus2.setText("Current Status: Task Submission Reopened");
                                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                    statusUpdate.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                            holder.CloseTask2.setText("Opened");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseTask2.setText("Close Task");
                                                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                                }
                                            }, 4000);

                                        }
                                    });

                                    statusUpdate.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {

                                            Toast.makeText(mContext, "Failed to Close Task", Toast.LENGTH_SHORT).show();
                                        }


                                    });
                                }
                                else { // close this task
                                    holder.CloseTask2.setText("Closing ....");

                                    Task<Void> statusUpdate = databaseReference.child("usersMI").child(uniqueKey).child("taskstatus").setValue("Submission Closed");
                                    // As in the reopen branch, the status line changes before the
                                    // write completes.
                                    holder.TaskStatus2.setText("Current Status: Task Submission Closed");
                                    holder.TaskStatus2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                    statusUpdate.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                            holder.CloseTask2.setText("Closed");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    holder.CloseTask2.setText("Open Task");
                                                    holder.CloseTask2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                                }
                                            }, 4000);

                                        }
                                    });

                                    statusUpdate.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {

                                            Toast.makeText(mContext, "Failed to Close Task", Toast.LENGTH_SHORT).show();
                                        }


                                    });
                                }
                            }

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });


        // Opens the screen for addressing challenges. It receives the group key joined directly to
        // the row's push key, the same combined value the delete handler uses to find answer keys
        // and sheets; group key G and row key K give GK.
        holder.Challenged2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The waiting text stays if no row of the group matches.
                holder.Challenged2.setText("Wait .....");

                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage msg = postSnapshot.getValue(ViewJoinedMessage.class);
                            String gpKey = msg.getGroupkey();
                            String taskkey=postSnapshot.getKey().toString();
                            String crtIdentifier = msg.getTime();


                            if (user.getTime().equals(crtIdentifier) && TextUtils.equals(user.getMessage(), msg.getMessage())) {
                                final String uniqueKey = postSnapshot.getKey().toString().trim();
                                Intent intent = new Intent(mContext, ChallengeAddressedList.class).putExtra("Key_groupkeytaskkey", user.getGroupkey()+taskkey);
                                // mContext is cast to GroupPostingMain to read the group name, so
                                // any other hosting context throws ClassCastException here.
                                intent.putExtra("Name_Group", ((GroupPostingMain)mContext).GroupName.getText().toString().trim());
                                intent.putExtra("Task_Details", user.getMessage());
                                mContext.startActivity(intent);

                                // The label is restored right after the screen starts, ready for
                                // the next tap.
                                holder.Challenged2.setText("Address Challenge");



                            }

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });

         // Reset on every bind; the field describes how this gates the progress lookup.
         is_updated = true;


        holder.ViewTaskProgress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared before the lookup starts, so its snapshot is acted on unless a bind
                // intervenes.
                is_updated=false;
                holder.ViewTaskProgress2.setText("Wait ......");

                // As in the challenge and task toggles, only this group's rows are scanned, so a
                // post of another group with the same time and message is not opened.
                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        if(is_updated!=true) {


                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                ViewJoinedMessage msg = postSnapshot.getValue(ViewJoinedMessage.class);

                                String crtIdentifier = msg.getTime();


                                if (user.getTime().equals(crtIdentifier) && TextUtils.equals(user.getMessage(), msg.getMessage())) {

                                    // The row's push key is passed as Task_Key so the progress
                                    // screen can address this task's data.
                                    String taskkey = postSnapshot.getKey().toString();

                                    // open the progress view of this task
                                    Intent intent = new Intent(mContext, ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class).putExtra("Task_Type", user.getTasktype());
                                    intent.putExtra("Chapter_Name", user.getChaptername());
                                    intent.putExtra("Time_Allotted", user.getTimeallotted());
                                    intent.putExtra("Total_Questions", user.getTotalque());
                                    intent.putExtra("Group_Key", user.getGroupkey());
                                    intent.putExtra("Task_Key", taskkey);
                                    intent.putExtra("Task_GivenOn", user.getTime());
                                    intent.putExtra("Task_DueOn", user.getLastdate());
                                    intent.putExtra("No_of_Subjects", user.getNoofsubjects());
                                    intent.putExtra("Name_Group", ((GroupPostingMain) mContext).GroupName.getText().toString().trim());
                                    intent.putExtra("Task_Details", user.getMessage());
                                    // Apart from Task_Key and the group name, every extra comes
                                    // from the bound copy, not from the snapshot.
                                    mContext.startActivity(intent);

                                    holder.ViewTaskProgress2.setText("View Progress");


                                }

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });



        // Deletion asks for confirmation first; only YES touches the database and Storage.
        holder.myButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Confirm Deleting ...");
                builder.setMessage("Are you sure you want Delete this Test/Post ?. Do remember once deleted you will loose all data of ths test/post.");



                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // This group's rows are scanned and matched on time and message, as in the
                        // progress and download handlers.
                        databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Unlike the other handlers, this loop stops at the first matching
                                // row, so one post is deleted even if several share time and
                                // message.
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    ViewJoinedMessage msg = postSnapshot.getValue(ViewJoinedMessage.class);

                                    String crtIdentifier = msg.getTime();


                                    if (user.getTime().equals(crtIdentifier) && TextUtils.equals(user.getMessage(), msg.getMessage())) {
                                        /// deleting the attached file from storage

                                        if (user.getLink() != null){
                                            // The attachment is deleted from Storage by its
                                            // download URL; the delete task's outcome is not
                                            // awaited, so the row removal below goes ahead either
                                            // way.
                                            StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(user.getLink());
                                            storageReference.delete();
                                        }

                                        // The push key is kept because, joined to the group key,
                                        // it forms the groupkeytaskkey used to find the answer
                                        // data.
                                        final String taskkey = postSnapshot.getKey().toString();

                                        /// deletion of task
                                        databaseReference.child("usersMI").child(postSnapshot.getKey().toString()).removeValue();
                                        // The bound item itself is removed, not the position
                                        // captured at bind, which may name another row once the
                                        // list changed while the dialog was open. The whole list
                                        // is then redrawn, not just the removed row.
                                        userList.remove(user);
                                        holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                        notifyDataSetChanged();


                                        /// deleting task keys and answers
                                        databaseReference.child("testanswerkey").orderByChild("groupkeytaskkey").equalTo(user.getGroupkey()+taskkey).addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // addValueEventListener keeps this listener attached
                                                // after the first snapshot, so each later change to
                                                // rows with this groupkeytaskkey runs the loop again
                                                // and removes them too.
                                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                                    databaseReference.child("testanswerkey").child(postSnapshot.getKey().toString()).removeValue();
                                                }

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });


                                        // Answer sheets are found and removed the same way as the
                                        // answer keys, with a listener that also stays attached.
                                        databaseReference.child("testanswersheets").orderByChild("groupkeytaskkey").equalTo(user.getGroupkey()+taskkey).addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                                    databaseReference.child("testanswersheets").child(postSnapshot.getKey().toString()).removeValue();
                                                }

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });



                                        // The empty view is a static field of GroupPostingMain, so
                                        // it is shown here directly once the last item is gone.
                                        if (userList.size() == 0) {
                                            GroupPostingMain.textViewEmptyView.setVisibility(View.VISIBLE);
                                        }


                                        // Stopping here also keeps the loop from reading further
                                        // children after userList was changed.
                                        break;
                                    }

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });

                // NO only cancels the dialog; nothing is read or written.
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(mContext, "Not Deleted.,  Action Cancelled", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });


                final AlertDialog alert = builder.show();






            }
        });

        // Opens the attachment when the file is already in the download folder and otherwise
        // queues its download; nothing happens unless a row of this group matches the item.
        holder.DownloadTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(mContext, "wait .......", Toast.LENGTH_SHORT).show();

                databaseReference.child("usersMI").orderByChild("groupkey").equalTo(user.getGroupkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            ViewJoinedMessage msg = postSnapshot.getValue(ViewJoinedMessage.class);

                            String crtIdentifier = msg.getTime();


                            if (user.getTime().equals(crtIdentifier) && TextUtils.equals(user.getMessage(), msg.getMessage())) {





                                // A null file, for a name resolving outside the download folder,
                                // neither opens nor downloads.
                                File file = attachmentFile(userList.get(position));
                                if (file != null && file.exists()) {
                                    //open

                                    Toast.makeText(mContext, "Opening .......", Toast.LENGTH_SHORT).show();


                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // NEW_TASK lets the intent start from a context that need not
                                    // be an Activity, and the read grant lets the viewing app open
                                    // the content URI.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The authority must equal the one declared for the
                                    // FileProvider in the manifest, and the provider's paths must
                                    // cover the download folder, or getUriForFile throws
                                    // IllegalArgumentException.
                                    Uri photoURI = FileProvider.getUriForFile(mContext, "k1st.Education.MyInstitute.provider", file);
                                    // The MIME type comes from the extension alone; an extension
                                    // MimeTypeMap does not know yields a null type.
                                    intent.setDataAndType(photoURI, MimeTypeMap.getSingleton().getMimeTypeFromExtension(userList.get(position).getExtension()));
                                    mContext.startActivity(intent);





                                } // downloading

                                else if (file != null) {

                                    Toast.makeText(mContext, "Downloading .... " + userList.get(position).getAttachDetails(), Toast.LENGTH_SHORT).show();

                                    downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    Download_Uri = Uri.parse(userList.get(position).getLink());
                                    // Clearing first means only this download's id is waited for;
                                    // an earlier unfinished one no longer holds back the
                                    // completion notice.
                                    list.clear();

                                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                    //Restrict the types of networks over which this download may proceed.
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                    //Set whether this download may proceed over a roaming connection.
                                    request.setAllowedOverRoaming(true);
                                    //Set the title of this download, to be displayed in notifications (if enabled).
                                    request.setTitle("My Rank Booster is Downloading  " + userList.get(position).getAttachDetails() + "." + userList.get(position).getExtension());
                                    //Set a description of this download, to be displayed in notifications (if enabled)
                                    request.setDescription("My Rank Booster  App");
                                    //Set whether this download should be displayed in the system's Downloads UI
                                    request.setVisibleInDownloadsUi(true);
                                    // The destination is the same folder and name that
                                    // attachmentFile checks, so once the file lands a rebind shows
                                    // Click to Open.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/My Rank Booster/" + userList.get(position).getAttachDetails() + "." + userList.get(position).getExtension());
                                    // enqueue hands the request to the system service and returns
                                    // its id at once; the transfer goes on in that service.
                                    refid = downloadManager.enqueue(request);
                                    Log.e("OUT", "" + refid);
                                    list.add(refid);
                                    // The link is disabled while downloading so another tap cannot
                                    // queue the file again; the next bind enables it.
                                    holder.DownloadTV2.setEnabled(false);
                                    holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.Orange));
                                    holder.DownloadTV2.setText("Downloading Please Wait .....");
                                    // Remembered for onComplete, which rebinds this row when the
                                    // download ends.
                                    positionDownloading = position;


                                }
                            }

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();


    }

    /**
     * Returns where a downloaded attachment is kept: attachDetails, a dot and the extension inside
     * the My Rank Booster folder of public Downloads. Both paths are made canonical, and the file
     * is returned only when its path starts with the folder's path plus a separator; a name such
     * as ../x resolves outside and yields null, as does an IOException.
     */
    private File attachmentFile(ViewJoinedMessage item) {
        File baseDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "My Rank Booster");
        File file = new File(baseDir, item.getAttachDetails() + "." + item.getExtension());
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            Log.e("ATTACHMENT", "" + e.getMessage());
        }
        return null;
    }
    /**
     * Runs for every finished DownloadManager download, not only this adapter's, because the
     * filter is the system-wide completion action.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);

            // The long id is boxed, so this removes the equal element rather than an index; an id
            // not in the list leaves it unchanged.
            list.remove(referenceId);
            // The notice and refresh run whenever the list is empty after the removal.
            if (list.isEmpty())
            {
                Log.e("INSIDE", "" + referenceId);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("My Rank Booster")
                        .setContentText("Download Completed");
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed notification id means each completion replaces the previous notice
                // instead of stacking.
                notificationManager.notify(455, mBuilder.build());
                Toast.makeText(mContext, "Download Completed! Click to open File", Toast.LENGTH_SHORT).show();
                ((GroupPostingMain)mContext).myAdapter.notifyItemChanged(positionDownloading);

            }
        }
    };



    /**
     * Returns true when writing to external storage is permitted. Below Android 6 the install-time
     * grant applies; from 6 on a missing grant makes it ask through the context cast to Activity
     * and return false, and the answer arrives later in that Activity's own callback.
     */
    public  boolean  isStoragePermissionGranted()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {

            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * The owner must call this before its context is destroyed; a second call finds the receiver
     * already unregistered, and unregisterReceiver then throws IllegalArgumentException.
     */
    protected void onDestroy() {
        // onComplete was registered once, by the constructor.
        mContext.unregisterReceiver(onComplete);

    }


    /**
     * This is not an override, since a RecyclerView adapter receives no permission callbacks; it
     * runs only if a caller forwards the result.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        int permissionCheck = grantResults[0];
    }
}
