/*
 * Creates a new online content topic after the user confirms it in a dialog. Each click reads the
 * trimmed name; an empty name shows a toast and stops, otherwise a YES/NO dialog repeats the name.
 * YES stamps the current time, reads the creator's name and key from the "MyPrefsFile"
 * preferences, pushes one record under "OnlineContentTopics", clears the field and closes the
 * screen. NO shows a toast and closes only the dialog.
 */
package k1st.Education.MyInstitute;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class OnlineContentCreateTopic extends AppCompatActivity
{
    private EditText EnterNewTopicName;
    private Button CreateNewTopicbtn;
    /**
     * Set on each click and read later by the YES handler, so the topic gets the name shown in the
     * dialog.
     */
    private String EnterNewTopicName2;
    DatabaseReference databaseReference;

    private static final String PREFS_NAME   = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_content_create_topic);

        EnterNewTopicName = (EditText) findViewById(R.id.ETnameoftopictobecreated);
        CreateNewTopicbtn = (Button) findViewById(R.id.btnCreateTopic);
        databaseReference = FirebaseDatabase.getInstance().getReference();

        CreateNewTopicbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                EnterNewTopicName2 = EnterNewTopicName.getText().toString().trim();

                if (TextUtils.isEmpty(EnterNewTopicName2))
                {
                    Toast.makeText(OnlineContentCreateTopic.this, "Enter Name of Topic", Toast.LENGTH_SHORT).show();
                    return;
                }

                else
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(OnlineContentCreateTopic.this);
                    alert.setTitle("Confirm Creating Topic ...");
                    alert.setMessage("Are you sure you want to create Online Content Topic named as :-" + "\n\n" + EnterNewTopicName2);
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            //CURRENT DATE TIME
                            DateFormat df = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
                            // Seconds and AM/PM are kept, so a topic made at 3:05:09 PM gets a
                            // time ending ",03:05:09 PM".
                            String CurrentTimeAndDate = df.format(new java.util.Date());

                            SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            String creatorname = pref.getString("name", "not found");
                            // Missing preferences give "not found" for both creator name and key,
                            // and those are stored as is.
                            String creatorkey = pref.getString("key", "not found");

                            // push creates the new unique child key on the device, so getKey is
                            // known before the record is written.
                            DatabaseReference push = databaseReference.child("OnlineContentTopics").push();

                            // The topic's own key is kept in the record: OnlineContentMain lists the
                            // material whose groupkey equals it. One setValue writes the whole record.
                            push.setValue(new TabOnlineContentMessage(push.getKey(), EnterNewTopicName2, creatorkey, creatorname, CurrentTimeAndDate));

                            EnterNewTopicName.setText(null);

                            // The toast and finish follow the write call at once, without waiting
                            // for the server to confirm it.
                            Toast.makeText(OnlineContentCreateTopic.this, "Topic " + EnterNewTopicName2 + ", Created Successfully", Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    });

                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            Toast.makeText(OnlineContentCreateTopic.this, "Topic NOT created.,  Action Cancelled", Toast.LENGTH_SHORT).show();

                            // The field keeps its text, so the user can edit the name and try
                            // again.
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            }
        });

    }

}
