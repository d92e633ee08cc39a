/*
 * Lists the groups the current user has joined, with the group name, the creator and the joining
 * time, and lets the user open a group or leave it. A row's status decides both its notice and its
 * click. A null, empty or "Joined" status shows no notice and opens ViewJoinedMainActivity with
 * the group and creator keys and names; any other status is shown on the row and in a toast
 * instead. Leaving looks up the user's records in joinedgroupsMI and refuses when the item is
 * "Blocked". After confirmation it removes the record and the row and stamps leftOn on the
 * matching record in joinedgroupsforteachersMI.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserAdapterTab1 extends RecyclerView.Adapter<UserAdapterTab1.MyViewHolder> {

    private static final String PREFS_NAME = "MyPrefsFile";
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private List<MessageJoinedTab1> userList = new ArrayList<>();

    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;


    public UserAdapterTab1(Context context) {
        this.mContext = context;

    }

    /**
     * Copies the given items into the adapter's list and redraws all rows; leaving a group later
     * removes items from this copy only.
     */
    public void setData(List<MessageJoinedTab1> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }


    @Override
    public UserAdapterTab1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_joined_tab1, parent, false);
        return new UserAdapterTab1.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserAdapterTab1.MyViewHolder holder, final int position) {
        final MessageJoinedTab1 user = userList.get(position);
        holder.GroupNameTab1.setText(user.getGroupname());
        holder.JoinedOnTab1.setText("Joined on " + user.getJoinedon());
        holder.CreatedByTab1.setText(user.getCreatorname());
        // Both views are reset on every bind, since a recycled holder may still show the left
        // state set by the YES handler.
        holder.myButtonDelete.setVisibility(View.VISIBLE);
        holder.deteledmessage.setVisibility(View.GONE);


        // A null, empty or "Joined" status clears the notice. Any other value, such as "Deleted by
        // your Teacher" written by UserAdapter2, is shown as it is.
        if (user.getStatus() != null && !TextUtils.isEmpty(user.getStatus())) {
            if (user.getStatus().equals("Joined")) {
                holder.deteledgroupmessage.setText(null);

            } else {
                holder.deteledgroupmessage.setText(user.getStatus());
            }
        } else {
            holder.deteledgroupmessage.setText(null);
        }




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same three-way test as at bind. Only a non-empty status other than
                // "Joined" refuses entry, and both other paths build the same intent.
                if (user.getStatus() != null && !TextUtils.isEmpty(user.getStatus())) {
                    if (user.getStatus().equals("Joined")) {

                        String groupkey = user.getGroupkey();

                        Intent intent = new Intent(mContext, ViewJoinedMainActivity.class).putExtra("KEY_Group", groupkey);
                        intent.putExtra("Name_Group", user.getGroupname());  //title of activity
                        intent.putExtra("KEY_Creator", user.getCreatorkey());
                        intent.putExtra("BelongsTo_Group", user.getCreatorname());

                        mContext.startActivity(intent);

                    } else {
                        Toast.makeText(mContext, "Access denied ! ,\nReason : " + user.getStatus(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    String groupkey = user.getGroupkey();

                    Intent intent = new Intent(mContext, ViewJoinedMainActivity.class).putExtra("KEY_Group", groupkey);
                    intent.putExtra("Name_Group", user.getGroupname());  //title of activity
                    intent.putExtra("KEY_Creator", user.getCreatorkey());
                    intent.putExtra("BelongsTo_Group", user.getCreatorname());

                    mContext.startActivity(intent);


                }
            }
        });


        holder.myButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The membership key is found by scanning this user's records in joinedgroupsMI for
                // a matching joinedon value, so joinedbykey and joinedon act as the record's
                // identity. Only the first match is used.
                databaseReference.child("joinedgroupsMI").orderByChild("joinedbykey").equalTo(user.getJoinedbykey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            MessageJoinedTab1 joinedTab1 = snapshot.getValue(MessageJoinedTab1.class);
                            if (user.getJoinedon().equals(joinedTab1.getJoinedon())) {
                                // The check uses the status held in the list item, not the one
                                // just read from the database. The literal comes first, so a null
                                // status is simply not treated as blocked.
                                if ("Blocked".equals(user.getStatus())) {
                                    Toast.makeText(mContext, "Sorry, you are not allowed to leave Class/Batch if you are BLOCKED", Toast.LENGTH_SHORT).show();


                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle("Confirm Leaving ...");
                                    builder.setMessage("Are you sure you want Leave this class/batch ?");
                                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The key comes from the snapshot found by the lookup,
                                            // captured when the dialog was built.
                                            String Keytoleave = snapshot.getKey().toString();
                                            databaseReference.child("joinedgroupsMI").child(Keytoleave).removeValue();

                                            // The row is removed by its item, as position was
                                            // captured at bind time and may have shifted since.
                                            userList.remove(user);

                                            holder.myButtonDelete.setVisibility(View.INVISIBLE);
                                            holder.deteledmessage.setVisibility(View.VISIBLE);

                                            // The teacher-side record is found through an index
                                            // field holding groupkey, joinedbykey and joinedon
                                            // joined with no separator, so the writer of that
                                            // record must concatenate the three values the same
                                            // way. Every match gets leftOn, not only the first.
                                            databaseReference.child("joinedgroupsforteachersMI")
                                                    .orderByChild("groupkeyjoineekeyjoinedon")
                                                    .equalTo(user.getGroupkey() + user.getJoinedbykey() + user.getJoinedon())
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                                JoinedStudentListMessage people = snapshot.getValue(JoinedStudentListMessage.class);
                                                                // The pattern gives the abbreviated weekday,
                                                                // two-digit day, abbreviated month and four-digit
                                                                // year, then 12-hour time with seconds and an AM/PM
                                                                // marker. It uses the device's default locale and
                                                                // time zone.
                                                                Date currentTime = new Date();
                                                                SimpleDateFormat df = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
                                                                String formattedDate = df.format(currentTime);

                                                                String firebasekeytoupdate = snapshot.getKey().toString().trim();
                                                                databaseReference.child("joinedgroupsforteachersMI").child(firebasekeytoupdate).child("leftOn").setValue(formattedDate);


                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });

                                            // This runs right after the teacher-side lookup is
                                            // started, not when it finishes, and redraws the list
                                            // without the removed item.
                                            notifyDataSetChanged();
                                        }
                                    });
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(mContext, "Leave Class/Batch, Action Cancelled", Toast.LENGTH_SHORT).show();
                                            dialog.cancel();

                                        }
                                    });
                                    // Nothing is removed until YES is pressed; the code after this
                                    // line runs as soon as the dialog appears.
                                    builder.show();


                                }
                                if (userList.size()==0){
                                    TabJoined1.textViewEmptyView.setVisibility(View.VISIBLE);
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
        public TextView GroupNameTab1, CreatedByTab1, JoinedOnTab1, deteledmessage, deteledgroupmessage;
        public Button myButtonDelete;


        public MyViewHolder(View view) {
            super(view);
            GroupNameTab1 = (TextView) view.findViewById(R.id.GroupNameTab1);
            JoinedOnTab1 = (TextView) view.findViewById(R.id.JoinedOnTab1);
            CreatedByTab1 = (TextView) view.findViewById(R.id.CreatedByTab1);
            myButtonDelete = (Button) view.findViewById(R.id.DeleteButtonTab1);
            deteledmessage = (TextView) view.findViewById(R.id.DetetedMessageTab1);
            deteledgroupmessage = (TextView) view.findViewById(R.id.DetetedMessageTVTab1);
        }
    }


}
