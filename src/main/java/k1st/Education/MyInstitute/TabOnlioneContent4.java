/*
 * Lists the online content topics whose creatorkey matches the key saved in the app's private
 * preferences, and opens OnlineContentCreateTopic when the header text is tapped. onCreateView
 * inflates the layout and calls creatingLayouts, which wires the RecyclerView to the adapter and
 * then calls updateAdapter to attach a Firebase child listener. Each child that is added or
 * removed changes a list held by that listener, and displayUsers then hands that list to the
 * adapter. The query and its listener are kept in fields so that onDestroyView can detach them.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

public class TabOnlioneContent4 extends Fragment {

    View rootView4;
    public RecyclerView recyclerListView;
    public TabOnlineContent4UserAdapter4 myAdapter;
    private LinearLayoutManager mLayoutManager;
    DatabaseReference databaseReference;
    // The topics listener that updateAdapter adds, and its query, so that it can be removed.
    private Query topicsQuery;
    private ChildEventListener topicsListener;
    public static TextView textViewEmptyView;
    private static final String PREFS_NAME = "MyPrefsFile";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Root reference of the database; updateAdapter builds its query from it, so it must be
        // set before creatingLayouts runs.
        databaseReference = FirebaseDatabase.getInstance().getReference();

        rootView4 = inflater.inflate(R.layout.fragment_main4, container, false);
        TextView textView = (TextView) rootView4.findViewById(R.id.createTopicHeaderoc);
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnlineContentCreateTopic.class);
                startActivity(intent);
            }
        });


        creatingLayouts();

        return rootView4;
    }

    public void creatingLayouts() {

        textViewEmptyView = (TextView)rootView4.findViewById(R.id.tvEmptyView4oc);

        recyclerListView = (RecyclerView)rootView4.findViewById(R.id.RecyclerList4oc);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // The adapter is attached while still empty; updateAdapter fills it later as Firebase
        // delivers children.
        myAdapter = new TabOnlineContent4UserAdapter4(getActivity());
        recyclerListView.setAdapter(myAdapter);
        updateAdapter();

    }

    public void updateAdapter() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // If no key was saved, userKey is the literal fallback "not found", and the query then
        // matches only topics whose creatorkey holds that exact text.
        String userKey = settings.getString("key", "not found");
        // List captured by the listener; it builds up across callbacks and is passed whole to the
        // adapter after each change.
        final List<TabOnlineContentMessage> listUsers = new ArrayList<>();
        topicsQuery = databaseReference.child("OnlineContentTopics").orderByChild("creatorkey").equalTo(userKey);
        topicsListener = topicsQuery.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // onChildAdded fires once for each matching topic already stored when the listener
                // is attached, and again for later additions, so the list grows one item per call.
                TabOnlineContentMessage grp = dataSnapshot.getValue(TabOnlineContentMessage.class);
                listUsers.add(grp);
                myAdapter.notifyDataSetChanged();
                displayUsers(listUsers);
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                TabOnlineContentMessage grp = dataSnapshot.getValue(TabOnlineContentMessage.class);
                // List.remove finds the entry through equals, so the freshly decoded object must
                // compare equal to the stored one for an item to leave the list.
                listUsers.remove(grp);
                myAdapter.notifyDataSetChanged();
                displayUsers(listUsers);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled query only shows a toast; the list keeps whatever it already holds.
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs after every add or remove: hides the empty-state text, shows the list and gives the
     * adapter the current list before refreshing it.
     */
    public void displayUsers(List<TabOnlineContentMessage> listUsers) {
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(listUsers);
        myAdapter.notifyDataSetChanged();
    }



    @Override
    public void onDestroyView() {
        // The listener was added in onCreateView, so it goes with the view.
        topicsQuery.removeEventListener(topicsListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
