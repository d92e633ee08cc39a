/*
 * A RecyclerView adapter for the same non-test task rows, fed through setData rather than a
 * constructor list. It inflates the shared single-item layout, numbers each row, and switches
 * captions and the marks field by task type. On tap it starts the task-details screen. The tap
 * handler reads the group name and owner from the hosting activity's header views, so the context
 * passed in must be that activity.
 */
package k1st.Education.MyInstitute;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class ViewTaskSpecificStudentWiseNonTestUserAdapter
        extends RecyclerView.Adapter<ViewTaskSpecificStudentWiseNonTestUserAdapter.MyViewHolder> {
    private final Context mContext;
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * Owned by the adapter; setData replaces its contents instead of swapping in the caller's
     * list.
     */
    private List<ViewTaskSpecificDetailsMessageStudentDisplayHistory> userList = new ArrayList<>();
    private static final String PREFS_NAME = "MyPrefsFile";

    ArrayList<Long> list = new ArrayList<>();
    private DownloadManager downloadManager;
    private long refid;
    private Uri Download_Uri1;
    private Uri Download_Uri;

    /**
     * The context is used to start the details activity and is cast to
     * ViewTaskSpecificStudentWiseNonTestMainActivity when a row is tapped.
     */
    public ViewTaskSpecificStudentWiseNonTestUserAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears the list, then copies in every given item and redraws all rows; an empty list empties
     * the view.
     */
    public void setData(List<ViewTaskSpecificDetailsMessageStudentDisplayHistory> users) {
        userList.clear();
        userList.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public ViewTaskSpecificStudentWiseNonTestUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_view_task_specific_details, parent, false);
        ViewTaskSpecificStudentWiseNonTestUserAdapter.MyViewHolder vh = new ViewTaskSpecificStudentWiseNonTestUserAdapter.MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewTaskSpecificStudentWiseNonTestUserAdapter.MyViewHolder holder, final int position) {
        final ViewTaskSpecificDetailsMessageStudentDisplayHistory user = userList.get(position);
        // Rows are numbered from 1: position 0 shows '1. ' before the chapter name, and position 4
        // shows '5. '.
        String itemListNumber = Integer.toString((position) + 1);
        holder.StudentName2.setText(itemListNumber + ". " + user.getChaptername());

        holder.TotalQue2.setText(user.getTotalquestions());
        holder.AttemptedQue2.setText(user.getAttemptedquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.CorrectQue2.setText(user.getCorrectquestions());

        // Both branches set the task-type text, the marks visibility and both captions, so a
        // recycled holder does not keep the other type's state. Test rows show marks with
        // 'Correct'/'Wrong', while other rows hide marks and use 'Solved'/'Doubts'.
        if (user.getTasktype().equals("Test")) {
            holder.TaskType2.setText(null);
            holder.MarksObtained2.setText(user.getMarks());
            holder.MarksObtained2.setVisibility(View.VISIBLE);
            holder.TVMarksTV2.setVisibility(View.VISIBLE);
            holder.TVCorrectTV2.setText("Correct");
            holder.TVWrongTV2.setText("Wrong");
        } else {
            holder.TaskType2.setText(null);
            holder.MarksObtained2.setVisibility(View.GONE);
            holder.TVMarksTV2.setVisibility(View.GONE);
            holder.TVCorrectTV2.setText("Solved");
            holder.TVWrongTV2.setText("Doubts");
        }
        holder.CorrectQue2.setText(user.getCorrectquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.MarksObtained2.setText(user.getMarks());
        // Uses the same label formats as the activity's own adapter, e.g. 'Due:' followed by the
        // stored due date.
        holder.DueOn2.setText("Due:" + user.getTaskdueon());
        holder.SubmittedOn2.setText("Submit:" + user.getSubmittedon());
        holder.TimeTaken2.setText("Taken:" + user.getTimetaken() + " Min");
        holder.TimeAllotted2.setText("Allotted.:" + user.getTimeallotted());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewTaskSpecificDetailsMainActivity.class).putExtra("Task_Type", user.getTasktype());
                intent.putExtra("Chapter_Name", user.getChaptername());
                intent.putExtra("Time_Allotted", user.getTimeallotted());
                intent.putExtra("Group_Key", user.getGroupkey());
                intent.putExtra("Task_Key", user.getTaskkey());
                intent.putExtra("Task_Status", "Submission Closed");
                // These casts throw ClassCastException if the adapter was built with any other
                // kind of context.
                intent.putExtra("Name_Group",((ViewTaskSpecificStudentWiseNonTestMainActivity)mContext).GroupName.getText().toString().trim());
                intent.putExtra("BelongsTo_Group", ((ViewTaskSpecificStudentWiseNonTestMainActivity)mContext).GroupBelongsTo.getText().toString().trim());
                // Builds the same three-line chapter, given-on and due-date summary that the
                // activity's adapter sends.
                intent.putExtra("Task_Details", "Chapter: " + user.getChaptername() + "\nGiven On: " + user.getTaskgivenon() + "\nDue Date: " + user.getTaskdueon());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Static holder that looks up the fourteen text views once for each inflated row, so binding
     * avoids repeated findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView TaskType2, StudentName2, TotalQue2, AttemptedQue2, CorrectQue2, WrongQue2, MarksObtained2,
                TimeAllotted2, DueOn2, SubmittedOn2, TimeTaken2, TVCorrectTV2, TVWrongTV2, TVMarksTV2;

        public MyViewHolder(View v) {
            super(v);
            StudentName2 = (TextView) v.findViewById(R.id.StudentNameVTSD);
            TaskType2 = (TextView) v.findViewById(R.id.TaskTypeVTSD);
            TotalQue2 = (TextView) v.findViewById(R.id.TotalQueVTSD);
            AttemptedQue2 = (TextView) v.findViewById(R.id.AttemptedQueVTSD);
            CorrectQue2 = (TextView) v.findViewById(R.id.CorrectQueVTSD);
            WrongQue2 = (TextView) v.findViewById(R.id.WrngQueVTSD);
            MarksObtained2 = (TextView) v.findViewById(R.id.MarksVTSD);
            DueOn2 = (TextView) v.findViewById(R.id.DueOnVTSD);
            SubmittedOn2 = (TextView) v.findViewById(R.id.SubmittedOnVTSD);
            TimeTaken2 = (TextView) v.findViewById(R.id.TimeTakenVTSD);
            TimeAllotted2 = (TextView) v.findViewById(R.id.TimeAllottedVTSD);
            TVCorrectTV2 = (TextView) v.findViewById(R.id.CorrectQueVTSD1);
            TVWrongTV2 = (TextView) v.findViewById(R.id.WrongQueVTSD1);
            TVMarksTV2 = (TextView) v.findViewById(R.id.MarksVTSD1);
        }

    }
}
