/*
 * Lists, in a fragment, the groups the current user has joined. onCreateView gets the database
 * root, inflates the layout, links the join text to JoinGroup and calls creatingLayouts, which
 * sets up the RecyclerView and UserAdapterTab1 before updateAdapter attaches a child listener. The
 * listener keeps a local list of "joinedgroupsMI" records whose joinedbykey is the user key saved
 * in "MyPrefsFile" and passes each new version to displayUsers. onDestroyView detaches the
 * listener again.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class TabJoined1 extends Fragment {
    DatabaseReference databaseReference;
    // Shared Prefrence Access in Any activity
    private static final String PREFS_NAME = "MyPrefsFile";

    //Recycler View Initialization
    public UserAdapterTab1 myAdapter;
    public RecyclerView recyclerListView;
    /**
     * Static, so it points at the empty text of the most recently created view.
     */
    public static TextView textViewEmptyView;
    private LinearLayoutManager mLayoutManager;

    View rootView;
    // Added in onCreateView and removed in onDestroyView, so a destroyed view gets no callbacks.
    private ChildEventListener childEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        databaseReference = FirebaseDatabase.getInstance().getReference();

        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ((TextView) rootView.findViewById(R.id.JoinClassBatch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent join = new Intent(getActivity(), JoinGroup.class);
                startActivity(join);
            }
        });

        // Runs after rootView is set, since creatingLayouts finds its views through it.
        creatingLayouts();
        return rootView;
    }


    public void creatingLayouts() {

        textViewEmptyView = (TextView) rootView.findViewById(R.id.tvEmptyView1);
        recyclerListView = (RecyclerView) rootView.findViewById(R.id.RecyclerList1);
        recyclerListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        myAdapter = new UserAdapterTab1(getActivity());
        recyclerListView.setAdapter(myAdapter);
        updateAdapter();

    }


    public void updateAdapter() {

        SharedPreferences getInfo = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no saved key the query looks for joinedbykey equal to "not found".
        String userKey = getInfo.getString("key", "not found");

        // A new list per call, owned by the listener, so each recreated view rebuilds it from the
        // records the listener sends again.
        final List<MessageJoinedTab1> listUsers = new ArrayList<MessageJoinedTab1>();
        Query query = databaseReference.child("joinedgroupsMI").orderByChild("joinedbykey").equalTo(userKey);

        childEventListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MessageJoinedTab1 userEntry = dataSnapshot.getValue(MessageJoinedTab1.class);
                listUsers.add(userEntry);
                myAdapter.notifyDataSetChanged();
                displayUsers(listUsers);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // The teacher sets status ("Blocked", group deleted); UserAdapterTab1 checks it on tap.
                MessageJoinedTab1 userEntry = dataSnapshot.getValue(MessageJoinedTab1.class);
                int i = indexOf(listUsers, userEntry);
                // A change whose joinedon matches no entry leaves the list unchanged.
                if (i >= 0) listUsers.set(i, userEntry);
                displayUsers(listUsers);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                int i = indexOf(listUsers, dataSnapshot.getValue(MessageJoinedTab1.class));
                // Removal is matched by joinedon; when the last entry goes, displayUsers shows the
                // empty text again.
                if (i >= 0) listUsers.remove(i);
                myAdapter.notifyDataSetChanged();
                displayUsers(listUsers);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();

            }
        });

    }

    // joinedon identifies a membership of this user, as in UserAdapterTab1.
    private static int indexOf(List<MessageJoinedTab1> list, MessageJoinedTab1 userEntry) {
        for (int i = 0; i < list.size(); i++)
            if (TextUtils.equals(list.get(i).getJoinedon(), userEntry.getJoinedon())) return i;
        return -1;
    }

    public void displayUsers(List<MessageJoinedTab1> listUsers) {
        // Set from the list size on every change, so the empty text tracks additions and removals
        // alike.
        textViewEmptyView.setVisibility(listUsers.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerListView.setVisibility(View.VISIBLE);
        myAdapter.setData(listUsers);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new listener is added in the next onCreateView, so removing this one here leaves one
        // listener per view.
        databaseReference.child("joinedgroupsMI").removeEventListener(childEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
