/*
 * Feeds a RecyclerView list of challenges for one question. Each row shows a serial number, the
 * question number, and, when present, the suggested answer with its explanation and author.
 * setData swaps in a new list and redraws. onBindViewHolder fills each reused row from the message
 * at its position.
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

public class ChallengedAddressedQNUserAdapter extends RecyclerView.Adapter<ChallengedAddressedQNUserAdapter.MyViewHolder> {
    private List<TaskSubmissionTestQuizMessage> userList = new ArrayList<>();
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;


    public ChallengedAddressedQNUserAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears before adding, so each call replaces the shown rows. notifyDataSetChanged redraws all
     * of them.
     */
    public void setData(List<TaskSubmissionTestQuizMessage> messages) {
        userList.clear();
        userList.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public ChallengedAddressedQNUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View singleitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_challenge_addressed_qn,
                parent, false);
        return new ChallengedAddressedQNUserAdapter.MyViewHolder(singleitem);
    }

    @Override
    public void onBindViewHolder(final ChallengedAddressedQNUserAdapter.MyViewHolder holder,
                                 int position) {


        final TaskSubmissionTestQuizMessage user = userList.get(position);

        // Zero-based position plus one, so the first row reads "1. ".
        String number = Integer.toString(position + 1);
        holder.SN.setText(number + ". ");
        holder.QN.setText("QN. " + user.getQn());
        // The explanation is shown only when a suggested answer exists. This keeps the two lines
        // consistent for each row.
        if (user.getSuggestedans() != null) {
            holder.SuggestedAns.setText("Suggested Ans: " + user.getSuggestedans());
            // Combines the explanation and the author name on two lines in one view, with "By-"
            // before the name.
            holder.Explanation.setText(user.getExplanation() + "\n  By-" + user.getChallengedby());
        } else {
            // Both views are cleared, because a recycled holder would otherwise show the previous
            // row's suggestion.
            holder.SuggestedAns.setText(null);
            holder.Explanation.setText(null);
        }
        // Tapping a row is handled but has no effect.
        holder.itemView.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View v) {


            }
        });
    }


    @Override
    public int getItemCount() {
        return userList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView SN, QN, SuggestedAns, Explanation;


        /**
         * Finds the four text views once when the holder is built, so binding only sets text.
         */
        public MyViewHolder(View view) {
            super(view);
            SN = (TextView) view.findViewById(R.id.snCAQN);
            QN = (TextView) view.findViewById(R.id.snQnCAQN);
            SuggestedAns = (TextView) view.findViewById(R.id.suggestedansCAQN);
            Explanation = (TextView) view.findViewById(R.id.explanationCAQN);

        }
    }
}
