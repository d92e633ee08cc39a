/*
 * Lets a user name and confirm a new group, then records it in two stores. On YES it writes a node
 * under CreatedGroupsMI in Firebase and starts SendGroupDetailsToMySql, which inserts rows into
 * two MySQL tables over JDBC off the main thread. The creator's details, the database settings and
 * the dates are read once in onCreate and kept in fields, and the background task reads those
 * fields when it runs. So onCreate must finish before the task starts, and the outcome comes back
 * through the shared success flag.
 */
package k1st.Education.MyInstitute;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateGroup extends AppCompatActivity
{
    private EditText EnterNewGroupName;
    private Button CreateNewGroupbtn;
    private String EnterNewGroupName2;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;

    //for retrieving mysql db details from strings.xml
    private String DB_URL;
    private String USER;
    private String PASS;

    //for mysql queries
    private String  email2,mobile2, otp2,name2;
    /**
     * Written by the background task and read in onPostExecute on the main thread, which AsyncTask
     * runs after doInBackground returns.
     */
    private boolean success = false;
    private java.sql.Date GroupCreatedOnMySql;
    private java.sql.Date ValidThrough;
    private String strDate,strTime;

    //shared preference file name to store this data

    private static final String PREFS_NAME   = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        //mysql db details
        DB_URL=getString(R.string.MySql_DB_URL);
        USER=getString(R.string.MySql_DB_User_Name);
        PASS=getString(R.string.MySql_DB_Password);

        //collecting details stored in Shared Preferences
        SharedPreferences pref = this.getSharedPreferences(PREFS_NAME,MODE_PRIVATE);// 0 - for private mode
         // Each missing key falls back to the text "not found", and that text is what then gets
         // inserted into MySQL.
         email2 = pref.getString("email", "not found");
        mobile2 = pref.getString("contact", "not found");
        otp2 =pref.getString("otp","not found");
        name2 = pref.getString("name","not found");

        //CONVERTING java date to java sql date
        java.util.Date dateNow= new java.util.Date();
        // Only the day matters: String.valueOf on a java.sql.Date gives yyyy-mm-dd, which is what
        // goes into CreatedOn.
        GroupCreatedOnMySql = new java.sql.Date(dateNow.getTime());

        //defining date afte 45 days from today
        java.util.Date current = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so ValidThrough is 45 calendar days after
        // the moment onCreate ran.
        cal.add(Calendar.DATE, 45);
        java.util.Date future=new java.util.Date(cal.getTimeInMillis());
        ValidThrough = new java.sql.Date(future.getTime());


        //converting format of current date
        java.util.Date date= new java.util.Date();
        // Gives the weekday abbreviation, then a two-digit day, month abbreviation and four-digit
        // year; sdf2 gives 12-hour time with an AM/PM marker.
        SimpleDateFormat sdf=new SimpleDateFormat("E,dd-MMM-yyyy");
        SimpleDateFormat sdf2=new SimpleDateFormat("hh:mm a");
         strDate= sdf.format(date);
         strTime=sdf2.format(date);

        EnterNewGroupName = (EditText) findViewById(R.id.ETnameofgrouptobecreated);
        CreateNewGroupbtn = (Button) findViewById(R.id.btnCreateGroup);
        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();


        CreateNewGroupbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Trimmed, so a name made only of spaces counts as empty.
                EnterNewGroupName2 = EnterNewGroupName.getText().toString().trim();

                // An empty name shows a toast and stops; nothing is written anywhere.
                if (TextUtils.isEmpty(EnterNewGroupName2) || EnterNewGroupName2==null)
                {
                    Toast.makeText(CreateGroup.this, "Enter Name of Group", Toast.LENGTH_SHORT).show();
                    return;
                }

                else
                {
                    // Nothing is saved until the user confirms with YES.
                    AlertDialog.Builder alert = new AlertDialog.Builder(CreateGroup.this);
                    alert.setTitle("Confirm Creating Batch/Class/Group ...");
                    alert.setMessage("Are you sure you want to create Batch/Class/group named as :-" + "\n\n" + EnterNewGroupName2);
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {

                            //CURRENT DATE TIME
                            DateFormat df = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
                            java.util.Date date = new java.util.Date();
                            // Captured at confirmation time and includes seconds, unlike strDate
                            // and strTime, which were fixed in onCreate.
                            String CurrentTimeAndDate = df.format(date);


                            SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);// 0 - for private mode
                            // The creator's name and key are read again from preferences at click
                            // time; "key" is read only here.
                            String creatorname = pref.getString("name", "not found");
                            String creatorkey = pref.getString("key", "not found");

                            // push() creates a fresh unique child key, so two groups with the same
                            // name still get separate nodes.
                            DatabaseReference push = databaseReference.child("CreatedGroupsMI").push();

                            // Six separate writes under the new node; every new group starts as
                            // public with joining set to Open.
                            push.child("creatorkey").setValue(creatorkey);
                            push.child("creatorname").setValue(creatorname);
                            push.child("groupname").setValue(EnterNewGroupName2);
                            push.child("createdon").setValue(CurrentTimeAndDate);
                            push.child("grouptype").setValue("public");
                            push.child("joiningstatus").setValue("Open");

                            // The task takes its values from the activity's fields, not from the
                            // execute argument.
                            new CreateGroup.SendGroupDetailsToMySql().execute("");

                            // Clearing the field leaves EnterNewGroupName2 holding the trimmed
                            // name for the toast and the background task.
                            EnterNewGroupName.setText(null);

                            // Shown without waiting for either write; the background task shows
                            // its own result toast later.
                            Toast.makeText(CreateGroup.this, "Class/Batch " + EnterNewGroupName2 + ", Created Successfully", Toast.LENGTH_SHORT).show();

                            // This activity is not finished, so it stays on the back stack under
                            // MainActivity.
                            Intent i = new Intent(CreateGroup.this, MainActivity.class);
                            startActivity(i);
                        }
                    });

                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            Toast.makeText(CreateGroup.this, "Batch/Class/Group NOT created.,  Action Cancelled", Toast.LENGTH_SHORT).show();

                            // Closes the dialog; nothing has been written.
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            }
        });

    }

    /**
     * Inserts the group row and the owner row over a direct JDBC connection. The result goes into
     * success, and msg holds either its default text or the stack trace of a failure.
     */
    private class SendGroupDetailsToMySql extends AsyncTask<String,String,String>
    {
        String msg = "Internet/DB_Credentials/Windows_FireWall_TurnOn Error, See Android Monitor in the bottom For details!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute()
        {
            // The true argument makes the dialog indeterminate; it shows on the main thread before
            // the background work and is dismissed in onPostExecute.
            progress = ProgressDialog.show(CreateGroup.this, "Wait ......","Creating Batch/Group ......", true);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            Connection con = null;
            try
            {
                //mysql

                Class.forName("com.mysql.jdbc.Driver");
                // Class.forName above loads the MySQL driver so DriverManager can match DB_URL;
                // any connect or SQL failure lands in the catch block.
                con = DriverManager.getConnection(DB_URL, USER, PASS);
                // The seven placeholders are filled in order below.
                PreparedStatement statement1 = con.prepareStatement("INSERT INTO GroupNCreaterDetails (name,email,phoneno,date,CreatedOn,ValidTill,GroupName) VALUES( ?, ?,?,?,?,?,?);");
                Statement statement2 = con.createStatement();
                // Adds an owner row, or if a row with the same unique key exists, raises its
                // NoOfGroups by one instead, so an owner at 2 becomes 3. GroupOwnerUser is fixed
                // to 'Owner', leaving four placeholders.
                PreparedStatement statement5 = con.prepareStatement("INSERT UserActivateDeactivate (name,email,phoneno,CreatedOn,GroupOwnerUser) VALUES(?, ?,?,?,'Owner') " +
                        "ON DUPLICATE KEY UPDATE NoOfGroups=NoOfGroups+1;");


                if (con == null)
                {
                    success = false;
                }

                else
                {
                    //for table GroupNCreaterDetails
                    statement1.setString(1, name2);
                    statement1.setString(2, email2);
                    statement1.setString(3, mobile2);
                    // date gets the formatted weekday text, while CreatedOn and ValidTill get
                    // yyyy-mm-dd strings 45 days apart.
                    statement1.setString(4, strDate);
                    statement1.setString(5, String.valueOf(GroupCreatedOnMySql));
                    statement1.setString(6, String.valueOf(ValidThrough));
                    statement1.setString(7, EnterNewGroupName2);
                    // Under JDBC's default auto-commit this insert stays even if the next one
                    // fails.
                    statement1.execute();

                    //for table UserActivateDeactivate
                    statement5.setString(1, name2);
                    statement5.setString(2, email2);
                    statement5.setString(3, mobile2);
                    statement5.setString(4, String.valueOf(GroupCreatedOnMySql));
                    statement5.execute();

                    // Set only after both inserts have run without throwing.
                    success = true;
                    statement1.close();
                    statement2.close();
                    statement5.close();
                    con.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The full stack trace is captured as text into msg, which doInBackground returns.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
                // Closing the connection also closes the statements made on it.
                try
                {
                    // Errors from close are ignored, so the first failure stays the one reported.
                    if (con != null) con.close();
                }
                catch (Exception e2)
                {
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            // Dismissed first on both the success and the failure paths.
            progress.dismiss();

            if (!success)
            {
                Toast.makeText(CreateGroup.this,"Unable to Create Group, Try Again later", Toast.LENGTH_LONG).show();
            }
            else
            {
                try
                {
                    Toast.makeText(CreateGroup.this, "Created Group, Successfully ! ", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                }
            }
        }


    }

}
