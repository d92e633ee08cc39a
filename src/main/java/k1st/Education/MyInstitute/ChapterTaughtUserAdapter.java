/*
 * Shows a list of ChapterTaughtMessage entries in a RecyclerView, with one inflated
 * singleitem_chapter_taught row per entry. Callers swap the whole list through setData, which
 * copies the entries and redraws every row. Each bound row shows its 1-based position and the
 * date, then the chapter and its details.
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

class ChapterTaughtUserAdapter extends RecyclerView.Adapter<ChapterTaughtUserAdapter.MyViewHolder>
{
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    /**
     * The adapter keeps its own list: setData clears and refills it, so later edits to the
     * caller's list show only after the next setData call.
     */
    private List<ChapterTaughtMessage> userList = new ArrayList<>();
    ArrayList<Long> list = new ArrayList<>();
    private final Context mContext;



    public ChapterTaughtUserAdapter(Context context)
    {

        mContext = context;

    }

    /**
     * Looks up the three TextViews once per inflated row so binding doesn't search the view tree
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView ChapterDate,ChapterName,ChapterDetails;


        public MyViewHolder(View view) {
            super(view);

            ChapterDate = (TextView) view.findViewById(R.id.ChapterDateCTSI);
            ChapterName = (TextView) view.findViewById(R.id.ChapterNameCTSI);
            ChapterDetails = (TextView) view.findViewById(R.id.TaughtDetails);

        }
    }
    public void setData(List<ChapterTaughtMessage> messages) {
        userList.clear();
        userList.addAll(messages);
        // No finer change is reported, so every visible row is rebound.
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleitem_chapter_taught, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        ChapterTaughtMessage user = userList.get(position);
        // Positions start at 0, so position 2 shows "3. " before its date.
        int i = position + 1;
        String number = Integer.toString(i);

        holder.ChapterDate.setText(number + ". " + user.getDate());
        holder.ChapterName.setText(user.getChapter());
        holder.ChapterDetails.setText(user.getChapterdetails());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
