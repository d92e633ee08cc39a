/*
 * Registers a user under "userslogins" in the Firebase Realtime Database, but only when no stored
 * entry has the same mobile number. The email comes from the launching intent and is locked in its
 * field. A tap reads and trims the three fields and checks them in the order email, mobile, name.
 * A one-time query by mobile then either pushes a new entry or reports the number as taken. On
 * success the fields are cleared and the email is handed to LoginSignUp.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class signup extends AppCompatActivity {
    /**
     * Root reference, set again in the click handler; the query listener reads it to push the new
     * entry.
     */
    DatabaseReference databaseReference;
    private Button signupbtn1;
    private EditText email1;
    private EditText mobile1;
    private EditText name1;
    private EditText EnterLoginEmail21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        databaseReference = FirebaseDatabase.getInstance().getReference();
        email1 = (EditText) findViewById(R.id.emailsignup);
        mobile1 = (EditText) findViewById(R.id.Mobilesignup);
        name1 = (EditText) findViewById(R.id.Namesignup);
        signupbtn1 = (Button) findViewById(R.id.btnSignUp);
        EnterLoginEmail21 = (EditText) findViewById(R.id.EnterLoginEmailET);

        //Recieve Intent
        String email_m21 = getIntent().getStringExtra("KEY_email21");
        // The email comes only from the "KEY_email21" extra, since the field is disabled. If the
        // extra is absent, setText(null) leaves the field empty and every tap stops at the email
        // check.
        email1.setText(email_m21);
        email1.setEnabled(false);

        signupbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = email1.getText().toString().toLowerCase().trim();
                final String mobile = mobile1.getText().toString().trim();
                final String name = name1.getText().toString().trim();

                // Email entered validation
                if (TextUtils.isEmpty(email) || email == null) {
                    Toast.makeText(getApplicationContext(), "Please enter Email ID on which OTP will be sent", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mobile) || mobile == null) {
                    Toast.makeText(getApplicationContext(), "Please your mobile number ", Toast.LENGTH_SHORT).show();
                    return;
                }
                //name entered validation
                if (TextUtils.isEmpty(name) || name == null) {
                    Toast.makeText(getApplicationContext(), "Please Name of user ", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled while the mobile is checked, so a second tap cannot write a second entry;
                // enabled again when the mobile is taken or the check fails.
                signupbtn1.setEnabled(false);
                signupbtn1.setText("Wait ......");

                databaseReference = FirebaseDatabase.getInstance().getReference();
                // Matches children whose "mobile" equals the trimmed text exactly, so "98765
                // 43210" and "9876543210" are treated as different numbers.
                Query query = databaseReference.child("userslogins").orderByChild("mobile").equalTo(mobile);
                // The single-value listener fires once with the current data and then detaches.
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists() || dataSnapshot == null) {
                            // push() creates a child under a generated unique key. The three
                            // setValue calls are separate writes that are not awaited, so the
                            // toast appears before the server confirms them.
                            DatabaseReference childRef6 = databaseReference.child("userslogins").push();
                            childRef6.child("email").setValue(email);
                            childRef6.child("mobile").setValue(mobile);
                            childRef6.child("name").setValue(name);

                            Toast.makeText(getApplicationContext(), "Data uploaded", Toast.LENGTH_SHORT).show();
                            email1.setText(null);
                            mobile1.setText(null);
                            name1.setText(null);

                            // Moving to LoginSignUp activity
                            Intent loginsucess1 = new Intent(signup.this, LoginSignUp.class).putExtra("KEY_email22", email);
                            // On this path the button keeps its disabled "Wait" state.
                            startActivity(loginsucess1);
                        } else {
                            Toast.makeText(getApplicationContext(), "Mobile No. " + mobile + ", already registered with us, Enter new mobile number", Toast.LENGTH_SHORT).show();
                            signupbtn1.setEnabled(true);
                            signupbtn1.setText("SIGN UP");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Runs when the read is refused or fails, for example when database rules
                        // deny access. No entry is written.
                        Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                        signupbtn1.setEnabled(true);
                        signupbtn1.setText("SIGN UP");
                    }
                });

            }

        });
    }
}
