/*
 * Lists, live, the groups under the CreatedGroupsMI node whose creatorkey equals the user key
 * stored in MyPrefsFile. onCreateView inflates the layout, wires the add button to open
 * CreateGroup, and calls creatingLayouts. creatingLayouts sets up the RecyclerView and then calls
 * updateAdapter, which attaches a child listener to the filtered query. Each added or removed
 * child updates a local list that displayUsers hands to the adapter. onDestroyView passes that
 * listener to removeEventListener on the CreatedGroupsMI node.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.Intent;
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

public class TabCreated2 extends Fragment {
    DatabaseReference databaseReference;
    // Shared Prefrence Access in Any activity
    private static final String PREFS_NAME = "MyPrefsFile";

    //Recycler View Initialization
    public UserAdapter2 myAdapter;
    public RecyclerView recyclerListView;
    public static TextView textViewEmptyView;
    private LinearLayoutManager mLayoutManager;

    View rootView1;
    // Added in onCreateView and removed in onDestroyView, so a destroyed view gets no callbacks.
    private ChildEventListener childEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        databaseReference = FirebaseDatabase.getInstance().getReference();

        rootView1 = inflater.inflate(R.layout.fragment_main2, container, false);
        ((TextView) rootView1.findViewById(R.id.AddClassBatch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent create = new Intent(getActivity(), CreateGroup.class);
                startActivity(create);
            }
        });

        creatingLayouts();
        return rootView1;
    }


    public void creatingLayouts() {

        textViewEmptyView = (TextView) rootView1.findViewById(R.id.tvEmptyView2);
        recyclerListView = (RecyclerView) rootView1.findViewById(R.id.RecyclerList2);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new UserAdapter2(getActivity());
        recyclerListView.setAdapter(myAdapter);
        updateAdapter();

    }


    public void updateAdapter() {

        SharedPreferences getInfo = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no stored key, the default "not found" becomes the filter value, so the query
        // matches only groups whose creatorkey is that exact text.
        String userKey = getInfo.getString("key", "not found");

        // The list lives only in this call and is captured by the listener. Each call to
        // updateAdapter starts from an empty list and overwrites childEventListener.
        final List<MessageGroupList> listUsers = new ArrayList<MessageGroupList>();
        Query query = databaseReference.child("CreatedGroupsMI").orderByChild("creatorkey").equalTo(userKey);

        // Firebase calls onChildAdded once for each existing match and again for each later one,
        // so this single listener both loads the list and keeps it current.
        childEventListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MessageGroupList userEntry = dataSnapshot.getValue(MessageGroupList.class);
                listUsers.add(userEntry);
                myAdapter.notifyDataSetChanged();
                displayUsers(listUsers);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                MessageGroupList userEntry = dataSnapshot.getValue(MessageGroupList.class);
                // remove depends on MessageGroupList.equals. The snapshot yields a new object, so
                // the entry leaves the list only if equals compares field values.
                listUsers.remove(userEntry);
                myAdapter.notifyDataSetChanged();
                displayUsers(listUsers);

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Reached when the server refuses or ends the read; the list keeps whatever
                // entries it already had.
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Hides the empty view whatever the list size. For example, after the only group is removed,
     * the RecyclerView stays visible with no rows.
     */
    public void displayUsers(List<MessageGroupList> listUsers) {
        textViewEmptyView.setVisibility(View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(listUsers);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on each view teardown; the next onCreateView attaches a fresh listener through
        // updateAdapter.
        databaseReference.child("CreatedGroupsMI").removeEventListener(childEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
