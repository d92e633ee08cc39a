/*
 * Binds a list of task history rows to the same single-item layout used by the activity's own
 * adapter, numbering each row by position and opening ViewTaskSpecificDetailsMainActivity on tap.
 * Callers supply rows through setData, which replaces the whole list and refreshes the view. The
 * click handler casts mContext to ViewTaskSpecificStudentWiseTestMainActivity to read its group
 * header texts, so the adapter must be built with that activity as its context. Unlike the
 * activity's adapter it shows no per-subject marks.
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

public class ViewTaskSpecificStudentWiseTestUserAdapter extends RecyclerView.Adapter<ViewTaskSpecificStudentWiseTestUserAdapter.MyViewHolder> {

    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();
    /**
     * Adapter-owned list; setData copies entries into it rather than keeping the caller's list.
     */
    private List<ViewTaskSpecificDetailsMessageStudentDisplayHistory> userList = new ArrayList<>();
    ArrayList<Long> list = new ArrayList<Long>();
    private DownloadManager downloadManager;
    private long refid;
    private static final String PREFS_NAME = "MyPrefsFile";

    private Uri Download_Uri;
    private Uri Download_Uri1;

    /**
     * Used to start the details activity; onBindViewHolder casts it to
     * ViewTaskSpecificStudentWiseTestMainActivity, so it must be that activity.
     */
    private final Context mContext;

    public ViewTaskSpecificStudentWiseTestUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces every row: an empty list clears the display, and notifyDataSetChanged redraws
     * everything because no per-item change is computed.
     */
    public void setData(List<ViewTaskSpecificDetailsMessageStudentDisplayHistory> list) {
        userList.clear();
        userList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_view_task_specific_details, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ViewTaskSpecificDetailsMessageStudentDisplayHistory user = userList.get(position);

        // One-based row number, e.g. position 0 shows "1. " before the chapter name.
        final String s= Integer.toString(position+1);

        holder.StudentName2.setText( s + ". "+ user.getChaptername());
        holder.TotalQue2.setText(user.getTotalquestions());
        holder.AttemptedQue2.setText(user.getAttemptedquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.CorrectQue2.setText(user.getCorrectquestions());
        // Both branches set visibility and label text explicitly, so a recycled holder never keeps
        // the other branch's state.
        if (user.getTasktype().equals("Test")){
            holder.TaskType2.setText(null);
            holder.MarksObtained2.setText(user.getMarks());
            holder.MarksObtained2.setVisibility(View.VISIBLE);
            holder.TVMarksTV2.setVisibility(View.VISIBLE);
            holder.TVCorrectTV2.setText("Correct");
            holder.TVWrongTV2.setText("Wrong");
        }
        else{
            holder.TaskType2.setText(null);
            holder.MarksObtained2.setVisibility(View.GONE);
            holder.TVMarksTV2.setVisibility(View.GONE);
            holder.TVCorrectTV2.setText("Solved");
            holder.TVWrongTV2.setText("Doubts");
        }
        // Written for both row kinds after the branch, overwriting any text set above.
        holder.CorrectQue2.setText(user.getCorrectquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.MarksObtained2.setText(user.getMarks());
        holder.DueOn2.setText("Due:"+ user.getTaskdueon());
        holder.SubmittedOn2.setText("Submit:"+ user.getSubmittedon());
        // Example: a timetaken of "12" shows as "Taken:12 Min".
        holder.TimeTaken2.setText("Taken:"+ user.getTimetaken()+" Min");
        holder.TimeAllotted2.setText("Allotted.:"+ user.getTimeallotted());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewTaskSpecificDetailsMainActivity.class)
                        .putExtra("Task_Type", user.getTasktype());
                intent.putExtra("Chapter_Name",user.getChaptername());
                intent.putExtra("Task_Status","Submission Closed" );
                intent.putExtra("Time_Allotted",user.getTimeallotted() );
                intent.putExtra("No_of_Subjects",Integer.toString(user.getNoOfSubject()));
                intent.putExtra("Group_Key",user.getGroupkey() );
                intent.putExtra("Task_Key",user.getTaskkey() );
                // The cast throws ClassCastException when the adapter was created with any other
                // Context.
                intent.putExtra("Name_Group",((ViewTaskSpecificStudentWiseTestMainActivity)mContext).GroupName.getText().toString().trim());
                intent.putExtra("BelongsTo_Group",((ViewTaskSpecificStudentWiseTestMainActivity)mContext).GroupBelongsTo.getText().toString().trim());
                intent.putExtra("Task_Details","Chapter: "+ user.getChaptername() +"\nGiven On: "+ user.getTaskgivenon()+ "\nDue Date: "+ user.getTaskdueon() );
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Follows userList, which changes only through setData.
        return userList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's text views, looked up once per inflated layout so binding can reuse
         * them.
         */
        public TextView StudentName2,TaskType2,TotalQue2,AttemptedQue2,CorrectQue2,WrongQue2,MarksObtained2,DueOn2,SubmittedOn2,TimeTaken2,TimeAllotted2,TVCorrectTV2, TVWrongTV2,TVMarksTV2;

        public MyViewHolder(View itemView) {
            super(itemView);
            StudentName2= (TextView) itemView.findViewById(R.id.StudentNameVTSD);
            TaskType2 = (TextView) itemView.findViewById(R.id.TaskTypeVTSD);
            TotalQue2 = (TextView) itemView.findViewById(R.id.TotalQueVTSD);
            AttemptedQue2 = (TextView) itemView.findViewById(R.id.AttemptedQueVTSD);
            CorrectQue2 = (TextView) itemView.findViewById(R.id.CorrectQueVTSD);
            WrongQue2 = (TextView) itemView.findViewById(R.id.WrngQueVTSD);
            MarksObtained2 = (TextView) itemView.findViewById(R.id.MarksVTSD);
            DueOn2 = (TextView) itemView.findViewById(R.id.DueOnVTSD);
            SubmittedOn2= (TextView) itemView.findViewById(R.id.SubmittedOnVTSD);
            TimeTaken2 = (TextView) itemView.findViewById(R.id.TimeTakenVTSD);
            TimeAllotted2 = (TextView) itemView.findViewById(R.id.TimeAllottedVTSD);
            TVCorrectTV2 = (TextView) itemView.findViewById(R.id.CorrectQueVTSD1);
            TVWrongTV2 = (TextView) itemView.findViewById(R.id.WrongQueVTSD1);
            TVMarksTV2 = (TextView) itemView.findViewById(R.id.MarksVTSD1);
        }
    }

}
