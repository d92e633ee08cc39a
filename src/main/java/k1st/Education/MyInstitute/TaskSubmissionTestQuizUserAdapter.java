/*
 * Binds each quiz question to a row showing its number, the marks for right and wrong answers, an
 * answer field and a save indicator, and writes every edit of that field to the local database
 * through DBManager. setData replaces the list. onBindViewHolder reads the subject count from the
 * hosting TaskSubmissionTestQuiz activity and labels the first question of each subject. It also
 * attaches a new TextWatcher whose saves update both the database row and the bound item, so a
 * later rebind shows the stored answer. The holder keeps that watcher so the next bind can detach
 * it before the view is reused.
 */
package k1st.Education.MyInstitute;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TaskSubmissionTestQuizUserAdapter extends RecyclerView.Adapter<TaskSubmissionTestQuizUserAdapter.MyViewHolder> {
    private static final String PREFS_NAME = "MyPrefsFile";
    private long refid;
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private Uri Download_Uri1;
    private DBManager dbManager;
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private List<TaskSubmissionTestQuizCreateQueMessage1> userList = new ArrayList<>();

    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;
    public Task initTask;
    private int noofsubject1;

    public TaskSubmissionTestQuizUserAdapter(Context context) {
        this.mContext = context;

    }

    /**
     * Copies the given items into the adapter's own list and redraws every row. Later changes to
     * the caller's list do not reach the adapter, but the item objects are shared, so answers
     * saved in a row are written onto them.
     */
    public void setData(List<TaskSubmissionTestQuizCreateQueMessage1> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }


    @Override
    public TaskSubmissionTestQuizUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_task_submission_test_quiz, parent, false);
        return new TaskSubmissionTestQuizUserAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskSubmissionTestQuizUserAdapter.MyViewHolder holder, int position) {
        final TaskSubmissionTestQuizCreateQueMessage1 user = userList.get(position);
        // The cast makes this adapter usable only with a TaskSubmissionTestQuiz context. The count
        // is read again on each bind, so a change in the activity shows at the next redraw.
        noofsubject1=((TaskSubmissionTestQuiz) mContext).NoOfSubjects;
        Integer questionCount=userList.size();
        // Integer division gives the number of questions per subject. For example, 30 questions
        // and 3 subjects give 10, so secondSubjectStartQn is "11" and thirdSubjectStartQn is "21", and subject labels
        // go on Que.1, Que.11 and Que.21. This assumes every subject has the same number of
        // questions.
        Integer NoOfQuePerSubject = questionCount/noofsubject1;
        String secondSubjectStartQn= Integer.toString(NoOfQuePerSubject+1);
        String thirdSubjectStartQn= Integer.toString(NoOfQuePerSubject*2+1);

        holder.QN2.setText("Que." + user.getQn());


        // The label is hidden first because holders are recycled: a row that carried a subject
        // label must lose it when it shows a question that starts no subject. Counts other than 1,
        // 2 or 3 leave every label hidden.
        holder.subject2.setVisibility(View.GONE);
        if (noofsubject1 == 1){
            if (user.getQn().equals("1")){
                holder.subject2.setText(user.getSubject());
                holder.subject2.setVisibility(View.VISIBLE);
            }

        }else if (noofsubject1==2){

            if (user.getQn().equals("1")||user.getQn().equals(secondSubjectStartQn)){
                holder.subject2.setText(user.getSubject());
                holder.subject2.setVisibility(View.VISIBLE);
            }

        }else if (noofsubject1==3) {
            if (user.getQn().equals("1")||user.getQn().equals(secondSubjectStartQn)||user.getQn().equals(thirdSubjectStartQn)){
                holder.subject2.setText(user.getSubject());
                holder.subject2.setVisibility(View.VISIBLE);
            }
        }

        // "na" marks an unanswered question (written at the empty-field branch below), so it is
        // never put into the field, which is emptied instead. The watcher of the row this holder
        // showed before is removed first, so that this text is not written into that row.
        holder.yourAnswer2.removeTextChangedListener(holder.answerWatcher2);
        if (!user.getYourans().equals("na")) {
            holder.yourAnswer2.setText(user.getYourans());

        }else {
            holder.yourAnswer2.setText("");
        }


        holder.plus2.setText("Correct +" + user.getPlus());
        holder.minus2.setText("Wrong -" + user.getMinus());
        // At bind the status text mirrors the field in lower case, matching how answers are
        // stored; an unanswered question shows nothing here.
        holder.updated2.setText(holder.yourAnswer2.getText().toString().toLowerCase());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // The watcher is added after the field's text is set, so filling the field at bind does
        // not count as an edit and writes nothing. onTextChanged then runs on every keystroke and
        // updates the database row named by the item's id and groupkeytaskkeyqn.
        holder.yourAnswer2.addTextChangedListener(holder.answerWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The tick is hidden and "Updating..." is shown until the delayed runnable below
                // reports the write.
                holder.GreenTick2.setVisibility(View.GONE);
                holder.updated2.setText("Updating...");

                dbManager=new DBManager(mContext);
                dbManager.open();


                // An emptied field is stored as "na" rather than an empty string, and the bind
                // step turns "na" back into an empty field.
                if (holder.yourAnswer2.getText() == null || TextUtils.isEmpty(holder.yourAnswer2.getText())) {

                    long value = dbManager.UPDATE(user.getId(), user.getGroupkeytaskkeyqn(), "na");
                    user.setYourans("na");
                    // A positive result from UPDATE counts as saved. Any other result leaves
                    // "Updating..." in place and shows a toast.
                    if (value > 0) {

                        // The runnable runs one second later on this thread's looper and shows
                        // whatever the field holds by then, trimmed. Each successful keystroke
                        // posts its own runnable, and each of them shows the latest text.
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                holder.updated2.setTypeface(Typeface.DEFAULT_BOLD);
                                holder.updated2.setText(holder.yourAnswer2.getText().toString().trim());
                                holder.GreenTick2.setVisibility(View.VISIBLE);

                            }
                        };

                        handler.postDelayed(r, 1000);

                    } else {
                        Toast.makeText(mContext, "Unable to update ", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Answers are lower-cased both in the database and in the item, so "B" and "b"
                    // are stored alike.
                    long value = dbManager.UPDATE(user.getId(), user.getGroupkeytaskkeyqn(), holder.yourAnswer2.getText().toString().toLowerCase());
                    user.setYourans(holder.yourAnswer2.getText().toString().toLowerCase());
                    if (value > 0) {

                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                holder.updated2.setTypeface(Typeface.DEFAULT_BOLD);
                                holder.updated2.setText(holder.yourAnswer2.getText().toString().trim());
                                holder.GreenTick2.setVisibility(View.VISIBLE);
                            }
                        };

                        handler.postDelayed(r, 1000);

                    } else {
                        Toast.makeText(mContext, "Unable to update ", Toast.LENGTH_SHORT).show();
                    }
                }
                // The manager is closed after every edit, so each keystroke opens and closes its
                // own DBManager.
                dbManager.close();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });




    }


    @Override
    public int getItemCount() {
        return userList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView QN2,plus2, minus2;
        public EditText yourAnswer2;
        public TextView updated2,subject2;
        public ImageView GreenTick2;
        /**
         * The watcher attached at the last bind, kept so that the next bind can remove it; it is
         * unset before the first bind.
         */
        public TextWatcher answerWatcher2;


        public MyViewHolder(View view) {
            super(view);
            QN2 = (TextView) view.findViewById(R.id.QuenoTSTQ);
            yourAnswer2 = (EditText) view.findViewById(R.id.youransTSTQ);
            plus2 = (TextView) view.findViewById(R.id.plusTSTQ);
            minus2 = (TextView) view.findViewById(R.id.minusTSTQ);
            updated2 = (TextView) view.findViewById(R.id.UpdatedTSTQ);
            GreenTick2 = (ImageView) view.findViewById(R.id.UpdatedTSTQGreenTick);
            subject2 = (TextView) view.findViewById(R.id.SubjectTSTQ);

        }
    }


}
