/*
 * Fills each per-question row of a submitted test with the question number, the student's answer,
 * the correct answer, the marking scheme, the marks awarded and a Bonus, Unattempted, Correct or
 * Wrong verdict, coloured to match. Rows are split into equal subject sections, and the subject
 * name appears only on the first question of each section. Each row's Challenge link opens
 * ChallengeAnsReview for a question already challenged. Otherwise it opens ChallengeAns when the
 * activity's ChallengeStatus is "open", or shows a toast. The Context must be a
 * TaskSubmissionTestQuizOMR, since binding and clicks cast it to read that activity's public
 * fields.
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
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TaskSubmissionTestQuizOMRUserAdapter extends RecyclerView.Adapter<TaskSubmissionTestQuizOMRUserAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Owned by the adapter; setData replaces its contents rather than the reference, so later
     * structural changes to the caller's list do not reach the adapter.
     */
    private List<TaskSubmissionTestQuizCreateQueMessage1> userList = new ArrayList<>();
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private DownloadManager downloadManager;
    private long refid;
    ArrayList<Long> list=new ArrayList<>();
    private Uri Download_Uri;
    private Uri Download_Uri1;
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Re-read from the activity on every bind.
     */
    private int noofsubject1;



    public TaskSubmissionTestQuizOMRUserAdapter(Context context) {
        this.mContext = context;

    }

    /**
     * Looks up the row's views once when the row is inflated, so each bind only sets text and
     * colours; the ids come from the singleitem row layout.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView QN2;
        public TextView yourAnswer2;
        public TextView result2;
        public TextView correctans2;
        public  TextView MarkingScheme2;
        public TextView MarksGiven2;
        public TextView ChellangeAns2;
        public TextView subject2;
        public MyViewHolder(View itemView) {
            super(itemView);
            QN2 = (TextView) itemView.findViewById(R.id.QuenoTSTQ);
            yourAnswer2 = (TextView) itemView.findViewById(R.id.youransTSTQ);
            result2 = (TextView) itemView.findViewById(R.id.Result);
            correctans2 = (TextView) itemView.findViewById(R.id.CorrectAns);
            MarkingScheme2 = (TextView) itemView.findViewById(R.id.MarkingScheme);
            MarksGiven2 = (TextView) itemView.findViewById(R.id.MarksGiven);
            ChellangeAns2 = (TextView)itemView.findViewById(R.id.ChellangeOMR);

            subject2=(TextView)itemView.findViewById(R.id.SubjectTSTQOMR);

        }
    }

    public void setData(List<TaskSubmissionTestQuizCreateQueMessage1> users) {
        // Clear the current list.
        userList.clear();
        // Add all of the given users.
        userList.addAll(users);
        // Refresh the adapter to update display properly.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_task_submission_test_quiz_omr, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final TaskSubmissionTestQuizCreateQueMessage1 user = userList.get(position);



        // Throws ClassCastException if the adapter was built with any Context other than this
        // activity.
        noofsubject1 = ((TaskSubmissionTestQuizOMR) mContext).NoOfSubjects;
        // Integer division: 90 rows over 3 subjects gives 30 per section, and 91 rows also gives
        // 30, so the extra row falls into the last section. A subject count of zero makes this
        // division throw ArithmeticException.
        Integer NoOfQuePerSubject = userList.size()/noofsubject1;

        // Question numbers at which the second and third subjects start
        String secondSubjectStartQn=Integer.toString(NoOfQuePerSubject + 1);
        // With 30 per section these are "31" and "61"; they are compared as strings with getQn, so
        // question numbers must be plain decimals without padding.
        String thirdSubjectStartQn=Integer.toString(NoOfQuePerSubject*2 + 1);



        // Hidden first on every bind because holders are recycled; without this, a header shown
        // for an earlier row would stay on the row bound in its place. A subject count outside 1
        // to 3 never shows a header.
        holder.subject2.setVisibility(View.GONE);
        if(noofsubject1==1 ){


            if(user.getQn().equals("1")){
                holder.subject2.setText(user.getSubject());


                holder.subject2.setVisibility(View.VISIBLE);
            }

        }else if(noofsubject1==2 ){

            if(user.getQn().equals("1")|| user.getQn().equals(secondSubjectStartQn) ){
                holder.subject2.setText(user.getSubject());


                holder.subject2.setVisibility(View.VISIBLE);
            }
        }else if (noofsubject1==3 ){

            if(user.getQn().equals("1")|| user.getQn().equals(secondSubjectStartQn) || user.getQn().equals(thirdSubjectStartQn)){
                holder.subject2.setText(user.getSubject());


                holder.subject2.setVisibility(View.VISIBLE);
            }
        }


        // Reset to the default label and colour before the check, for the same recycling reason.
        holder.ChellangeAns2.setText("Challenge");
        holder.ChellangeAns2.setTextColor(mContext.getResources().getColor(R.color.Orange));
        // Only the exact value "yes" counts as challenged; null or any other value shows the
        // default Challenge label.
        if( user.getChallenged()!=null) {
            if (user.getChallenged().equals("yes")) {

                holder.ChellangeAns2.setText("View Status");


                holder.ChellangeAns2.setTextColor(mContext.getResources().getColor(R.color.openattachment));

            }
        }




        // Bonus is checked first, so a bonus question gets that verdict even when unattempted;
        // "na" marks an unattempted answer; otherwise the answers must match exactly, so "B"
        // against "b" shows Wrong.
        if (user.getAns().equals("Bonus")) {
            holder.result2.setText("Bonus");
            holder.result2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            holder.result2.setTextSize(10);
        } else if (user.getYourans().equals("na")) {

            holder.result2.setText("Unattempted");
            holder.result2.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.result2.setTextSize(10);


        } else {
            if (user.getAns().equals(user.getYourans())) {
                holder.result2.setText("Correct");
                holder.result2.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            } else {
                holder.result2.setText("Wrong");
                holder.result2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));
            }
        }

        holder.correctans2.setText(user.getAns());
        // For plus "4" and minus "1" this shows "+4/-1".
        holder.MarkingScheme2.setText("+" + user.getPlus() + "/-" + user.getMinus());


        // Marks follow the same order as the verdict: Bonus gives +plus whatever was answered,
        // "na" gives 0, a match gives +plus, and anything else gives -minus; for example, a wrong
        // answer under "+4/-1" shows "-1". No total is computed here.
        if (user.getAns().equals("Bonus")) {


            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));

            holder.MarksGiven2.setText("+" + user.getPlus());
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));

            if (user.getYourans().equals("na")) {
                holder.yourAnswer2.setText("--");
                holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.yourAnswer2.setText(user.getYourans());
                holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.black));

            }


        } else

        if (user.getYourans().equals("na")) {

            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.black));

            holder.MarksGiven2.setText("0");
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.black));

            holder.yourAnswer2.setText("--");
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (user.getAns().equals(user.getYourans())) {

            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.openattachment));

            holder.MarksGiven2.setText("+" + user.getPlus());
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.openattachment));

            holder.yourAnswer2.setText(user.getYourans());
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.openattachment));

        } else {

            holder.QN2.setText(user.getQn());
            holder.QN2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));

            holder.MarksGiven2.setText("-" + user.getMinus());
            holder.MarksGiven2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));



            holder.yourAnswer2.setText(user.getYourans());
            holder.yourAnswer2.setTextColor(mContext.getResources().getColor(R.color.colorOTPchangeEmail));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Chooses the target screen when the link is tapped, using the same challenged test that
        // chose the label, so the link text and its target agree.
        holder.ChellangeAns2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (user.getChallenged() != null && user.getChallenged().equals("yes")) {



                        // Question-level extras come from this row's message; Task_Type is always
                        // sent as "Test".
                        Intent i = new Intent(mContext,ChallengeAnsReview .class)
                                .putExtra("studentkeygroupkeytaskkeyqn_1",user.getStudentkeygroupkeytaskkeyqn());
                        i.putExtra("groupkeytaskkeyqn_1",user.getGroupkeytaskkeyqn());
                        i.putExtra("groupkeytaskkey", user.getGroupkeytaskkey());
                        i.putExtra("qn_1", user.getQn());
                        i.putExtra("yourAns_1", user.getYourans());
                        i.putExtra("correctansis_1", user.getAns());
                        i.putExtra("CorrectMarks_1", user.getPlus());
                        i.putExtra("Wrongmarks_1", user.getMinus());

                        i.putExtra("Chg_Suggested_Ans", user.getSuggestedans());
                        i.putExtra("Chg_Details", user.getExplanation());



                        // Both counts are sent as strings, the same form in which the activity
                        // itself receives its numeric extras.
                        i.putExtra("No_of_Subjects", Integer.toString(((TaskSubmissionTestQuizOMR) mContext).NoOfSubjects));
                        i.putExtra("Local_Reviewed_Count", Integer.toString(user.getReviewedcount())); //store number of review in phone



                        i.putExtra("Task_Type","Test");
                        // Read from the activity's TextViews at click time and trimmed, so these
                        // carry whatever ResultUpdate and creatingLayouts last displayed.
                        i.putExtra("Chapter_Name", ((TaskSubmissionTestQuizOMR)mContext).TaskTypeSubmit5.getText().toString().trim());
                        i.putExtra("Time_Allotted", ((TaskSubmissionTestQuizOMR) mContext).TimeAllottedSubmit5.getText().toString().trim());
                        i.putExtra("Total_Questions", ((TaskSubmissionTestQuizOMR) mContext).TotalQue2.getText().toString().trim());
                        i.putExtra("Group_Key", ((TaskSubmissionTestQuizOMR) mContext).GroupKey5);
                        i.putExtra("Task_Key",((TaskSubmissionTestQuizOMR)mContext).TaskKey5);
                        i.putExtra("Task_GivenOn", ((TaskSubmissionTestQuizOMR)mContext).SubmittedOn2.getText().toString().trim());
                        i.putExtra("Task_DueOn", ((TaskSubmissionTestQuizOMR) mContext).DueOn2.getText().toString().trim());
                        i.putExtra("Time_Taken",((TaskSubmissionTestQuizOMR)mContext).TimeTaken2.getText().toString().trim());

                        mContext.startActivity(i);


                }else {






                        // Only the exact value "open" allows a new challenge; any other value
                        // shows the closed message instead.
                        if(((TaskSubmissionTestQuizOMR) mContext).ChallengeStatus.equals("open")) {



                            // A new challenge receives only the question-level extras, not the
                            // task summary sent to the review screen.
                            Intent intent2 = new Intent(mContext, ChallengeAns.class)
                                    .putExtra("studentkeygroupkeytaskkeyqn_1", user.getStudentkeygroupkeytaskkeyqn());
                            intent2.putExtra("groupkeytaskkeyqn_1", user.getGroupkeytaskkeyqn());
                            intent2.putExtra("groupkeytaskkey", user.getGroupkeytaskkey());
                            intent2.putExtra("qn_1", user.getQn());
                            intent2.putExtra("yourAns_1", user.getYourans());
                            intent2.putExtra("correctansis_1", user.getAns());
                            intent2.putExtra("CorrectMarks_1", user.getPlus());
                            intent2.putExtra("Wrongmarks_1", user.getMinus());

                            mContext.startActivity(intent2);

                        }else{
                            Toast.makeText(mContext, "Challenging  question , is CLOSED by your teacher for this test.", Toast.LENGTH_LONG).show();
                        }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Matches the list that setData last copied in, and setData notifies the view, so the
        // count and the rows stay in step.
        return userList.size();
    }











}
