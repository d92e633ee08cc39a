/*
 * Lets a student look up a teacher by mobile number and then open that teacher's groups. A tap on
 * the search button reads the trimmed number, locks the field and button, and shows a progress
 * dialog. It then runs one single-value query on "userslogins" for children whose "mobile" equals
 * the number. On a match, the child's key, name and mobile go as extras to JoinGroupSelectGroup
 * and the form is reset. With no match, a toast names the number and the form is unlocked.
 */
package k1st.Education.MyInstitute;

import android.app.ProgressDialog;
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
import com.google.firebase.database.ValueEventListener;

public class JoinGroup extends AppCompatActivity {
    /**
     * Root reference, assigned anew on each search tap rather than in onCreate.
     */
    DatabaseReference databaseReference;
    private Button searchbtn1;
    private EditText EnterMobileOfTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        EnterMobileOfTeacher = (EditText) findViewById(R.id.EnterJoinGroupMobileET);
        searchbtn1 = (Button) findViewById(R.id.btnSearchtoJoinGroup);

        searchbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a number typed with surrounding spaces still matches the stored
                // value, because equalTo compares whole strings.
                final String EnterMobileOfTeacher2 = EnterMobileOfTeacher.getText().toString().trim();
                // An empty or all-blank entry stops here, before any query or UI lock, so the
                // button stays usable.
                if (TextUtils.isEmpty(EnterMobileOfTeacher2) || EnterMobileOfTeacher2 == null){
                    Toast.makeText(JoinGroup.this,"Enter mobile number of your Teacher/Faculty",Toast.LENGTH_SHORT).show();
                    return;
                }
                else{
                    // The button and field stay disabled until the query answers, so a second tap
                    // cannot start a parallel search; both branches of onDataChange enable them
                    // again.
                    searchbtn1.setText("Wait ........");
                    EnterMobileOfTeacher.setEnabled(false);
                    searchbtn1.setEnabled(false);
                    // Indeterminate dialog, dismissed in both branches of onDataChange.
                    final ProgressDialog progress = ProgressDialog.show(JoinGroup.this, "Wait ......", "Searching for batches/Classes at institute .....", true);
                    databaseReference = FirebaseDatabase.getInstance().getReference();
                    // orderByChild plus equalTo returns only children of userslogins whose mobile
                    // field equals the entered string; the single-value listener reads once and
                    // then detaches.
                    databaseReference.child("userslogins").orderByChild("mobile").equalTo(EnterMobileOfTeacher2).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // exists() is false when no child matched, which leads to the
                            // not-found branch.
                            if(dataSnapshot.exists() && dataSnapshot!=null){
                                // Each matching login is handled in turn and builds and starts its
                                // own intent.
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                     String creatorkey = snapshot.getKey().toString();
                                     String email_creator = snapshot.child("email").getValue(String.class);
                                     String mobile_creator = snapshot.child("mobile").getValue(String.class);
                                     String name_creator= snapshot.child("name").getValue(String.class);
                                     // The login's node key becomes KEY_creator, which
                                     // JoinGroupSelectGroup uses to filter groups by creatorkey.
                                     Intent inta = new Intent(JoinGroup.this,JoinGroupSelectGroup.class).putExtra("KEY_creator",creatorkey);
                                     inta.putExtra("Name_creator",name_creator);
                                     inta.putExtra("Mobile_creator",mobile_creator);
                                     progress.dismiss();
                                     // Clearing the field before leaving means the form is blank
                                     // when the user comes back.
                                     EnterMobileOfTeacher.setText(null);
                                     startActivity(inta);
                                     searchbtn1.setText("Search");
                                     searchbtn1.setEnabled(true);
                                     EnterMobileOfTeacher.setEnabled(true);

                                }
                            }
                            else{
                                // No login has this mobile: the dialog is closed and the form is
                                // unlocked so another number can be tried.
                                progress.dismiss();
                                Toast.makeText(JoinGroup.this,"Mobile number "+EnterMobileOfTeacher2+" not found, ask your teacher for correct mobile number",Toast.LENGTH_LONG).show();
                                searchbtn1.setText("Search");
                                searchbtn1.setEnabled(true);
                                EnterMobileOfTeacher.setEnabled(true);
                            }
                        }
                        @Override
                        public void onCancelled (DatabaseError databaseError){
                        }
                    });
                }
            }
        });
    }
}
