/*
 * Binds the group's posts to rows and handles the actions on each row. Tapping a row toggles its
 * delete button. Delete finds the matching database entry by time and message, removes that entry
 * and its stored file, and drops the row. The attachment label opens the file from public
 * Downloads when attachmentFile finds it there; otherwise it queues a DownloadManager request to
 * that same path. A receiver registered in the constructor reacts to finished downloads, so the
 * owner must call onDestroy to unregister it.
 */
package k1st.Education.MyInstitute;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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

public class OnlineContentUserAdapter extends RecyclerView.Adapter<OnlineContentUserAdapter.MyViewHolder> {


    /**
     * Root reference shared by the delete and download lookups.
     */
    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();
    /**
     * Expected to be an Activity, because isStoragePermissionGranted casts it to request
     * permissions and the receiver is registered on it.
     */
    private final Context mContext;
    /**
     * Copy owned by the adapter; setData replaces its contents and delete removes from it
     * directly.
     */
    private List<OnlineContentMessage> userList = new ArrayList<>();
    private DownloadManager downloadManager;
    private long refid;
    /**
     * Ids of downloads started from this adapter. It is cleared before each enqueue, so it holds
     * at most the latest id.
     */
    ArrayList<Long> list = new ArrayList<>();
    private Uri Download_Uri;
    private Uri Download_Uri1;



