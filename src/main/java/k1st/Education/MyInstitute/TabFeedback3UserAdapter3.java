/*
 * Shows feedback comments in a RecyclerView, one singleitem_feedback_tab3 row per
 * TabFeedbackMessage. setData replaces the adapter's own list with the given entries and redraws
 * every row. onBindViewHolder fills each row from the entry at its position, joining the
 * commenter's name, contact and email into one line and prefixing the group with "Class/Batch: ".
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabFeedback3UserAdapter3 extends RecyclerView.Adapter<TabFeedback3UserAdapter3.MyViewHolder> {

    /**
     * The adapter's own list: setData copies the entries into it, so later changes to the caller's
     * list do not show until setData runs again.
     */
    private List<TabFeedbackMessage> userList = new ArrayList<>();
    private final Context mContext;

    public TabFeedback3UserAdapter3(Context context) {
        this.mContext = context;
    }

    public void setData(List<TabFeedbackMessage> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        // A full refresh, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public TabFeedback3UserAdapter3.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_feedback_tab3, parent, false);
        return new TabFeedback3UserAdapter3.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TabFeedback3UserAdapter3.MyViewHolder holder, int position) {
        TabFeedbackMessage user = userList.get(position);
        holder.CommentFB3.setText(user.getComment());
        holder.TimeFB3.setText(user.getTime());
        // A null field appears as the text "null" inside the joined line.
        holder.CommentedByFB3.setText("By: " + user.getCommentedbyname() + ", " + user.getCommentedbycontact() + ", " + user.getCommentedbyemail());
        holder.CommentInGroupFB3.setText("Class/Batch: " + user.getCommentingroup());
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Caches the four text views of a row so binding does no lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView CommentFB3, TimeFB3, CommentedByFB3, CommentInGroupFB3;

        public MyViewHolder(View view) {
            super(view);
            CommentFB3 = (TextView) view.findViewById(R.id.CommentFB3);
            TimeFB3 = (TextView) view.findViewById(R.id.TimeFB3);
            CommentedByFB3 = (TextView) view.findViewById(R.id.CommentedByFB3);
            CommentInGroupFB3 = (TextView) view.findViewById(R.id.CommentInGroupFB3);
        }
    }
}
