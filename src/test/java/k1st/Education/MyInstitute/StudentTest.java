/*
 * Drives the student's screens under Robolectric against the Firebase database, checking both what
 * the screens show and the records they write. Helpers seed teacher, group and membership nodes,
 * read any path back synchronously, follow the activity an action started, and force a
 * RecyclerView to lay out so a row can be clicked or read. Each test seeds data, builds the
 * activity, and calls AppTest.idle() after actions so listener callbacks land before it asserts.
 * Later steps in a test reuse the screens and records built by earlier steps.
 */
package k1st.Education.MyInstitute;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's jobs: joining a group, the joined-groups tab and the student's page of a group. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Builds a node from alternating keys and values: map("a", "1", "b", "2") gives {a=1, b=2}. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
     * its last value.
     */
    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The value at a Firebase path: a Map for a node, a String for a leaf, null if nothing is there. */
    @SuppressWarnings("unchecked")
    private static <T> T read(String path) {
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals but still has to hand a value back.
        final Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The callback is expected to have run by the time idling returns; if it has not, value[0]
        // is still null and null comes back, just as for an empty path.
        AppTest.idle();
        // Unchecked cast: a wrong T only fails where the caller uses the value, with a
        // ClassCastException.
        return (T) value[0];
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the next started intent also removes it from the queue, so a second call sees the
        // activity started after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the very intent the app started, so the extras the app put on it reach the
        // new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTest.idle();
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 pixel layout makes the list bind rows without a window. A position
        // outside what fits gets no holder, and the call below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void teacherWithGroup(String mobile, String groupKey, String groupName, String joiningstatus) {
        // The teacher's mobile is what the join search matches, and the group's creatorkey links
        // the group back to this teacher.
        db().child("userslogins").child("teacher1").setValue(map("email", "ravi@mail.example", "mobile", mobile, "name", "Ravi"));
        db().child("CreatedGroupsMI").child(groupKey).setValue(map("creatorkey", "teacher1", "creatorname", "Ravi",
                "groupname", groupName, "createdon", AppTest.unique("Mon,01-Jan-2024,"), "grouptype", "public",
                "joiningstatus", joiningstatus));
    }

    /** Seeds the membership records that joining writes; returns the student's record key. */
    private static String joined(String groupKey, String groupName, String status) {
        // Ending joinedon with the group key keeps apart the records a test seeds for different
        // groups.
        String joinedon = "Mon,01-Jan-2024,10:00:00 AM " + groupKey;
        // push() makes a new generated key, and that key is returned so the test can later read or
        // change this record.
        DatabaseReference mine = db().child("joinedgroupsMI").push();
        mine.setValue(map("joinedbykey", "student1", "joinedon", joinedon, "groupname", groupName, "groupkey", groupKey,
                "creatorname", "Ravi", "creatorkey", "teacher1", "status", status, "groupkeyjoineekey", groupKey + "student1"));
        // The teacher-side record sits at "for" plus the group key, so seeding the same group
        // twice overwrites it, while the student side gets a new record each time.
        db().child("joinedgroupsforteachersMI").child("for" + groupKey).setValue(map("joinedbykey", "student1",
                "joinedon", joinedon, "groupkey", groupKey, "status", status,
                "groupkeyjoineekeyjoinedon", groupKey + "student1" + joinedon));
        return mine.getKey();
    }

    @Test
    public void studentJoinsATeachersGroupAndSeesItInTheJoinedTab() {
        // The email is the key of the MySQL lookup further down.
        String email = AppTest.unique("asha") + "@mail.example";
        AppTest.signIn("student1", "Asha", "9000000001", email);
        teacherWithGroup("9876543210", "group1", "Physics XI", "Open");
        // Another teacher's group, created in the same second, is not joined with it.
        db().child("CreatedGroupsMI").child("group9").setValue(map("creatorkey", "teacher2", "creatorname", "Mina",
                "groupname", "Maths XI", "createdon", (String) read("CreatedGroupsMI/group1/createdon"), "joiningstatus", "Open"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.idle();
        main.findViewById(R.id.JoinClassBatch).performClick();
        JoinGroup join = next(main, JoinGroup.class);
        ((EditText) join.findViewById(R.id.EnterJoinGroupMobileET)).setText("9876543210");
        // The number matches teacherWithGroup's mobile, so the search finds teacher1 and opens
        // that teacher's group list.
        join.findViewById(R.id.btnSearchtoJoinGroup).performClick();
        AppTest.idle();
        JoinGroupSelectGroup select = next(join, JoinGroupSelectGroup.class);
        assertEquals("Ravi", ((TextView) select.findViewById(R.id.GJSelectFacultyName)).getText().toString());
        // Only group1 has teacher1 as creatorkey, so it is the first and only row.
        View group = row((RecyclerView) select.findViewById(R.id.GJSelectRecyclerList), 0);
        assertEquals("Physics XI", text(group, R.id.GJSelectSingleItemGroupName));

        // Clicking the row of an open group joins it.
        group.performClick();
        AppTest.idle();
        assertEquals("Class/Batch Physics XI is added to your account", AppTest.toast());
        // The second toast comes later than the first, so it is polled for rather than read after
        // a single idle.
        AppTest.waitUntil(() -> "Joined Group, Successfully ! ".equals(AppTest.toast()));
        // Joining also records the student in MySQL: one group joined, listed as a plain user.
        Map<String, String> mysql = AppTest.rows("SELECT name, phoneno, GroupOwnerUser, NoOfGroups FROM UserActivateDeactivate WHERE email=?", email).get(0);
        assertEquals("Asha", mysql.get("name"));
        assertEquals("9000000001", mysql.get("phoneno"));
        assertEquals("User", mysql.get("GroupOwnerUser"));
        assertEquals("1", mysql.get("NoOfGroups"));

        Map<String, Map<String, Object>> mine = read("joinedgroupsMI");
        Map<String, Object> record = mine.values().iterator().next();
        // Exactly one record: group9 shares group1's createdon but was not joined along with it.
        assertEquals(1, mine.size());
        assertEquals("student1", record.get("joinedbykey"));
        assertEquals("group1", record.get("groupkey"));
        assertEquals("Joined", record.get("status"));
        assertEquals("group1student1", record.get("groupkeyjoineekey"));
        Map<String, Map<String, Object>> teachers = read("joinedgroupsforteachersMI");
        // The teacher-side key chains the group key, the student key and the student record's
        // joinedon, which ties the two records together.
        assertEquals("group1student1" + record.get("joinedon"), teachers.values().iterator().next().get("groupkeyjoineekeyjoinedon"));
        assertEquals("teacher1", teachers.values().iterator().next().get("creatorkey"));

        // After joining, the group list returns to MainActivity, whose first tab now shows the
        // group and hides its empty-state view.
        MainActivity back = next(select, MainActivity.class);
        View tab = row((RecyclerView) back.findViewById(R.id.RecyclerList1), 0);
        assertEquals("Physics XI", text(tab, R.id.GroupNameTab1));
        assertEquals("Ravi", text(tab, R.id.CreatedByTab1));
        assertEquals(View.GONE, back.findViewById(R.id.tvEmptyView1).getVisibility());
    }

    @Test
    public void joiningRefusesAnEmptyOrUnknownMobileAClosedGroupAndASecondJoin() {
        AppTest.signIn("student1", "Asha", "9000000001", "asha@mail.example");
        // group1 is closed to joining, and group2 below is open but already joined, so each of the
        // two rows meets a different refusal.
        teacherWithGroup("9876543210", "group1", "Physics XI", "close");
        db().child("CreatedGroupsMI").child("group2").setValue(map("creatorkey", "teacher1", "creatorname", "Ravi",
                "groupname", "Chemistry XI", "createdon", "Tue,02-Jan-2024,10:00:00 AM", "joiningstatus", "open"));
        joined("group2", "Chemistry XI", "Joined");

        JoinGroup join = Robolectric.buildActivity(JoinGroup.class).setup().get();
        // An empty mobile is refused before any lookup, so the toast is there without idling.
        join.findViewById(R.id.btnSearchtoJoinGroup).performClick();
        assertEquals("Enter mobile number of your Teacher/Faculty", AppTest.toast());
        ((EditText) join.findViewById(R.id.EnterJoinGroupMobileET)).setText("1111111111");
        join.findViewById(R.id.btnSearchtoJoinGroup).performClick();
        AppTest.idle();
        assertEquals("Mobile number 1111111111 not found, ask your teacher for correct mobile number", AppTest.toast());
        // A failed search opens nothing.
        assertNull(shadowOf(join).getNextStartedActivity());

        // Opened directly with the extras that a successful search would pass.
        Intent intent = new Intent().putExtra("KEY_creator", "teacher1").putExtra("Name_creator", "Ravi");
        JoinGroupSelectGroup select = Robolectric.buildActivity(JoinGroupSelectGroup.class, intent).setup().get();
        AppTest.idle();
        RecyclerView list = select.findViewById(R.id.GJSelectRecyclerList);
        // The test expects row 0 to be the closed group1 and row 1 the already joined group2.
        View closed = row(list, 0);
        closed.performClick();
        AppTest.idle();
        // A closed group is refused in the row's own label.
        assertEquals("Joining Closed !", text(closed, R.id.GJSelectSingleItemClicked));
        View again = row(list, 1);
        again.performClick();
        AppTest.idle();
        assertEquals("Already joined", text(again, R.id.GJSelectSingleItemClicked));
        assertEquals("You have already joined Chemistry XI !", AppTest.toast());
        // Neither refusal wrote a record: only the seeded group2 membership is there.
        assertEquals(1, ((Map<?, ?>) read("joinedgroupsMI")).size());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void joinedTabOpensTheGroupAndLeavesItAfterConfirmation() {
        AppTest.signIn("student1", "Asha", "9000000001", "asha@mail.example");
        // key is the student's group1 record, which leaving must remove further down.
        String key = joined("group1", "Physics XI", "Joined");
        joined("group2", "Chemistry XI", "Joined");
        // Another student joined group1 in the same second; that record comes first.
        db().child("joinedgroupsMI").child("-0other").setValue(map("joinedbykey", "student2",
                "joinedon", "Mon,01-Jan-2024,10:00:00 AM group1", "groupkey", "group1"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.idle();
        RecyclerView list = main.findViewById(R.id.RecyclerList1);
        // Row 0 is the student's own group1 record. The other student's record is not listed even
        // though it sorts first, as the single remaining row after leaving shows.
        row(list, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewJoinedMainActivity.class.getName(), page.getComponent().getClassName());
        // The page gets the group's key and name and its creator's key and name under these extra
        // keys.
        assertEquals("group1", page.getStringExtra("KEY_Group"));
        assertEquals("Physics XI", page.getStringExtra("Name_Group"));
        assertEquals("teacher1", page.getStringExtra("KEY_Creator"));
        assertEquals("Ravi", page.getStringExtra("BelongsTo_Group"));

        // Leaving asks for confirmation, and the positive button gives it.
        row(list, 0).findViewById(R.id.DeleteButtonTab1).performClick();
        AppTest.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        // Leaving removes only this student's record, although the other student's record has the
        // same joinedon and group key. It also stamps leftOn on the teacher-side record of that
        // group only.
        assertNull(read("joinedgroupsMI/" + key));
        assertEquals("student2", read("joinedgroupsMI/-0other/joinedbykey"));
        assertTrue(((String) read("joinedgroupsforteachersMI/forgroup1/leftOn")).length() > 0);
        assertNull(read("joinedgroupsforteachersMI/forgroup2/leftOn"));
        // The tab updates without being rebuilt: one row, group2, remains, with its leave button
        // and no message.
        assertEquals(1, list.getAdapter().getItemCount());
        View left = row(list, 0);
        assertEquals("Chemistry XI", text(left, R.id.GroupNameTab1));
        assertEquals(View.VISIBLE, left.findViewById(R.id.DeleteButtonTab1).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.DetetedMessageTab1).getVisibility());
    }

    @Test
    public void blockedStudentIsDeniedTheGroupAndCannotLeave() {
        AppTest.signIn("student1", "Asha", "9000000001", "asha@mail.example");
        String key = joined("group1", "Physics XI", "Joined");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppTest.idle();

        // The status changes while the tab is open, so the row has to follow the live record.
        db().child("joinedgroupsMI").child(key).child("status").setValue("Blocked");
        AppTest.idle();
        RecyclerView list = main.findViewById(R.id.RecyclerList1);
        assertEquals("Blocked", text(row(list, 0), R.id.DetetedMessageTVTab1));
        row(list, 0).performClick();
        // A blocked row neither opens the group nor lets the student leave, and the status stays
        // as it was set.
        assertEquals("Access denied ! ,\nReason : Blocked", AppTest.toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        row(list, 0).findViewById(R.id.DeleteButtonTab1).performClick();
        AppTest.idle();
        assertEquals("Sorry, you are not allowed to leave Class/Batch if you are BLOCKED", AppTest.toast());
        assertEquals("Blocked", read("joinedgroupsMI/" + key + "/status"));
        // After the tab's activity is destroyed, a new membership must not reach its list.
        controller.pause().stop().destroy();
        joined("group2", "Chemistry XI", "Joined");
        AppTest.idle();
        assertEquals(1, list.getAdapter().getItemCount()); // a closed tab hears no more
    }

    @Test
    public void studentPageListsPostsSendsACommentToTheTeacherDownloadsAndOpensMyTestAndMyWork() throws Exception {
        AppTest.signIn("student1", "Asha", "9000000001", "asha@mail.example");
        // Downloads need storage permission, which is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Four posts: three for group1 (the first two for all batches, the second with an
        // attachment, the third an allotted task) and one for group2 that the page must leave out.
        db().child("usersMI").push().setValue(map("forBatch", "All", "time", "t1", "message", "Welcome", "groupkey", "group1"));
        String notes = AppTest.unique("notes");
        db().child("usersMI").push().setValue(map("forBatch", "All", "time", "t2", "message", "Notes", "groupkey", "group1",
                "link", "http://127.0.0.1/stand-in-storage/notes", "attachDetails", notes, "extension", "pdf"));
        db().child("usersMI").push().setValue(map("time", "t3", "message", "Task 1", "groupkey", "group1",
                "taskstatus", "Allotted", "tasktype", "Assignment"));
        db().child("usersMI").push().setValue(map("time", "t4", "message", "Other group", "groupkey", "group2"));

        Intent intent = new Intent().putExtra("KEY_Group", "group1").putExtra("Name_Group", "Physics XI")
                .putExtra("KEY_Creator", "teacher1").putExtra("BelongsTo_Group", "Ravi");
        ActivityController<ViewJoinedMainActivity> controller = Robolectric.buildActivity(ViewJoinedMainActivity.class, intent).setup();
        ViewJoinedMainActivity page = controller.get();
        AppTest.idle();
        RecyclerView list = page.findViewById(R.id.RecyclerListvj);
        // 3 is the number of group1 posts only.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Welcome", text(row(list, 0), R.id.messagevj));
        // The allotted task at row 2 shows its submit control.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.SubmitTaskNTvj).getVisibility());

        page.findViewById(R.id.btnsendvj).performClick();
        // An empty comment is refused, and nothing is written under commentfeedback.
        assertEquals("Please enter feedback/comment/enquiry", AppTest.toast());
        assertNull(read("commentfeedback"));
        ((EditText) page.findViewById(R.id.EditMessagevj)).setText("When is the test?");
        page.findViewById(R.id.btnsendvj).performClick();
        AppTest.idle();
        // The comment carries the group name and creator key from the page's extras and the
        // signed-in student's name.
        Map<String, Map<String, Object>> comments = read("commentfeedback");
        Map<String, Object> comment = comments.values().iterator().next();
        assertEquals("When is the test?", comment.get("comment"));
        assertEquals("Physics XI", comment.get("commentingroup"));
        assertEquals("teacher1", comment.get("creatorkey"));
        assertEquals("Asha", comment.get("commentedbyname"));
        ((EditText) page.findViewById(R.id.EditMessagevj)).setText("And the");
        // A post arrives while a new comment is half typed.
        db().child("usersMI").push().setValue(map("time", "t5", "message", "Test on Monday", "groupkey", "group1"));
        AppTest.idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("And the", ((EditText) page.findViewById(R.id.EditMessagevj)).getText().toString()); // a post arriving keeps what is typed

        View download = row(list, 1).findViewById(R.id.downloadTVvj);
        // Before the download, the link shows the attachment details as the file name.
        assertTrue(text(row(list, 1), R.id.downloadTVvj).startsWith("Click to Download: notes"));
        download.performClick();
        AppTest.idle();
        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // One request goes to the download manager for the post's link, and the link stays
        // disabled until the download ends.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor request = manager.query(new DownloadManager.Query());
        assertTrue(request.moveToFirst());
        assertEquals("http://127.0.0.1/stand-in-storage/notes", request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertFalse(download.isEnabled());
        // The test creates the finished file itself in the Downloads folder the app checks, named
        // from attachDetails and extension, for example notes plus ".pdf".
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "My Rank Booster/" + notes + ".pdf");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        list.setItemAnimator(null); // the finished row is rebound in its own holder
        // The broadcast carries the first entry of the adapter's list as the download id.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, page.myAdapter.list.get(0)));
        AppTest.idle();
        // On completion the row switches to opening the saved file and is enabled again.
        assertEquals("Click to Open: " + notes + ".pdf", text(row(list, 1), R.id.downloadTVvj));
        assertTrue(row(list, 1).findViewById(R.id.downloadTVvj).isEnabled());

        shadowOf(page).clickMenuItem(R.id.action_MyTest);
        Intent myTest = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewTaskSpecificStudentWiseTestMainActivity.class.getName(), myTest.getComponent().getClassName());
        // Both history screens get the group under "Key_group", not under the "KEY_Group" this
        // page received.
        assertEquals("group1", myTest.getStringExtra("Key_group"));
        assertEquals("Physics XI", myTest.getStringExtra("Name_group"));
        shadowOf(page).clickMenuItem(R.id.action_MyWork);
        Intent myWork = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewTaskSpecificStudentWiseNonTestMainActivity.class.getName(), myWork.getComponent().getClassName());
        assertEquals("group1", myWork.getStringExtra("Key_group"));

        // Switching the stored key to teacher1 makes a new MainActivity open as the group's
        // creator, and page 2 of its pager lists the comments sent to that teacher.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("key", "teacher1").commit();
        MainActivity teacher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) teacher.findViewById(R.id.container)).setCurrentItem(2);
        AppTest.idle();
        View feedback = row((RecyclerView) teacher.findViewById(R.id.RecyclerListTab3fb), 0);
        assertEquals("When is the test?", text(feedback, R.id.CommentFB3));
        assertEquals("Class/Batch: Physics XI", text(feedback, R.id.CommentInGroupFB3));
        controller.pause().stop().destroy();
        assertEquals("the closed page lets its download receiver go", 0, AppTest.downloadReceivers());
    }

    @Test
    public void studentPageRowShowsOnlyItsOwnPartsWhenReboundAndTheClosedPageStopsListening() {
        AppTest.signIn("student1", "Asha", "9000000001", "asha@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ViewJoinedMainActivity> controller = Robolectric.buildActivity(ViewJoinedMainActivity.class, new Intent().putExtra("KEY_Group", "group1")).setup();
        ViewJoinedMainActivity page = controller.get();
        // A separate adapter, so its binds can be checked on one holder apart from the page's own
        // list.
        ViewJoinedUserAdapter adapter = new ViewJoinedUserAdapter(page);
        adapter.setData(Arrays.asList(
                new ViewJoinedMessage("All", "t1", "Welcome", null, null, null, "group1", null, null, null, null, null, null, null, null),
                new ViewJoinedMessage("All", "t2", "Task 1", null, null, null, "group1", "Allotted", "Optics", "10", "60", "Tue,02-Jan-2024", "Home Work", null, null),
                new ViewJoinedMessage("All", "t3", "Unit test", null, null, null, "group1", "TestCreated", "Optics", "10", "30", "Tue,02-Jan-2024", "Test", "open", "1"),
                new ViewJoinedMessage("All", "t4", "Old test", null, null, null, "group1", "Submission Closed", "Optics", "10", "30", "Tue,02-Jan-2024", "Test", "open", "1"),
                new ViewJoinedMessage("All", "t5", "Notes", "http://127.0.0.1/stand-in-storage/notes", "notes", "pdf", "group1", null, null, null, null, null, null, null, null)));
        // One holder is bound to all five posts in turn, as scrolling reuses holders. After each
        // bind, the views left over from the previous post must be reset.
        ViewJoinedUserAdapter.MyViewHolder holder = adapter.onCreateViewHolder(page.recyclerListView, 0);
        View row = holder.itemView;

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // The allotted task shows its result link.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ViewTaskvj).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        adapter.onBindViewHolder(holder, 3);
        // A closed test, bound after an open one, hides the not-started label.
        assertEquals(View.GONE, row.findViewById(R.id.TestNotStartedTV).getVisibility());
        adapter.onBindViewHolder(holder, 4);
        // The notes post, bound after two tests, hides the test's OMR view and shows its download
        // link.
        assertEquals(View.GONE, row.findViewById(R.id.ViewOMR).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloadTVvj).getVisibility());

        // Destroying the page must detach its database listener, so a later group1 post leaves its
        // adapter empty.
        controller.destroy();
        db().child("usersMI").push().setValue(map("time", "t6", "message", "Later", "groupkey", "group1"));
        AppTest.idle();
        assertEquals(0, page.myAdapter.getItemCount());
    }
}
