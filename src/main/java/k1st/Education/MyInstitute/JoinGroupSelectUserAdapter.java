/*
 * Shows a teacher's groups as rows and joins the signed-in user to a group when a row is tapped.
 * setData replaces the row list, and onBindViewHolder fills in the name, the creation time and a
 * status whose colour depends on whether it reads close. A tap re-reads the teacher's groups,
 * finds the one whose createdon matches the row and, unless joining is closed, checks
 * joinedgroupsMI for an existing group-plus-user entry. A new join writes one record to
 * joinedgroupsMI and a fuller one to joinedgroupsforteachersMI, then starts
 * SendGroupDetailsToMySql and opens MainActivity. The tap handler stores user details and the date
 * in adapter fields that the background task reads later.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class JoinGroupSelectUserAdapter extends RecyclerView.Adapter<JoinGroupSelectUserAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * Root reference taken when the adapter is built; every tap query and write goes through it.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private List<JoinGroupSelectMessage> userList = new ArrayList<>();
    private static final String PREFS_NAME= "MyPrefsFile";
    /**
     * Set by the background task and read in onPostExecute to choose the result toast; starts as
     * false.
     */
    private boolean success=false;
    /**
     * Written in the tap handler just before SendGroupDetailsToMySql runs, then read by that task
     * on a background thread.
     */
    private String DB_URL,USER,PASS;
    private String EnterNewGroupName2,email2,otp2,mobile2,name2,strDate,strTime,email;
    private Date GroupCreatedOnMySql;
    private Date ValidThrough;
    ArrayList<Long> list = new ArrayList<Long>();

    public JoinGroupSelectUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears and refills the adapter's own list instead of keeping the caller's reference, so
     * later changes to the caller's list show only after the next setData call.
     */
    public void setData(List<JoinGroupSelectMessage> listUsers) {
        userList.clear();
        userList.addAll(listUsers);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singleitem_joingroupselect, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final JoinGroupSelectMessage user = userList.get(position);
        holder.GroupJGSelect.setText(user.getGroupname());
        holder.CreatedOnJGSelect.setText("Created On: "+user.getCreatedon());
        // When the status is null, the status view is not touched.
        if ( user.getJoiningstatus() !=null) {
            holder.ProcessStatus.setText(user.getJoiningstatus());
            // Exact, case-sensitive match: only "close" gets the closed colour, and any other
            // value, such as "open", gets the open colour.
            if (user.getJoiningstatus().equals("close")){
                holder.ProcessStatus.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                }
        else{
                holder.ProcessStatus.setTextColor(mContext.getResources().getColor(R.color.openattachment));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled so more taps are ignored while the join runs; nothing in
                // this adapter enables it again.
                holder.itemView.setEnabled(false);
                holder.itemClicked.setText("Under Process .... Wait ..");
                holder.itemClicked.setVisibility(View.VISIBLE);
                // Reads the teacher's groups again, once, to get the group's node key, which the
                // row object does not carry.
                databaseReference.child("CreatedGroupsMI").orderByChild("creatorkey").equalTo(user.getCreatorkey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            final JoinGroupSelectMessage currentMessage=snapshot.getValue(JoinGroupSelectMessage.class);
                            // createdon identifies the tapped group among this teacher's groups;
                            // each snapshot with an equal createdon string goes through the steps
                            // below.
                            if(user.getCreatedon().equals(currentMessage.getCreatedon())){
                                 SharedPreferences pref= mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                 // A missing preference value falls back to the text "not found",
                                 // and that text is written as it is.
                                 String Joineekeylocal =(pref.getString("key","not found"));
                                 String Joineename = (pref.getString("name","not found"));
                                 String Joineecontact = (pref.getString("contact","not found"));
                                 String Joineeemail = (pref.getString("email","not found"));
                                 DB_URL = mContext.getString(R.string.MySql_DB_URL);
                                 USER = mContext.getString(R.string.MySql_DB_User_Name);
                                 PASS = mContext.getString(R.string.MySql_DB_Password);
                                 email2=pref.getString("email","not found");
                                 mobile2=pref.getString("contact","not found");
                                 otp2=pref.getString("otp","not found");
                                 name2=pref.getString("name","not found");
                                 java.util.Date date1 = new java.util.Date();
                                 // java.sql.Date built from the current time in milliseconds;
                                 // String.valueOf later turns it into yyyy-mm-dd text for the
                                 // insert.
                                 GroupCreatedOnMySql = new Date(date1.getTime());
                                 java.util.Date date = new java.util.Date();
                                 // The pattern gives the weekday name, day-month-year, and 12-hour
                                 // time with an AM/PM marker; the resulting string is stored as
                                 // joinedon.
                                 SimpleDateFormat formatter = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
                                 final String Joinedon = formatter.format(date);
                                 // Node key of the matched group; joined with the user's key it
                                 // forms the identity of this join.
                                 final String GroupKeyfromDatabase = snapshot.getKey().toString();
                                 final String GroupName = user.getGroupname();
                                 final String creatorname = user.getCreatorname();
                                 final String creatorkey=user.getCreatorkey();
                                 // A closed group marks the row and moves on to the next snapshot
                                 // without writing anything.
                                 if((user.getJoiningstatus() != null) && (user.getJoiningstatus().equals("close"))){
                                     holder.itemClicked.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                     holder.itemClicked.setText("Joining Closed !");
                                     continue;
                                 }
                                 else{
/*********check whether the user has already joined this group**********/
                                 databaseReference.child("joinedgroupsMI").orderByChild("groupkeyjoineekey").equalTo(GroupKeyfromDatabase+Joineekeylocal)
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                            // Any joinedgroupsMI child whose groupkeyjoineekey
                                            // equals group key plus user key means this user has
                                            // already joined. For example, group key G1 and user
                                            // key U7 give G1U7.
                                            @Override
                                             public void onDataChange(DataSnapshot snapshot) {
                                                     if (snapshot.exists() && snapshot != null) {
                                                         holder.itemClicked.setTextColor(mContext.getResources().getColor(R.color.downloadattachment));
                                                         Toast.makeText(mContext,"You have already joined " + GroupName + " !", Toast.LENGTH_SHORT).show();
                                                         holder.itemClicked.setText("Already joined");
                                                     }
                                                     else {
/*******************Synchronizing joining between firebase and MySql Server******************/
                                                       DatabaseReference joining = databaseReference.child("joinedgroupsMI").push();
                                                       // Each field goes in its own setValue under the
                                                       // pushed key, so the record is written as separate
                                                       // field updates.
                                                       joining.child("joinedbykey").setValue(Joineekeylocal);
                                                       joining.child("joinedon").setValue(Joinedon);
                                                       joining.child("groupname").setValue(GroupName);
                                                       joining.child("groupkey").setValue(GroupKeyfromDatabase);
                                                       joining.child("joineename").setValue(Joineename);
                                                       joining.child("joineecontact").setValue(Joineecontact);
                                                       joining.child("joineeemail").setValue(Joineeemail);
                                                       joining.child("creatorname").setValue(creatorname);
                                                       joining.child("creatorkey").setValue(creatorkey);
                                                       joining.child("status").setValue("Joined");
                                                       // The joined key is stored so the duplicate check
                                                       // above can find this join with a single equalTo
                                                       // query.
                                                       joining.child("groupkeyjoineekey").setValue(GroupKeyfromDatabase+Joineekeylocal);
                                                       // Second copy under joinedgroupsforteachersMI, with
                                                       // the same fields plus groupkeyjoineekeyjoinedon,
                                                       // which adds the join time to the joined key.
                                                       DatabaseReference joiningdetail = databaseReference.child("joinedgroupsforteachersMI").push();
                                                       joiningdetail.child("joinedbykey").setValue(Joineekeylocal);
                                                       joiningdetail.child("joinedon").setValue(Joinedon);
                                                       joiningdetail.child("groupname").setValue(GroupName);
                                                       joiningdetail.child("groupkey").setValue(GroupKeyfromDatabase);
                                                       joiningdetail.child("joineename").setValue(Joineename);
                                                       joiningdetail.child("joineecontact").setValue(Joineecontact);
                                                       joiningdetail.child("joineeemail").setValue(Joineeemail);
                                                       joiningdetail.child("creatorname").setValue(creatorname);
                                                       joiningdetail.child("creatorkey").setValue(creatorkey);
                                                       joiningdetail.child("status").setValue("Joined");
                                                       joiningdetail.child("groupkeyjoineekey").setValue(GroupKeyfromDatabase+Joineekeylocal);
                                                       joiningdetail.child("groupkeyjoineekeyjoinedon").setValue(GroupKeyfromDatabase+Joineekeylocal+Joinedon);
                                                       holder.itemClicked.setText("Joining .....");
                                                       holder.itemClicked.setVisibility(View.VISIBLE);
                                                         Toast.makeText(mContext,"Class/Batch "+GroupName+" is added to your account",Toast.LENGTH_SHORT).show();
                                                         // Starts the MySql insert in the background; the
                                                         // task shows its own progress dialog and result
                                                         // toast.
                                                         new SendGroupDetailsToMySql ().execute("");
                                                         holder.itemClicked.setVisibility(View.VISIBLE);
                                                         // Opens MainActivity through the adapter's context
                                                         // right after the task starts, without waiting for
                                                         // its result.
                                                         Intent i = new Intent(mContext, MainActivity.class);
                                                         mContext.startActivity(i);
                                                     }
                                            }
                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                            }
                                        });
                                 }
                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Holds a row's text views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView GroupJGSelect,itemClicked;
        public TextView CreatedOnJGSelect;
        public TextView ProcessStatus;
        public TextView CreatorKeyGJSelect;

        public MyViewHolder(View view) {
            super(view);
            GroupJGSelect = (TextView) view.findViewById(R.id.GJSelectSingleItemGroupName);
            CreatedOnJGSelect =(TextView) view.findViewById(R.id.GJSelectSingleItemGroupCreatedOn);
            ProcessStatus =(TextView) view.findViewById(R.id.GJSelectSingleItemJoiningStatus);
            itemClicked =(TextView) view.findViewById(R.id.GJSelectSingleItemClicked);
        }
    }

/*=================send group details to MySql Database========================*/
private class SendGroupDetailsToMySql  extends AsyncTask<String,String,String> {
    ProgressDialog progress;
    /**
     * Returned unchanged when no exception occurs; when one does, it is replaced by the stack
     * trace text.
     */
    String msg="Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is showing while the insert
        // runs; onPostExecute dismisses it.
        progress = ProgressDialog.show(mContext, "Wait ......", "Joining Batch......", true);
    }

    @Override
    protected String doInBackground(String... params)
    {
        Connection conn = null;
        try {
            // Loads the MySql JDBC driver class so DriverManager can open a connection to DB_URL
            // with USER and PASS.
            Class.forName("com.mysql.jdbc.Driver");
            conn = DriverManager.getConnection(DB_URL, USER, PASS);
            Statement cs = conn.createStatement();
            Statement cs1 = conn.createStatement();
            // Inserts a row for this user with the role 'User'. If a row with the same unique key
            // already exists, ON DUPLICATE KEY UPDATE adds one to that row's NoOfGroups instead.
            PreparedStatement cs2 = conn.prepareStatement("INSERT UserActivateDeactivate (name,email,phoneno,CreatedOn,GroupOwnerUser) VALUES(?, ?, ?, ?,'User') ON DUPLICATE KEY UPDATE NoOfGroups=NoOfGroups+1;");
            if (conn == null){
                success = false;
            }
            else {
                cs2.setString(1, name2);
                cs2.setString(2, email2);
                cs2.setString(3, mobile2);
                // Passed as the yyyy-mm-dd text of the date set in the tap handler.
                cs2.setString(4, String.valueOf(GroupCreatedOnMySql));
                cs2.execute();
                // success becomes true only after execute returns without throwing.
                success = true;
                cs.close(); cs1.close(); cs2.close(); conn.close();
            }
        }
        catch (Exception ex){
            // Any failure, from loading the driver to running the insert, ends up here and leaves
            // success false.
            ex.printStackTrace();
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            msg=errors.toString();
            success = false;
            // Closing the connection also closes its statements.
            try { if (conn != null) conn.close(); } catch (Exception e) { }
        }
        // Handed to onPostExecute, which chooses its toast from success alone.
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        progress.dismiss();
        // On the UI thread after the task ends; any failure gives one long toast asking the user
        // to try later.
        if (!success){
            Toast.makeText(mContext, "Unable to Join Group, Try Again later", Toast.LENGTH_LONG).show();
        }
        else{
            try {
                Toast.makeText(mContext, "Joined Group, Successfully ! ", Toast.LENGTH_SHORT).show();
            }
            catch(Exception ex){
            }
        }
    }
}

}
