/*
 * Shows one row per student result for a task in a RecyclerView and lets the teacher delete a
 * result from the Firebase database. setData fills the adapter's own list. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder writes the result fields, numbering each row by
 * its place in the list. The delete label opens a confirmation dialog. On YES, a one-time query
 * finds the matching records under taskdetails, removes them, and drops the item from the same
 * list that binding and getItemCount read.
 */
package k1st.Education.MyInstitute;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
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

public class ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter extends RecyclerView.Adapter<ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter.MyViewHolder> {
    public String keyUpdate;
    private static final String PREFS_NAME = "MyPrefsFile";
    private final Context mContext;

    private long refid;

    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private Uri Download_Uri1;

    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();

    /**
     * Looks up every field view once per inflated row, so binding only sets text and visibility.
     * ReCalculateMarks2 is never assigned here and stays null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView StudentName2,TaskType2,TotalQue2,AttemptedQue2,CorrectQue2,WrongQue2,MarksObtained2,
                DueOn2,SubmittedOn2,TimeTaken2,TimeAllotted2,TVCorrectTV2,TVWrongTV2,TVMarksTV2;
        public TextView ReCalculateMarks2,DeleteResult2;
        public MyViewHolder(View v) {
            super(v);

            StudentName2=(TextView)v.findViewById(R.id.StudentNameVTSD);
            TaskType2=(TextView)v.findViewById(R.id.TaskTypeVTSD);
            TotalQue2=(TextView)v.findViewById(R.id.TotalQueVTSD);
            AttemptedQue2=(TextView)v.findViewById(R.id.AttemptedQueVTSD);
            CorrectQue2=(TextView)v.findViewById(R.id.CorrectQueVTSD);
            WrongQue2=(TextView)v.findViewById(R.id.WrngQueVTSD);
            MarksObtained2=(TextView)v.findViewById(R.id.MarksVTSD);
            DueOn2=(TextView)v.findViewById(R.id.DueOnVTSD);
            SubmittedOn2=(TextView)v.findViewById(R.id.SubmittedOnVTSD);
            TimeTaken2=(TextView)v.findViewById(R.id.TimeTakenVTSD);
            TimeAllotted2=(TextView)v.findViewById(R.id.TimeAllottedVTSD);
            TVCorrectTV2=(TextView)v.findViewById(R.id.CorrectQueVTSD1);
            TVWrongTV2=(TextView)v.findViewById(R.id.WrongQueVTSD1);
            TVMarksTV2=(TextView)v.findViewById(R.id.MarksVTSD1);
            DeleteResult2 =(TextView)v.findViewById(R.id.TaskTypeVTSDDelete);
        }
    }

    /**
     * Owned by the adapter and changed in two places: setData replaces it, and the delete handler
     * removes items from it.
     */
    private List<ViewTaskSpecificDetailsMessageTeacherDisplay> userList = new ArrayList<>();
    ArrayList<Long> list = new ArrayList<>();

    public ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given items into the adapter's list instead of keeping the caller's list, so
     * later changes to that list are not shown until setData is called again. An empty list leaves
     * no rows.
     */
    public void setData(List<ViewTaskSpecificDetailsMessageTeacherDisplay> data) {
        userList.clear();
        userList.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_view_task_specific_details_recalculate_forteacher, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item is captured as final so the dialog and query act on this student even if the
        // row's position changes before the user confirms.
        final ViewTaskSpecificDetailsMessageTeacherDisplay user = userList.get(position);
        // Rows are numbered from one by list position, so position 0 shows as 1. Ranking depends
        // entirely on the order passed to setData, since nothing here sorts.
        String pos = Integer.toString(position+1);
        holder.StudentName2.setText(user.getNamestu());
        holder.TotalQue2.setText(user.getTotalquestions());
        holder.AttemptedQue2.setText(user.getAttemptedquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.CorrectQue2.setText(user.getCorrectquestions());
        // The task type must not be null, because equals is called on it. Any value other than
        // exactly "Test" takes the second branch.
        if(user.getTasktype().equals("Test")) {
            holder.TaskType2.setText("Rank: " + pos);
            holder.MarksObtained2.setText(user.getMarks());
            // Both branches set visibility explicitly because recycled holders keep the state from
            // the previous row they showed.
            holder.MarksObtained2.setVisibility(View.VISIBLE);
            holder.TVMarksTV2.setVisibility(View.VISIBLE);
            holder.TVCorrectTV2.setText("Correct");
            holder.TVWrongTV2.setText("Wrong");
        }
        else
        {
            holder.TaskType2.setText("Performance Order: "+pos);
            holder.MarksObtained2.setVisibility(View.GONE);
            holder.TVMarksTV2.setVisibility(View.GONE);
            holder.TVCorrectTV2.setText("Solved");
            holder.TVWrongTV2.setText("Doubts");
        }
        holder.CorrectQue2.setText(user.getCorrectquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.DueOn2.setText("Due:"+user.getTaskdueon());
        holder.SubmittedOn2.setText("Submit:"+user.getSubmittedon());
        holder.TimeTaken2.setText("Taken:"+user.getTimetaken()+" Min");
        holder.TimeAllotted2.setText("Allotted.:"+user.getTimeallotted());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A new listener is attached on every bind, replacing the one from the row's earlier use.
        holder.DeleteResult2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.setTitle("Confirm Delete .....?");
                builder1.setMessage("Are you sure that you want to delete Result/marks for "+user.getNamestu());
                // student key + group key + task key identifies this student's result record
                final String studentkeygroupkeytaskkey =user.getStudentkey()+((ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher)mContext).getIntent().getStringExtra("Group_Key")+
                        ((ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher)mContext).getIntent().getStringExtra("Task_Key");
                // The key is built when the label is tapped and is captured by the YES handler.
                // The cast requires the adapter's context to be that activity. A missing extra
                // joins as the text "null", for example studentkey "s1" with no group gives
                // "s1null" plus the task key.
                builder1.setPositiveButton(
                        "YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A single-value listener reads the matches once and then
                                // detaches. The equalTo query can return several children; if none
                                // match, the loop does not run, and the row and toast stay
                                // untouched.
                                databaseReference.child("taskdetails").orderByChild("studentkeygroupkeytaskkey").equalTo(studentkeygroupkeytaskkey).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            final ViewJoinedMessage cm = data.getValue(ViewJoinedMessage.class);
                                            // removeValue runs asynchronously, so the row is
                                            // removed from the list without waiting for the
                                            // database to confirm.
                                            databaseReference.child("taskdetails").child(data.getKey().toString()).removeValue();
                                            // The toast runs once for each matching record; the row
                                            // is found by its item, so it goes once and no other.
                                            userList.remove(user);
                                            // Rebinding every row renumbers the ranks. Deleting
                                            // rank 2 of four makes the former rank 3 show "Rank:
                                            // 2".
                                            notifyDataSetChanged();

                                            Toast.makeText(mContext, "Deleted Result of : "+user.getNamestu(), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            }
                        });
                builder1.setNegativeButton(
                        "NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without touching the database or the list.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the same list that the delete handler shrinks, so the count drops after each
        // deletion.
        return userList.size();
    }

}
