/*
 * Lists the groups a teacher has created, each with its name and creation time, and lets the
 * teacher open or delete one. Both actions first query CreatedGroupsMI by the item's creatorkey
 * and pick the snapshot whose value equals the bound item, because the list items carry no
 * database key. Opening passes that key, the name and the joining status to GroupPostingMain.
 * Deleting asks for confirmation, removes the group node and the row, and then starts three
 * separate queries keyed by the group key. These remove the postings under usersMI with any stored
 * file, remove the chaptertaught entries, and relabel the member records in joinedgroupsMI.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class UserAdapter2 extends RecyclerView.Adapter<UserAdapter2.MyViewHolder> {

     /**
      * Root reference of the default Firebase database; every read and write below builds its path
      * from it with child calls.
      */
     DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
     private List<MessageGroupList> userList = new ArrayList<>();

    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;

    public UserAdapter2(Context context) {
        this.mContext = context;

    }

    /**
     * Replaces the adapter's list with the given items and redraws every row. The delete flow
     * later removes items from this copy, not from the caller's list.
     */
    public void setData(List<MessageGroupList> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }


    @Override
    public UserAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_created_tab2, parent, false);
        return new UserAdapter2.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserAdapter2.MyViewHolder holder, final int position) {
        final MessageGroupList user = userList.get(position);
        holder.GroupTab2.setText(user.getGroupname());
        holder.CreatedOnTab2.setText("Created on " + user.getCreatedon());
        // Both views are reset on each bind, because a recycled holder may still show the deleted
        // state of the row it held before.
        holder.myButtonDelete.setVisibility(View.VISIBLE);
        holder.deteledmessage.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toast shows at once because the lookup is asynchronous; the activity starts
                // only when the query answers.
                Toast.makeText(mContext, "Wait........ ", Toast.LENGTH_SHORT).show();
                // The group's database key is not held in the list item. It is found by scanning
                // the creator's groups in CreatedGroupsMI for a record equal to this item (same creator, name and
                // createdon), so a group of another teacher or name created in the same second is
                // not taken for it. With no match, nothing happens after the toast; every match
                // starts an activity.
                databaseReference.child("CreatedGroupsMI").orderByChild("creatorkey").equalTo(user.getCreatorkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Each child is parsed into a MessageGroupList so that it can be
                            // compared with the bound item through equals.
                            MessageGroupList message = snapshot.getValue(MessageGroupList.class);
                            if (user.equals(message)) {

                                String groupkey = snapshot.getKey().toString();
                                Intent intent = new Intent(mContext, GroupPostingMain.class).putExtra("KEY_Group", groupkey);
                                intent.putExtra("Name_Group", user.getGroupname());
                                intent.putExtra("Current_JoiningStatus", user.getJoiningstatus());
                                mContext.startActivity(intent);


                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        holder.myButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // This is the same lookup as the row click. The dialog is built only after the
                // lookup returns, so nothing appears if the read fails, since onCancelled is
                // empty, or if no record is equal to the item.
                databaseReference.child("CreatedGroupsMI").orderByChild("creatorkey").equalTo(user.getCreatorkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (final DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                            MessageGroupList message = snapshot1.getValue(MessageGroupList.class);
                            // Only the first group equal to this item (same creator, name and
                            // createdon) is acted on, because of the break after the dialog is shown.
                            if (user.equals(message)) {
                                // The positive button carries out the whole deletion, and the
                                // negative one only cancels with a toast. The snapshot captured by
                                // the loop supplies the group key when YES is pressed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("Confirm Leaving of Class/Batch ?");
                                builder.setMessage("Are you sure you want delete this class/batch, Remember all its content will be deleted and can not be recovered ? ?");
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(mContext, "Deleting........ ", Toast.LENGTH_SHORT).show();
                                        // The key is kept in a final local so that the nested
                                        // listeners below can match child records against it.
                                        final String firebasekei = snapshot1.getKey().toString().trim();
                                        // The removal is started without a completion listener,
                                        // and the steps below run at once without waiting for it.
                                        databaseReference.child("CreatedGroupsMI").child(snapshot1.getKey().toString()).removeValue();

                                        // The bound item is removed, not the position captured at
                                        // bind, which may name another row once the list changed
                                        // while the dialog was open.
                                        userList.remove(user);

                                        // These two lines mark the holder as deleted. The
                                        // notifyDataSetChanged that follows rebinds the rows,
                                        // however, and each bind makes the button visible and
                                        // hides the message again for whatever item the holder
                                        // then shows.
                                        holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                        holder.deteledmessage.setVisibility(View.VISIBLE);

                                        notifyDataSetChanged();

                                        // The query already filters on groupkey; the equality
                                        // check inside repeats that test on the parsed value
                                        // before anything is removed.
                                        databaseReference.child("usersMI")
                                                .orderByChild("groupkey")
                                                .equalTo(firebasekei)
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                            ViewJoinedMessage postingMessage = snapshot.getValue(ViewJoinedMessage.class);
                                                            final String valuefound = postingMessage.getGroupkey();

                                                            if (firebasekei.equals(valuefound)) {
                                                                String firebasekeyforpostings = snapshot.getKey().toString().trim();
                                                                //delete only those added postings of that class
                                                                databaseReference.child("usersMI").child(firebasekeyforpostings).removeValue();
                                                                //if any file is there on firebase storage
                                                                if (postingMessage.getLink() != null) {
                                                                    // getReferenceFromUrl turns the stored link into a
                                                                    // storage reference. The file's delete is started
                                                                    // and not awaited.
                                                                    StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(postingMessage.getLink());
                                                                    photoRef.delete();
                                                                }

                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });

                                        // Unlike the other two lookups, this one uses
                                        // addValueEventListener, so it stays registered. While it
                                        // lives, it removes any chaptertaught record that later
                                        // appears with this groupkey, and each removal fires it
                                        // again with the remaining matches.
                                        databaseReference.child("chaptertaught").orderByChild("groupkey")
                                                .equalTo(firebasekei)
                                                .addValueEventListener(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                            String firebasekeyforchapter= snapshot.getKey().toString();
                                                            databaseReference.child("chaptertaught").child(firebasekeyforchapter).removeValue();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });

                                        // Member records are relabelled rather than removed.
                                        // UserAdapterTab1 shows any status other than "Joined" on
                                        // the row and refuses to open that row.
                                        databaseReference.child("joinedgroupsMI")
                                                .orderByChild("groupkey")
                                                .equalTo(firebasekei)
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                            JoinedStudentListMessage students = snapshot.getValue(JoinedStudentListMessage.class);
                                                            final String valuefound = students.getGroupkey();
                                                            if (firebasekei.equals(valuefound)) {
                                                                final String firebasekeyforJoinedgroup = snapshot.getKey().toString().trim();
                                                                // Only the status child is written, so the rest of
                                                                // each member record stays as it was.
                                                                databaseReference.child("joinedgroupsMI").child(firebasekeyforJoinedgroup).child("status").setValue("Deleted by your Teacher");
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });

                                    }
                                });
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(mContext, "Delete Class/Batch,  Action Cancelled", Toast.LENGTH_SHORT).show();
                                        dialog.cancel();

                                    }
                                });
                                // show returns at once, and the choice is handled later by the
                                // button listeners. The loop meanwhile ends at the break below.
                                builder.show();

                                if (userList.size()==0){
                                    TabCreated2.textViewEmptyView.setVisibility(View.VISIBLE);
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


    @Override
    public int getItemCount() {
        return userList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView GroupTab2, CreatedByTab2, CreatedOnTab2, deteledmessage;
        public Button myButtonDelete;


        public MyViewHolder(View view) {
            super(view);
            GroupTab2 = (TextView) view.findViewById(R.id.Group2);
            CreatedOnTab2 = (TextView) view.findViewById(R.id.CreatedOn2);
            myButtonDelete = (Button) view.findViewById(R.id.DeleteButtonTab2);
            deteledmessage = (TextView) view.findViewById(R.id.DetetedMessageTab2);

        }
    }


}