    public OnlineContentUserAdapter(Context mContext) {
        this.mContext = mContext;
        // Registration happens at construction time, and each adapter needs exactly one matching
        // onDestroy call.
        mContext.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void setData(List<OnlineContentMessage> list){
        // Copying, rather than keeping the caller's list, means later appends by the caller are
        // only seen after the next setData.
        this.userList.clear();
        this.userList.addAll(list);
        notifyDataSetChanged();

    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_onlinecontent_main, parent, false);

        return new MyViewHolder(view);



    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ForBatch2;
        public TextView Time2;
        public TextView Message2;
        public TextView DownloadTV2;
        public Button myButtonDelete;




        public MyViewHolder(View view) {
            super(view);

            ForBatch2 = (TextView)view.findViewById(R.id.ForBatchoc);
            Time2 = (TextView)view.findViewById(R.id.Timeoc);
            Message2 = (TextView)view.findViewById(R.id.messageoc);
            DownloadTV2=(TextView)view.findViewById(R.id.downloadTVoc);

            myButtonDelete = (Button) view.findViewById(R.id.DeleteButtonoc);

            // The delete button starts hidden and is only shown by tapping the row.
            myButtonDelete.setVisibility(View.INVISIBLE);

            }
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The post and its position are captured here by the click listeners below.
        final OnlineContentMessage user = userList.get(position);

        holder.ForBatch2.setText(user.getForBatch());
        holder.Time2.setText(user.getTime());
        holder.Message2.setText(user.getMessage());

        // Empty details mark a text-only post, so the label is emptied, which also removes text
        // left over from a recycled row.
        if (TextUtils.isEmpty(user.getAttachDetails())) {

            holder.DownloadTV2.setText(null);
        }

        else {
            // The label reflects whether the expected file already exists locally; for example,
            // details "Notes" with extension "pdf" read "Click to Open: Notes.pdf" once
            // downloaded. A null file gets the download label.
            File f=attachmentFile(userList.get(position));

            if(f != null && f.exists()){
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                holder.DownloadTV2.setText("Click to Open: "+user.getAttachDetails()+"."+user.getExtension());
            }
            else {
                holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                holder.DownloadTV2.setText("Click to Download: "+user.getAttachDetails()+"."+user.getExtension());
            }

        }


        // Runs on every bind. On API 23 and later, a missing permission triggers the system
        // request, and the returned value is ignored here.
        isStoragePermissionGranted();

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (holder.myButtonDelete.getVisibility() == View.INVISIBLE) {
                    holder.myButtonDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.myButtonDelete.setVisibility(View.INVISIBLE);
                }

            }
        });



        holder.myButtonDelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The whole OnlineContentMaterial node is read and entries are matched by time
                // string and message, not by key. Only the first such entry is removed.
                databaseReference.child("OnlineContentMaterial").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            OnlineContentMessage d1 = snapshot.getValue(OnlineContentMessage.class);

                            // The time comparison calls equals on the bound post's time, so that
                            // value must be non-null, while TextUtils.equals accepts null
                            // messages.
                            if(user.getTime().equals(d1.getTime()) && TextUtils.equals(user.getMessage(), d1.getMessage())) {
                                //code for storage deletion here.
                                if(user.getLink()!=null){
                                // The stored download URL resolves back to its Storage object,
                                // which is deleted without waiting for the result.
                                StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(user.getLink());
                                photoRef.delete();}
                                // Removes the entry by its push key. The activity's listener
                                // ignores removals, so the row is also dropped from userList here.
                                databaseReference.child("OnlineContentMaterial").child(snapshot.getKey().toString()).removeValue();
                                userList.remove(position);
                                holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                notifyDataSetChanged();
                                // The empty view is reached through the activity's static field.
                                if (userList.size() == 0) {
                                    OnlineContentMain.textViewEmptyView.setVisibility(View.VISIBLE);
                                }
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





        holder.DownloadTV2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){



                // The lookup confirms the post still exists in the database before its attachment
                // is opened or downloaded.
                databaseReference.child("OnlineContentMaterial").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            OnlineContentMessage d1 = snapshot.getValue(OnlineContentMessage.class);

                            if(user.getTime().equals(d1.getTime()) && TextUtils.equals(user.getMessage(), d1.getMessage())) {

                                File f=attachmentFile(userList.get(position));

                                // A null file means the stored name would leave the download
                                // folder or could not be resolved, so the tap does nothing.
                                if(f == null){
                                    break;
                                }

                                if(f.exists()){
                                    Toast.makeText(mContext,"Opening .......",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // NEW_TASK lets startActivity run from a context that may not
                                    // be an Activity, and the read grant lets the viewer app open
                                    // the content URI.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The authority must match a FileProvider declared in the
                                    // manifest whose paths cover this folder. The MIME type comes
                                    // from the stored extension, so "pdf" gives "application/pdf".
                                    intent.setDataAndType(FileProvider.getUriForFile(mContext, "k1st.Education.MyInstitute.provider", f), MimeTypeMap.getSingleton().getMimeTypeFromExtension(userList.get(position).getExtension()));

                                    mContext.startActivity(intent);
                                }


                                else {


                                    Toast.makeText(mContext,"Downloading .... "+userList.get(position).getAttachDetails(),Toast.LENGTH_SHORT).show();
                                    downloadManager=(DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
                                    Download_Uri=Uri.parse(userList.get(position).getLink());
                                    // Clearing first keeps only this request's id, so the receiver
                                    // notifies when that download finishes.
                                    list.clear();
                                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                    // Downloads are allowed over both Wi-Fi and mobile data,
                                    // roaming included.
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                    request.setAllowedOverRoaming(true);
                                    request.setTitle("My Rank Booster is Downloading  "+userList.get(position).getAttachDetails()+"."+userList.get(position).getExtension());
                                    request.setDescription("My Rank Booster  App");
                                    request.setVisibleInDownloadsUi(true);
                                    // The destination mirrors attachmentFile's path, so on a later
                                    // bind the finished file is found and the row reads "Open".
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/My Rank Booster/"+userList.get(position).getAttachDetails()+"("+userList.get(position).getTime()+")."+userList.get(position).getExtension());
                                    refid = downloadManager.enqueue(request);

                                    Log.e("OUT", "" + refid);

                                    list.add(refid);

                                    // The label switches to Open as soon as the request is queued,
                                    // before the file is written.
                                    holder.DownloadTV2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                    holder.DownloadTV2.setText("Click to Open: "+user.getAttachDetails()+"."+user.getExtension());

                                }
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


    }




    BroadcastReceiver onComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // get the refid from the download manager

            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);

            Log.e("IN", ""+referenceId);

            // list holds Long values, so the primitive argument is boxed and removed by value
            // through remove(Object), not by index.
            list.remove(referenceId);

            // An id that is not in the list changes nothing; if the list was already empty, any
            // completion still notifies.
            if (list.isEmpty())
            {
                Log.e("INSIDE", ""+referenceId);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext)
                                .setSmallIcon(R.mipmap.icon)
                                .setContentTitle("My Rank Booster")
                                .setContentText("Download Completed");
                NotificationManager notificationManager =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Because the id is fixed at 455, each new completion replaces the previous
                // notification instead of adding another.
                notificationManager.notify(455 , mBuilder.build());
                Toast.makeText(mContext,"Download Completed! Click to open File",Toast.LENGTH_SHORT).show();

            }

        }
    };


    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Local path is Downloads/<folder>/<details>(<time>).<extension>. It must match the
     * destination that onBindViewHolder sets for the download, or finished downloads show as
     * "Download" again. The canonical-path check returns null when stored details such as "../x"
     * would leave the folder. It also returns null when the path cannot be resolved.
     */
    private static File attachmentFile(OnlineContentMessage m) {
        File base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "My Rank Booster");
        File f = new File(base, m.getAttachDetails()+"("+m.getTime()+")."+m.getExtension());
        try {
            // The trailing separator keeps a sibling path such as "My Rank Booster2/x" from
            // passing the prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (!f.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    public  boolean isStoragePermissionGranted() {
        // Runtime permission grants only exist from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(mContext,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The answer, with request code 1, is delivered to the activity's own
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            // permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    protected void onDestroy() {
        // Must be called exactly once, since unregistering a receiver that is not registered
        // throws; OnlineContentMain.onDestroy makes this call.
        mContext.unregisterReceiver(onComplete);
    }

    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
         {
            int grantResult = grantResults[0];
        }
    }
}
