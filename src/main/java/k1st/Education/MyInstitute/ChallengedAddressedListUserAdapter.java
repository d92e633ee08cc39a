/*
 * Feeds a RecyclerView list of challenged questions. Each row shows a serial number, the question
 * number, a status line and the challenge count. setData replaces the whole list and redraws it.
 * onBindViewHolder fills a row and sets its tap action. A row that has no new answer yet opens
 * ChallengeAddressedQN for that question. A row that already has one only shows a toast.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.Intent;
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

public class ChallengedAddressedListUserAdapter extends RecyclerView.Adapter<ChallengedAddressedListUserAdapter.MyViewHolder> {
    private List<TaskSubmissionTestQuizMessage> userList = new ArrayList<>();
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;


    public ChallengedAddressedListUserAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears before adding, so each call replaces the rows rather than appending.
     * notifyDataSetChanged then redraws every row.
     */
    public void setData(List<TaskSubmissionTestQuizMessage> messages) {
        userList.clear();
        userList.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public ChallengedAddressedListUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // Inflated with attachToRoot false, because RecyclerView adds the row view to the parent
        // itself.
        View singleitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_challenge_addressed_list,
                parent, false);
        return new ChallengedAddressedListUserAdapter.MyViewHolder(singleitem);
    }

    @Override
    public void onBindViewHolder(final ChallengedAddressedListUserAdapter.MyViewHolder holder,
                                 int position) {


        final TaskSubmissionTestQuizMessage user = userList.get(position);

        // Positions start at zero, so the first row shows "1. ".
        String number = Integer.toString(position + 1);
        holder.SN.setText(number + ". ");
        holder.QN.setText("Q.N. " + user.getQn());
        // A non-null new answer means the challenge was addressed. The row then shows that answer
        // in color. Otherwise it shows "pending" in black.
        if (user.getChallengednewans() != null) {
            // The color is set in both branches because holders are reused across rows and would
            // otherwise keep an earlier row's color.
            holder.ChallengeStatus.setText("Staus:" + user.getChallengednewans());
            holder.ChallengeStatus.setTextColor(mContext.getResources().getColor(R.color.openattachment));
        } else {
            holder.ChallengeStatus.setText("Status: pending");
            holder.ChallengeStatus.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // The count is an int and is turned into text, so 3 shows as "3 Challenges".
        String noOfChallenges = Integer.toString(user.getChallangednos());
        holder.NoOfChallenges.setText(noOfChallenges + " Challenges");


        // A new listener is attached on every bind. It captures this row's message, so a reused
        // holder always acts on its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View v) {
                // Rechecks the same field as the status line, so only pending rows lead to the
                // screen for addressing them.
                if (user.getChallengednewans() == null) {
                    Toast.makeText(mContext, "Opening .....", Toast.LENGTH_SHORT).show();

                    // Passes both the question key and the task key. The next screen gets them
                    // under "Key_groupkeytaskkeyQN" and "groupkeytaskkey_1".
                    Intent intent = new Intent(mContext, ChallengeAddressedQN.class).putExtra("Key_groupkeytaskkeyQN", user.getGroupkeytaskkeyqn());
                    intent.putExtra("groupkeytaskkey_1", user.getGroupkeytaskkey());
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "This challenge is already addressed: " + user.getChallengednewans(), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }


    @Override
    public int getItemCount() {
        return userList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder in the constructor, so binding only sets text and
         * color.
         */
        public TextView SN, QN, NoOfChallenges, ChallengeStatus;


        public MyViewHolder(View view) {
            super(view);
            SN = (TextView) view.findViewById(R.id.snCAL);
            QN = (TextView) view.findViewById(R.id.snQnCAL);
            NoOfChallenges = (TextView) view.findViewById(R.id.snNoOfChallengeCAL);
            ChallengeStatus = (TextView) view.findViewById(R.id.snNoOfChallengeStatusCAL);

        }
    }
}
