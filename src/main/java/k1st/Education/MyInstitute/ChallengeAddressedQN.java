/*
 * Shows the challenges students raised against one question and lets the reviewer reject them,
 * mark the question as bonus, or accept a new answer. onCreate reads MySQL connection settings
 * from string resources, builds the views and list from Intent extras in creatingLayouts, then
 * starts SyncData, which reads matching rows from the challanged table off the main thread and
 * binds them through MyAppAdapter. Each of the three button handlers checks its input, disables
 * all three buttons and fills challengestatus1, updatedans1 and details1. It then starts
 * SyncData1, which writes those fields and the reviewed count plus one to Challangedcount and
 * closes the screen on success.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChallengeAddressedQN extends AppCompatActivity {

    private static final String PREFS_NAME = "MyPrefsFile";

    public static final String TAG = "FIREBASE";
    private FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Connection settings filled in onCreate from string resources and read by both background
     * tasks to open a new JDBC connection each time.
     */
    private String DB_URL,USER,PASS;
    /**
     * Written in doInBackground on a worker thread and read in onPostExecute; both tasks share
     * this one field to report their outcome.
     */
    private boolean success;
    public RecyclerView recyclerListView;
    public static TextView textViewEmptyView;
    private LinearLayoutManager mLayoutManager;
    private MyAppAdapter myAppAdapter;
    private ArrayList<ChallengeAddressedQNMessage> itemArrayList;
    /**
     * groupkeytaskkeyqn is the question key used by both queries; the other three are set by a
     * button handler just before SyncData1 starts and are read by it in the background.
     */
    private String groupkeytaskkeyqn,details1,challengestatus1,updatedans1;
    /**
     * Earlier review history from the "details" extra; each new review entry is placed above it.
     */
    public String PreviousChallengeAddressDetails,extension;
    public TextView GroupKey,GroupName,QnGivenAns;
    public EditText  ChapterName,EditMessage5,EditForBatch5;
    public EditText NewAnswer,NewAnswerDetails,ChallengedAddressedListDetails;
    Button sendbutton5;
    public Button btnReject,btnBonus,btnAccept;
    public  ChallengedAddressedQNUserAdapter myAdapter;
    /**
     * Count passed in the "reviewedcount" extra; SyncData1 stores this value plus one.
     */
    private int ReviewedCountLocal;
    public ProgressBar myProgressBar;
    private TextView AttachmentBrowser1;
    private Uri uri = null;
    private ProgressBar Progressbar5;
    private StorageReference storageRefrence = null;
    private static final int PICKFILE_RESULT_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenged_addressed_qn_mainactivity);

        DB_URL=getString(R.string.MySql_DB_URL);
        USER=getString(R.string.MySql_DB_User_Name);
        PASS=getString(R.string.MySql_DB_Password);
        storageRefrence= FirebaseStorage.getInstance().getReference();

        databaseReference= FirebaseDatabase.getInstance().getReference();
        creatingLayouts();
        // Must run after creatingLayouts, because doInBackground reads groupkeytaskkeyqn and
        // appends to itemArrayList, both set there.
        new SyncData().execute(""); //read the challenges of this question from Sql DB..( read only)
    }
    public void creatingLayouts(){

        groupkeytaskkeyqn=getIntent().getStringExtra("Key_groupkeytaskkeyQN");
        PreviousChallengeAddressDetails=getIntent().getStringExtra("details");
        // Integer.valueOf throws NumberFormatException if the extra is missing or not a whole
        // number, which ends onCreate before SyncData starts.
        ReviewedCountLocal= Integer.valueOf(getIntent().getStringExtra("reviewedcount"));
        NewAnswer= (EditText)findViewById(R.id.newAnswerCAQN);
        NewAnswerDetails= (EditText)findViewById(R.id.newDetailsCAQN);
        btnReject=(Button)findViewById(R.id.btnReject);
        btnBonus=(Button)findViewById(R.id.btnBonus);
        btnAccept=(Button)findViewById(R.id.btnAccept);
        QnGivenAns=(TextView) findViewById(R.id.GroupNameCAQN);
        // String concatenation prints a missing "qn" or "givenans" extra as the text "null".
        QnGivenAns.setText("QN."+getIntent().getStringExtra("qn")+",    Given Ans: "+getIntent().getStringExtra("givenans"));
        textViewEmptyView = (TextView) findViewById(R.id.tvEmptyViewCAQN);
        recyclerListView = (RecyclerView) findViewById(R.id.RecyclerListCAQN);
        recyclerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerListView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // This adapter is attached first and stays in place unless SyncData succeeds, in which
        // case its onPostExecute swaps in a MyAppAdapter.
        myAdapter = new ChallengedAddressedQNUserAdapter(this);
        recyclerListView.setAdapter(myAdapter);
        // Created empty here so SyncData can append rows to it; MyAppAdapter later holds this same
        // list object.
        itemArrayList = new ArrayList<ChallengeAddressedQNMessage>();
    }
    /**
     * Rejecting needs only the details text; the stored answer becomes "No Change".
     */
    public void btnAddOnClickChallengeReject(View v){

        if(TextUtils.isEmpty(NewAnswerDetails.getText().toString().trim()))
        {
            Toast.makeText(getApplicationContext(), "Please give details, that why are you rejecting Challenge " ,Toast.LENGTH_SHORT).show();
            NewAnswerDetails.requestFocus();
            return;
        }
        // Disabling all three buttons stops another tap from starting a second SyncData1 while
        // this update is running.
        btnReject.setEnabled(false);btnBonus.setEnabled(false);btnAccept.setEnabled(false);
        btnReject.setText("Wait .....");btnBonus.setText("Rejecting ..");btnAccept.setText("Rejecting ..");
        challengestatus1="Challenge Rejected";
        updatedans1="No Change";


        Date currentTime = new Date();
        // The pattern gives the short weekday name, day, short month name, year and 12-hour time
        // with AM/PM, in the device's default locale.
        String StringTime = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(currentTime);
        // The new entry goes on top, so history reads newest first: with previous text X the
        // result is time, newline, status, new answer and details, then a dashed separator line,
        // then X.
        if(PreviousChallengeAddressDetails==null)
            details1=StringTime+"\n"+challengestatus1+", New answer: "+updatedans1+",  Details:"+NewAnswerDetails.getText().toString().trim();
        else
            details1=StringTime+"\n"+challengestatus1+", New answer: "+updatedans1+",  Details:"+NewAnswerDetails.getText().toString().trim()+"\n" +
                    "----------------------\n" +
                    ""+PreviousChallengeAddressDetails;

        // SyncData1 reads challengestatus1, updatedans1 and details1 as they are set above.
        new SyncData1().execute(""); //update challenge status, details and reviewedcount in Sql DB
    }
    /**
     * Marking as bonus needs both a new answer and a details text, checked in that order.
     */
    public void btnAddOnClickChallengebonous(View v){

        if(TextUtils.isEmpty(NewAnswer.getText().toString().trim()))
        {
            Toast.makeText(getApplicationContext(), "Please enter Correct Answer",Toast.LENGTH_SHORT).show();
            NewAnswer.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(NewAnswerDetails.getText().toString().trim()))
        {
            Toast.makeText(getApplicationContext(), "Please give details, that why bonus is given",Toast.LENGTH_SHORT).show();
            NewAnswerDetails.requestFocus();
            return;
        }
        btnReject.setEnabled(false);btnBonus.setEnabled(false);btnAccept.setEnabled(false);
        btnReject.setText("Marking as bonous");btnBonus.setText("Wait ..");btnAccept.setText("Marking as bonous");
        challengestatus1="Bonous Question";
        // The trimmed text from NewAnswer is stored as the updated answer.
        updatedans1=NewAnswer.getText().toString().trim();


        Date currentTime = new Date();
        String StringTime = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(currentTime);
        if(PreviousChallengeAddressDetails==null)
            details1=StringTime+"\n"+challengestatus1+", New answer: "+updatedans1+",  Details:"+NewAnswerDetails.getText().toString().trim();
        else
            details1=StringTime+"\n"+challengestatus1+", New answer: "+updatedans1+",  Details:"+NewAnswerDetails.getText().toString().trim()+"\n" +
                    "----------------------\n" +
                    ""+PreviousChallengeAddressDetails;

        new SyncData1().execute(""); //update challenge status, details and reviewedcount in Sql DB
    }
    /**
     * Accepting needs both a new answer and a details text, checked in that order like the bonus
     * handler.
     */
    public void btnAddOnClickChallengeAccept(View v){

        if(TextUtils.isEmpty(NewAnswer.getText().toString().trim()))
        {
            Toast.makeText(getApplicationContext(), "Please enter Correct Answer",Toast.LENGTH_SHORT).show();
            NewAnswer.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(NewAnswerDetails.getText().toString().trim()))
        {
            Toast.makeText(getApplicationContext(), "Please give details, in favour of new Answer",Toast.LENGTH_SHORT).show();
            NewAnswerDetails.requestFocus();
            return;
        }
        btnReject.setEnabled(false);btnBonus.setEnabled(false);btnAccept.setEnabled(false);
        btnReject.setText("Answer Changed");btnBonus.setText("Answer Changed");btnAccept.setText("Wait ..");
        challengestatus1="Challenge Accepted";
        updatedans1=NewAnswer.getText().toString().trim();

        Date currentTime = new Date();
        String StringTime = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm a").format(currentTime);
        if(PreviousChallengeAddressDetails==null)
            details1=StringTime+"\n"+challengestatus1+", New answer: "+updatedans1+",  Details:"+NewAnswerDetails.getText().toString().trim();
        else
            details1=StringTime+"\n"+challengestatus1+", New answer: "+updatedans1+",  Details:"+NewAnswerDetails.getText().toString().trim()+"\n" +
                    "----------------------\n" +
                    ""+PreviousChallengeAddressDetails;

        new SyncData1().execute(""); //update challenge status, details and reviewedcount in Sql DB
    }
    /**
     * Binds each challenge row to a list item showing its number, the challenger, the suggested
     * answer and the explanation.
     */
    public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.ViewHolder> {

        public Context context;
        private List<ChallengeAddressedQNMessage> values;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView SN;
            public TextView QN;
            public TextView SuggestedAns,Explanation;
            public ViewHolder(View layout) {

                super(layout);

                this.layout =layout;
                SN=(TextView) itemView.findViewById(R.id.snCAQN);
                QN=(TextView) itemView.findViewById(R.id.snQnCAQN);
                SuggestedAns=(TextView)itemView.findViewById(R.id.suggestedansCAQN);
                Explanation=(TextView)itemView.findViewById(R.id.explanationCAQN);

            }
        }

        /**
         * Keeps a reference to the given list, so rows added to it later are seen once the adapter
         * is told about them.
         */
        public MyAppAdapter(ArrayList<ChallengeAddressedQNMessage> myDataset, ChallengeAddressedQN context) {
            values = myDataset;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater =LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View v =inflater.inflate(R.layout.singleitem_challenge_addressed_qn,parent,false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ChallengeAddressedQNMessage item =values.get(position);
            // Numbering is one-based: position 0 shows "1. ".
            String number= Integer.toString(position+1);
            holder.SN.setText(number+". ");
            holder.QN.setText("- By : "+item.getChallengedby());

            // When there is no suggested answer, both views are cleared so a recycled item does
            // not keep text from an earlier row.
            if(item.getSuggestedans()!=null){
                holder.SuggestedAns.setText("Suggested Ans: "+item.getSuggestedans());
                holder.Explanation.setText(item.getExplanation());
            }
            else{
                holder.SuggestedAns.setText(null);
                holder.Explanation.setText(null);
            }

        }
        @Override
        public int getItemCount() {
            return values.size();
        }
    }
    //=======read the challenges of this question from Sql Table challanged (read only):==================//
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when the connection is null; onPostExecute decides only by success,
         * not by this text.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            // Modal, indeterminate dialog that stays up until onPostExecute dismisses it.
            progress = ProgressDialog.show(ChallengeAddressedQN.this, "Loading List ......","Loading list of questions challenged by students ! Please Wait...",true);

        }

        @Override
        protected String doInBackground(String... strings) {

            Connection con = null;
            try {
                // Loads the MySQL JDBC driver class so DriverManager can find it for the URL.
                Class.forName("com.mysql.jdbc.Driver"); // For jdbc known
                // Connection needs,DB Path, UserName, Passward
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null)
                {success = false;
                }
                else {
                    // The key is bound as a parameter rather than joined into the SQL text.
                    String query="SELECT * FROM challanged "+"WHERE groupkeytaskkeyqn=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, groupkeytaskkeyqn);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null)
                    {
                        while (rs.next()) {
                            // A row that fails to read is logged and skipped; the loop goes on
                            // with the next row.
                            try {

                                itemArrayList.add(new ChallengeAddressedQNMessage(
                                        rs.getString("groupkeytaskkeyqn"),
                                        rs.getString("suggestedans"),
                                        rs.getString("explanation"),
                                        rs.getString("challengedby")));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        // Success is set even when no rows match, so an empty result still reaches
                        // onPostExecute as success.
                        msg = "Found";
                        success = true;

                    }


                    else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
                // Errors while closing are ignored so the original exception text stays in msg.
                try { if (con != null) con.close(); } catch (Exception ex) { } // closing it closes its statement and result set
            }

            return msg;
        }


        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();

            // On failure the dialog is dismissed and nothing else changes: the list stays empty
            // and the first adapter stays attached.
            if(success)

            {
                try {
                    //adding to adapter
                    myAppAdapter = new MyAppAdapter(itemArrayList,ChallengeAddressedQN.this);
                    recyclerListView
                            .setAdapter(myAppAdapter);
                    //visibility of tvEmpty...
                    ChallengeAddressedQN.textViewEmptyView.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }
    }
    //=======update reviewedcountLocal by 1 challengetsatus, details and updatedans.  in Sql  Table Challangedcount(update data):==================//
    private class SyncData1 extends AsyncTask<String, String, String> {
        /**
         * Same default text as SyncData; it stays when the connection is null, and success is then
         * false.
         */
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            // Modal, indeterminate dialog shown while the update runs; onPostExecute always
            // dismisses it.
            progress = ProgressDialog.show(ChallengeAddressedQN.this, "Processing ....","Processing Challenge ....",true);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver"); // For jdbc known
                // Connection needs,DB Path, UserName, Passward
                Connection con = DriverManager.getConnection(DB_URL, USER, PASS);
                if (con == null)
                {success = false;
                }
                else {
                    // Updates every Challangedcount row whose groupkeytaskkeyqn matches; if no row
                    // matches, nothing changes and success is still set.
                    PreparedStatement stmt = con.prepareStatement("UPDATE Challangedcount SET challengestatus=? , " +
                            "updatedans=?, details= ?, reviewedcount=?" +
                            " WHERE  groupkeytaskkeyqn= ?");
                    stmt.setString(1, challengestatus1);
                    stmt.setString(2, updatedans1);
                    stmt.setString(3, details1);
                    // Stores the incoming count plus one, for example 3 becomes 4.
                    stmt.setInt(4, ReviewedCountLocal+1);
                    stmt.setString(5, groupkeytaskkeyqn);
                    stmt.execute();
                    success = true;
                    stmt.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                // The full stack trace goes to the log and into msg; only success reaches the
                // user.
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }

            return msg;
        }


        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();

            // On failure the user sees a toast and stays on this screen.
            if(!success)

            {
                Toast.makeText(ChallengeAddressedQN.this, "Challenge review updation Failed, Try Again later",  Toast.LENGTH_LONG).show();

            }
            else
            {
                try {
                    Toast.makeText(ChallengeAddressedQN.this, "Challenge review updation Successfully, Wait .... ",  Toast.LENGTH_SHORT).show();
                    // Closing the activity returns to the previous screen once the update has been
                    // stored.
                    finish();


                }
                catch (Exception ex){
                }
            }
        }

    }
}
