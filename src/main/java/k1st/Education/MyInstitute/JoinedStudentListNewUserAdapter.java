/*
 * Binds each JoinedStudentListMessageNew to a row showing a 1-based number, the member's name,
 * join date and contact, plus a label that blocks or unblocks that member. setData copies the list
 * it is given into the adapter's own list. Clicking the label runs a one-time query on
 * joinedgroupsforteachersMI by groupkeyjoineekeyjoinedon and flips each matching record between
 * "Blocked" and "Joined". It then sets the same status on every joinedgroupsMI record with the
 * row's groupkeyjoineekey. The label text names the action the next click will take.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class JoinedStudentListNewUserAdapter extends RecyclerView.Adapter<JoinedStudentListNewUserAdapter.MyViewHolder>

{
    /**
     * Root reference through which the click handlers query and write both paths.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private final Context mContext;
    /**
     * Owned by the adapter; setData replaces its contents, and getItemCount and onBindViewHolder
     * read it.
     */
    private List<JoinedStudentListMessageNew> userList = new ArrayList<>();
    public String status2;
    ArrayList<Long> list= new ArrayList<>();

    public   JoinedStudentListNewUserAdapter(Context context)
    {
        mContext = context;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView StudentName,JoinedOn,StudentDetails,Block,CreatedByTab1;
        public MyViewHolder(View view)
        {
            super(view);
            StudentName= (TextView) view.findViewById(R.id.StudentNameJSL);
            JoinedOn=(TextView) view.findViewById(R.id.JoinedonJSL);
            StudentDetails = (TextView)view.findViewById(R.id.StudentDetailsJSL);
            Block= (TextView)view.findViewById(R.id.BlockUnblockJSL);
        }
    }

    /**
     * Clears and refills rather than keeping the caller's list, so later changes to the caller's
     * list appear only after the next setData.
     */
    public void setData(List<JoinedStudentListMessageNew> users)
    {
        userList.clear();
        userList.addAll(users);
        // Notifies here, so callers need no separate notify call.
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_joined_student_list_new, parent, false);
        // Return a new holder instance
        MyViewHolder viewHolder = new MyViewHolder(v);

        return viewHolder;
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        final JoinedStudentListMessageNew user = userList.get(position);
        // Numbers are 1-based: position 0 shows "1. " before the name.
        String positionname = Integer.toString(position+1);
        holder.StudentName.setText(positionname+". "+user.getJoineename());
        holder.JoinedOn.setText("Joined on "+user.getJoinedon());
        holder.StudentDetails.setText("Contact: "+user.getJoineecontact()+", email: "+user.getJoineeemail());

        // Null or any status other than "Blocked" shows Block, and "Blocked" shows Unblock; the
        // label names the action a click performs.
        if(user.getStatus()==null)
        {
            holder.Block.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            holder.Block.setText("Block");
        }
        else if(user.getStatus().equals("Blocked"))
        {
            holder.Block.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
            holder.Block.setText("Unblock");
        }
        else {
            holder.Block.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            holder.Block.setText("Block");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Set again on every bind, so the click acts on the user bound to the row now shown even
        // after the holder is reused.
        holder.Block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown while the lookup runs. It is replaced inside onDataChange, or by the label
                // kept here when nothing matches or the lookup is cancelled.
                final CharSequence label = holder.Block.getText();
                final int color = holder.Block.getCurrentTextColor();
                holder.Block.setText("Wait ....");
                holder.Block.setTextColor(mContext.getResources().getColor(R.color.black));

                //check in Joinedgroupsforteacher for joinedgroupskey and joineekey (here commulative key duplicate)
                databaseReference.child("joinedgroupsforteachersMI").orderByChild("groupkeyjoineekeyjoinedon").equalTo(user.getGroupkeyjoineekeyjoinedon()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Each matching record is flipped according to its own status, and the
                        // label ends up as set by the last record in the loop.
                        for(DataSnapshot dsp: dataSnapshot.getChildren())
                        {
                            JoinedStudentListMessageNew userhere= dsp.getValue(JoinedStudentListMessageNew.class);
                            String childkey = dsp.getKey().toString().trim();
                            // "Blocked".equals is false for a null status, so a record with no
                            // status gets blocked. For example "Joined" becomes "Blocked" and the
                            // label reads Unblock, while "Blocked" becomes "Joined" and the label
                            // reads Block.
                            if("Blocked".equals(userhere.getStatus()))
                            {
                                //set blocked to joined
                                databaseReference.child("joinedgroupsforteachersMI").child(childkey).child("status").setValue("Joined");

                                //go to joinedgroups Taught by teacher and find where joineekey is this joineekey and set that blocked to joined and done
                                databaseReference.child("joinedgroupsMI").orderByChild("groupkeyjoineekey").equalTo(user.getGroupkeyjoineekey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    // Sets "Joined" on every joinedgroupsMI record whose
                                    // groupkeyjoineekey matches; a cancelled read changes nothing.
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        for(DataSnapshot dsp: dataSnapshot.getChildren())
                                        {
                                            JoinedStudentListMessageNew userhere= dsp.getValue(JoinedStudentListMessageNew.class);
                                            String childkey = dsp.getKey().toString().trim();

                                            databaseReference.child("joinedgroupsMI").child(childkey).child("status").setValue("Joined");
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                                // The label changes as soon as the writes are issued, without
                                // waiting for them to finish.
                                holder.Block.setTextColor(mContext.getResources().getColor(R.color.openattachment));
                                holder.Block.setText("Block");

                            }
                            else
                            {
                                //set joined to blocked..............
                                databaseReference.child("joinedgroupsforteachersMI").child(childkey).child("status").setValue("Blocked");

                                //go to joinedgroups Taught by teacher and find where joineekey is this joineekey and set it to blocked and done
                                databaseReference.child("joinedgroupsMI").orderByChild("groupkeyjoineekey").equalTo(user.getGroupkeyjoineekey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    // Mirrors the unblock path, writing "Blocked" to each
                                    // joinedgroupsMI record whose groupkeyjoineekey matches.
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        for(DataSnapshot dsp: dataSnapshot.getChildren())
                                        {
                                            JoinedStudentListMessageNew userhere= dsp.getValue(JoinedStudentListMessageNew.class);
                                            String childkey = dsp.getKey().toString().trim();

                                            databaseReference.child("joinedgroupsMI").child(childkey).child("status").setValue("Blocked");
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                                holder.Block.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                holder.Block.setText("Unblock");


                            }

                        }
                        // No matching record means the loop set no label, so the label and color
                        // saved before the query replace Wait ....
                        if (!dataSnapshot.exists()) {
                            holder.Block.setText(label);
                            holder.Block.setTextColor(color);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On a cancelled read the saved label and color come back, so the row does
                        // not stay at Wait ....
                        Toast.makeText(mContext, "Cancelled", Toast.LENGTH_SHORT).show();
                        holder.Block.setText(label);
                        holder.Block.setTextColor(color);
                    }
                });




            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the adapter's copied list, so it changes only through setData.
        return userList.size();
    }

}
