/*
 * Shows the challenge records for one group task key, read from a MySQL table over JDBC, in a
 * RecyclerView, and opens ChallengeAddressedQN for the tapped row. onCreate reads the connection
 * settings from string resources and builds the list views, then SyncData runs the query off the
 * main thread. onResume starts another load, so each return to the screen queries again. SyncData
 * fills its own list and sets the shared success flag in the background. onPostExecute, back on
 * the main thread, installs a fresh MyAppAdapter over that list only when success is true.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ChallengeAddressedList extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    public static final String TAG = "FIREBASE";
    /**
     * Comes from the launching screen under "Key_groupkeytaskkey" and is the only value bound into
     * the query; a missing extra leaves it null.
     */
    private String groupkeytaskkey;
    /**
     * Written by SyncData's background thread and read in onPostExecute; every path through
     * doInBackground sets it before the result is delivered.
     */
    private boolean success = false;
    public EditText EditForBatch5,EditMessage5,ChallengedAddressedListDetails;
    public TextView GroupKey;
    private Uri uri = null;
    private StorageReference storageRefrence = null;
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private TextView GroupName, AttachmentBrowser1;
    public ProgressBar myProgressBar;
    public EditText ChapterName;
    public String extension;
    private ProgressBar Progressbar5;
    Button sendbutton5;
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Placeholder view that onPostExecute hides after a successful load; nothing in this file
     * shows it again.
     */
    public static TextView textViewEmptyView;
    //for RecyclerView
    public RecyclerView recyclerListView;
    public ChallengedAddressedListUserAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    private MyAppAdapter myAppAdapter;
    private String DB_URL;
    private String USER;
    private String PASS;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before creatingLayouts, whose findViewById calls look up views in this layout.
        setContentView(R.layout.challenged_addressed_list_mainactivity);
        //Passing Constant String Variables DB_URL, USER, PASS with the help of strings.xml
        DB_URL = getString(R.string.MySql_DB_URL);
        USER = getString(R.string.MySql_DB_User_Name);
        PASS = getString(R.string.MySql_DB_Password);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        creatingLayouts();//calling method to fetch layouts from the XML file
        // Because onResume follows onCreate in the activity lifecycle, a first launch starts two
        // SyncData loads, and the one that finishes last sets the adapter.
        new SyncData().execute("");//loading the list in the background
    }

    public void creatingLayouts(){
        // Read here, before any SyncData runs, because doInBackground binds it into the query.
        groupkeytaskkey = getIntent().getStringExtra("Key_groupkeytaskkey");
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewCAL);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAL);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        //Smooth Scrolling
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Initial adapter; onPostExecute replaces it with a MyAppAdapter after each successful
        // load.
        myAdapter = new ChallengedAddressedListUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume(){
        super.onResume();
        new SyncData().execute("");//loading the list in the background
    }
    /**
     * Binds each ChallengeAddressedListMessage to one singleitem_challenge_addressed_list row. It
     * keeps the list it is given without copying it, and each load builds a new adapter over its
     * own list.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {
        private List<ChallengeAddressedListMessage> values;
        public Context context;
        public class ViewHolder extends RecyclerView.ViewHolder{
            public View layout;
            public TextView SN,QN,ChallengeStatus,NoOfChallenges,challengeaddresseddetails;
            public ViewHolder(View v) {
                super(v);
                layout = v;
                SN=(TextView) v.findViewById(R.id.snCAL);   //SN
                QN=(TextView) v.findViewById(R.id.snQnCAL);
                NoOfChallenges=(TextView) v.findViewById(R.id.snNoOfChallengeCAL);
                ChallengeStatus=(TextView) v.findViewById(R.id.snNoOfChallengeStatusCAL);
                challengeaddresseddetails=(TextView) v.findViewById(R.id.detailsofchallengeaddresses);
            }
        }
        public MyAppAdapter(ArrayList<ChallengeAddressedListMessage> myDataset, ChallengeAddressedList context) {
            values = myDataset;
            this.context = context;
        }
        @Override
        public MyAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //where I determine which layout I'm inflating and it's parent for my RecyclerView
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_challenge_addressed_list, parent, false);
            //Create a new view Holder by inflating singleitem_challenge_addressed_list.xml layout file to retrun a viewHolder.
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(MyAppAdapter.ViewHolder holder, final int position) {
            // Position is zero-based, so the serial label adds one: position 0 shows "1. ".
            final ChallengeAddressedListMessage user = values.get(position);
            String number = Integer.toString(position+1);
            holder.SN.setText(number+". ");
            holder.QN.setText("Q.N. " + user.getQn());
            // A non-null updated answer marks the challenge as answered, and the row then shows
            // the stored status in the attachment colour. A null answer shows "pending" in black,
            // whatever challengestatus holds.
            if (user.getUpdatedans() != null){
                holder.ChallengeStatus.setText("Staus:"+user.getChallengestatus());
                holder.ChallengeStatus.setTextColor(getResources().getColor(R.color.openattachment));
            } else {
                holder.ChallengeStatus.setText("Status: pending");
                holder.ChallengeStatus.setTextColor(getResources().getColor(R.color.black));
            }
            // The count is shown as text, for example 3 becomes "3 Challenges".
            holder.NoOfChallenges.setText(Integer.toString(user.getChallengecount())+" Challenges");
            holder.challengeaddresseddetails.setText(user.getDetails());
            // The listener captures this bind's final user, so a recycled holder gets a new
            // listener pointing at its new row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(ChallengeAddressedList.this, "Opening .....", Toast.LENGTH_SHORT).show();
                    // The question-level key goes under "Key_groupkeytaskkeyQN" and the other
                    // fields go as separate extras. reviewedcount is sent as a String, for example
                    // 2 becomes "2", so it arrives as a string extra rather than an int.
                    Intent in = new Intent(ChallengeAddressedList.this,ChallengeAddressedQN.class).putExtra("Key_groupkeytaskkeyQN",user.getGroupkeytaskkeyqn());
                    in.putExtra("groupkeytaskkey_1",user.getGroupkeytaskkey());
                    in.putExtra("updatedans",user.getUpdatedans());
                    in.putExtra("details",user.getDetails());
                    in.putExtra("givenans",user.getGivenans());
                    in.putExtra("reviewedcount",Integer.toString(user.getReviewedcount()));
                    in.putExtra("qn",user.getQn());
                    startActivity(in);
                }
            });
        }
        @Override
        public int getItemCount() {
            return values.size();
        }
    }
    /**
     * Runs the query in doInBackground and hands the outcome to onPostExecute. msg ends as
     * "Found", "No Data found!" or stack trace text, but onPostExecute acts only on the success
     * flag.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Default text, kept only when the connection comes back null; every other path overwrites
         * it.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        ArrayList<ChallengeAddressedListMessage> items;//the rows of this load, shown in onPostExecute
        @Override
        protected void onPreExecute() {
            // Indeterminate dialog shown until onPostExecute dismisses it, whether the load
            // succeeded or failed.
            progress = ProgressDialog.show(ChallengeAddressedList.this, "Loading List ......","Loading list of questions challenged by students ! Please Wait...", true);
        }
        @Override
        protected String doInBackground(String... strings) {
            try{
                //получаем подключение
                Class.forName("com.mysql.jdbc.Driver");
                Connection connection = DriverManager.getConnection(DB_URL,USER,PASS);
                if (connection == null){
                    success = false;
                }else{
                    //Если connection не null
                    items = new ArrayList<ChallengeAddressedListMessage>();//a list of its own: the list on screen is not touched from this thread
                    //Создание запроса
                    String query = "SELECT * FROM Challangedcount WHERE groupkeytaskkey=?";
                    PreparedStatement statement = connection.prepareStatement(query);
                    // The key is bound as a parameter, so its text goes to the server as a value,
                    // not as part of the SQL.
                    statement.setString(1, groupkeytaskkey);
                    ResultSet result = statement.executeQuery();
                    if (result != null){
                        // Each row becomes one message, and getInt yields 0 for a SQL NULL count.
                        // A row whose columns fail to read is printed and skipped, and the loop
                        // moves on to the next row.
                        while (result.next()){
                            try {
                                items.add(new ChallengeAddressedListMessage(result.getString("groupkeytaskkey"),result.getString("groupkeytaskkeyqn"),result.getInt("challengecount"),result.getString("challengestatus"),result.getString("details"),result.getString("updatedans"),result.getString("qn"),result.getString("givenans"),result.getInt("reviewedcount")));
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        // Reached even with zero rows, so an empty result counts as success;
                        // onPostExecute then installs an empty adapter and hides the empty view.
                        msg = "Found";
                        success = true;
                        //Закрытие соединения
                        statement.close();
                        result.close();
                        connection.close();
                    }
                    else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                // The full stack trace text becomes msg in place of the default message.
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            // Dismissed first so the dialog is removed whatever success holds.
            progress.dismiss();
            // On failure nothing changes on screen: the previous adapter and the empty view stay
            // as they were.
            if(success){
                try {
                    // Each load gets a new adapter over its own items list, so the list built in
                    // the background is only read here, on the main thread.
                    myAppAdapter = new MyAppAdapter(items, ChallengeAddressedList.this);
                    recyclerListView.setAdapter(myAppAdapter);
                    textViewEmptyView.setVisibility(View.GONE);
                }catch (Exception ex){}
            }
        }
    }
}
