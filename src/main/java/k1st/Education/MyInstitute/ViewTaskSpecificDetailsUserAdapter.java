/*
 * Shows one read-only row per student result for a task in a RecyclerView. setData replaces the
 * adapter's list, and onCreateViewHolder inflates the row layout. onBindViewHolder fills each row,
 * numbering it by list position and switching labels and the marks field depending on whether the
 * task type is Test.
 */
package k1st.Education.MyInstitute;

import android.app.DownloadManager;
import android.content.Context;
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

public class ViewTaskSpecificDetailsUserAdapter extends RecyclerView.Adapter<ViewTaskSpecificDetailsUserAdapter.MyViewHolder> {
    private static final String PREFS_NAME = "MyPrefsFile";
    private final Context mContext;

    private long refid;

    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private Uri Download_Uri1;

    DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();

    /**
     * Finds each field view once per inflated row, so binding only sets text and visibility.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView StudentName2,TaskType2,TotalQue2,AttemptedQue2,CorrectQue2,WrongQue2,MarksObtained2,
                DueOn2,SubmittedOn2,TimeTaken2,TimeAllotted2,TVCorrectTV2,TVWrongTV2,TVMarksTV2;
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
        }
    }

    /**
     * Backing list read by getItemCount and onBindViewHolder. It changes only through setData.
     */
    private List<ViewTaskSpecificDetailsMessage> userList = new ArrayList<>();
    ArrayList<Long> list = new ArrayList<>();

    public ViewTaskSpecificDetailsUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the items rather than keeping the caller's list, then redraws all rows. An empty list
     * shows no rows.
     */
    public void setData(List<ViewTaskSpecificDetailsMessage> data) {
        userList.clear();
        userList.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_view_task_specific_details, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ViewTaskSpecificDetailsMessage user = userList.get(position);
        // Position 0 becomes "1". The rank shown is just the order given to setData, because the
        // adapter never sorts.
        String pos = Integer.toString(position+1);
        holder.StudentName2.setText(user.getNamestu());
        holder.TotalQue2.setText(user.getTotalquestions());
        holder.AttemptedQue2.setText(user.getAttemptedquestions());
        holder.WrongQue2.setText(user.getWrongque());
        holder.CorrectQue2.setText(user.getCorrectquestions());
        // The task type must not be null, since equals is called on it. Anything other than
        // exactly "Test" shows Solved and Doubts labels and hides marks.
        if(user.getTasktype().equals("Test")) {
            holder.TaskType2.setText("Rank: "+pos);
            holder.MarksObtained2.setText(user.getMarks());
            // Visibility is set in both branches because a recycled row may still hide or show
            // marks from the item it held before.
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
        // Each field gets a short prefix; the taken time is followed by " Min", so a value of 12
        // shows as "Taken:12 Min".
        holder.DueOn2.setText("Due:"+user.getTaskdueon());
        holder.SubmittedOn2.setText("Submit:"+user.getSubmittedon());
        holder.TimeTaken2.setText("Taken:"+user.getTimetaken()+" Min");
        holder.TimeAllotted2.setText("Allotted.:"+user.getTimeallotted());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the number of items last passed to setData.
        return userList.size();
    }

}
