/*
 * Adapter that shows online-content topics in a RecyclerView and opens a topic when its row is
 * tapped. setData copies the given topics into the adapter's own list and redraws every row. Each
 * row is inflated once and filled with the topic name and a "Created on" line. A tap on a row
 * starts OnlineContentMain through the stored context, passing that row's topic key and name.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabOnlineContent4UserAdapter4 extends RecyclerView.Adapter<TabOnlineContent4UserAdapter4.MyViewHolder> {

    /**
     * Owned by the adapter and starts empty, so the count is 0 until setData runs.
     */
    private List<TabOnlineContentMessage> userList = new ArrayList<>();
    private final Context mContext;

    public TabOnlineContent4UserAdapter4(Context context) {
        this.mContext = context;
    }

    /**
     * Clearing before addAll replaces the items instead of appending. The argument must be
     * non-null, because ArrayList.addAll throws on null.
     */
    public void setData(List<TabOnlineContentMessage> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        notifyDataSetChanged();
    }

    @Override
    public TabOnlineContent4UserAdapter4.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_onlinecontent_tab4, parent, false);
        return new TabOnlineContent4UserAdapter4.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TabOnlineContent4UserAdapter4.MyViewHolder holder, int position) {
        // The listener captures this item, and every bind replaces the listener, so a recycled row
        // opens its current topic.
        final TabOnlineContentMessage user = userList.get(position);
        holder.TopicName4.setText(user.getTopicname());
        holder.CreatedOn4.setText("Created on " + user.getCreatedon());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OnlineContentMain reads "KEY_Group" and "Name_Group".
                Intent intent = new Intent(mContext, OnlineContentMain.class).putExtra("KEY_Group", user.getTopickey());
                intent.putExtra("Name_Group", user.getTopicname());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView TopicName4, CreatedOn4;

        public MyViewHolder(View view) {
            super(view);
            TopicName4 = (TextView) view.findViewById(R.id.TopicName4oc);
            CreatedOn4 = (TextView) view.findViewById(R.id.CreatedOn4oc);
        }
    }
}
