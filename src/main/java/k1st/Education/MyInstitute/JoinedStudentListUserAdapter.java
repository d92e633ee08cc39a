/*
 * Shows a numbered list of joined students in a RecyclerView, one row per
 * JoinedStudentListMessage. setData replaces the adapter's own list and asks the view to redraw.
 * RecyclerView then calls getItemCount, calls onCreateViewHolder for each new row, and calls
 * onBindViewHolder to fill the row for a given position.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class JoinedStudentListUserAdapter extends RecyclerView.Adapter<JoinedStudentListUserAdapter.MyViewHolder> {
    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();
    /**
     * Owned by the adapter: setData copies the caller's items into it, so later changes to the
     * caller's list do not show until setData is called again.
     */
    private List<JoinedStudentListMessage> userList=new ArrayList<>();
    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;
    /**
     * Looks up the row's text views once, when a row is inflated, so binding a recycled row only
     * sets text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView CreatedByTab1,StudentName,JoinedOn,StudentDetails;
        public MyViewHolder(View view) {
            super(view);

            StudentName=(TextView) view.findViewById(R.id.StudentNameJSL);
            JoinedOn=(TextView) view.findViewById(R.id.JoinedonJSL);
            StudentDetails=(TextView) view.findViewById(R.id.StudentDetailsJSL);

        }
    }
    public JoinedStudentListUserAdapter(Context context) {
        mContext = context;
    }
    public void setData(List<JoinedStudentListMessage> data) {

        userList.clear(); //<<< To avoid duplicate
        userList.addAll(data);
        notifyDataSetChanged();

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false lets the row layout's size parameters apply,
        // while RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_joined_student_list, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final JoinedStudentListMessage joinedStudentListlist= userList.get(position);
        // Numbers start at one: position 0 shows as "1. " followed by the name.
        String number=Integer.toString(position+1);
        holder.StudentName.setText(number+". "+joinedStudentListlist.getJoineename());
        holder.JoinedOn.setText("Joined on "+joinedStudentListlist.getJoinedon());
        holder.StudentDetails.setText("Contact: "+joinedStudentListlist.getJoineecontact()+", email: "+joinedStudentListlist.getJoineeemail());
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

            }
        });

    }
    @Override
    public int getItemCount() {
        return userList.size();
    }
}
