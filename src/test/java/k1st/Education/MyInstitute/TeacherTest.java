/*
 * Drives the teacher's screens end to end under Robolectric. Each test signs in a new teacher,
 * seeds the Firebase Realtime Database through group, push and post, and starts activities with
 * the same intents the app sends itself. It then clicks views and dialog buttons and checks
 * database paths, MySQL rows from AppTest.rows, toasts and the texts the RecyclerViews show. The
 * helpers read and storedFile register a callback and call AppTest.idle before returning, so they
 * only have a result once the queued work has run. The helpers row and texts first force a
 * fixed-size layout so that view holders exist for the positions asked. The key and email fields
 * are the only shared state, and they are set again before every test.
 */
package k1st.Education.MyInstitute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's jobs: create a group, the created tab, the group page and its posts, members, chapters, feedback. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    /**
     * The teacher's database key; seeded groups use it as creatorkey, and the first test checks
     * that CreateGroup writes this same value.
     */
    private String key;
    /**
     * Ties MySQL rows to this teacher; the GroupNCreaterDetails and UserActivateDeactivate queries
     * filter on it.
     */
    private String email;

    @Before
    public void signIn() {
        // A new key and email for each test keep the email queries and the creatorkey checks from
        // matching rows another test wrote.
        key = AppTest.unique("-teacher");
        email = AppTest.unique("teacher") + "@mail.example";
        // The name and phone number given here are what the tests later expect as creatorname
        // "Teacher One" and as phoneno.
        AppTest.signIn(key, "Teacher One", "9000000001", email);
    }

    @Test
    public void createsGroupsInFirebaseAndMySqlAndTheCreatedTabListsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab waits for the fragments to attach; clicking AddClassBatch then starts CreateGroup,
        // whose intent is taken from main's started activities to build the real screen.
        TabCreated2 created = tab(main, TabCreated2.class);
        created.getView().findViewById(R.id.AddClassBatch).performClick();
        CreateGroup create = Robolectric.buildActivity(CreateGroup.class, shadowOf(main).getNextStartedActivity()).setup().get();

        createGroup(create, "Physics XI");
        // No other group was seeded, so the first child under CreatedGroupsMI can only be the one
        // just created.
        DataSnapshot group = read("CreatedGroupsMI").getChildren().iterator().next();
        assertEquals(key, group.child("creatorkey").getValue());
        assertEquals("Teacher One", group.child("creatorname").getValue());
        assertEquals("Physics XI", group.child("groupname").getValue());
        assertEquals("public", group.child("grouptype").getValue());
        assertEquals("Open", group.child("joiningstatus").getValue());
        assertTrue(group.child("createdon").exists());
        Map<String, String> row = AppTest.rows("SELECT * FROM GroupNCreaterDetails WHERE email=?", email).get(0);
        assertEquals("Physics XI", row.get("GroupName"));
        assertEquals("9000000001", row.get("phoneno"));
        // Both dates are compared in the ISO form that LocalDate.toString gives, and ValidTill
        // must be exactly 45 days after CreatedOn.
        assertEquals(LocalDate.now().toString(), row.get("CreatedOn"));
        assertEquals(LocalDate.now().plusDays(45).toString(), row.get("ValidTill"));
        // The owner row's NoOfGroups counts this teacher's groups: 1 after the first create and 2
        // after the second.
        assertEquals("1", owner().get("NoOfGroups"));

        createGroup(create, "Chemistry XII");
        assertEquals("2", owner().get("NoOfGroups"));
        assertEquals(2, AppTest.rows("SELECT * FROM GroupNCreaterDetails WHERE email=?", email).size());
        // Lets the tab's listener deliver both groups before the rows are read.
        AppTest.idle();
        List<String> shown = texts(created.recyclerListView);
        assertTrue(shown.toString(), shown.contains("Physics XI") && shown.contains("Chemistry XII"));
    }

    @Test
    public void createdTabOpensAGroupAndDeletesItWithItsPostsFilesChaptersAndMembers() throws Exception {
        // Belongs to another teacher, so it must survive the delete and never show in this
        // teacher's tab.
        String others = push("CreatedGroupsMI", "creatorkey", "-otherteacher", "groupname", "Other group", "createdon", "Mon,01-Jan-2024,11:00:00 AM");
        // Gone group is pushed first and also has the later createdon, which matches the row order
        // expected below.
        String gone = group("Gone group", "Mon,01-Jan-2024,11:00:00 AM");
        String kept = group("Kept group", "Mon,01-Jan-2024,10:00:00 AM");
        String link = storedFile("gone-notes");
        // The post, chapter and member below all hang off the gone group through groupkey; the
        // kept group's post and chapter must survive its delete.
        post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,11:05 AM", "Read this", link, "notes", "pdf", gone, null, null, null, null, null, null, null, null));
        post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:05 AM", "Kept post", null, null, null, kept, null, null, null, null, null, null, null, null));
        push("chaptertaught", "groupkey", gone, "chapter", "Optics");
        push("chaptertaught", "groupkey", kept, "chapter", "Waves");
        String member = push("joinedgroupsMI", "groupkey", gone, "joineename", "Student One", "status", "Joined");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabCreated2 created = tab(main, TabCreated2.class);
        // Only this teacher's two groups show; each row gives its name, a Delete button and its
        // creation line.
        assertEquals("[Gone group, Delete, Created on Mon,01-Jan-2024,11:00:00 AM, Kept group, Delete, Created on Mon,01-Jan-2024,10:00:00 AM]",
                texts(created.recyclerListView).toString());

        // Tapping a row must start exactly one GroupPostingMain carrying the group's key, its name
        // and its joining status.
        row(created.recyclerListView, 0).performClick();
        AppTest.idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupPostingMain.class.getName(), open.getComponent().getClassName());
        assertEquals(gone, open.getStringExtra("KEY_Group"));
        assertEquals("Gone group", open.getStringExtra("Name_Group"));
        assertEquals("Open", open.getStringExtra("Current_JoiningStatus"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Delete opens a support-library AlertDialog, so it is found through ShadowDialog and cast
        // to that type before YES is pressed.
        row(created.recyclerListView, 0).findViewById(R.id.DeleteButtonTab2).performClick();
        AppTest.idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertFalse(read("CreatedGroupsMI/" + gone).exists());
        assertTrue(read("CreatedGroupsMI/" + kept).exists() && read("CreatedGroupsMI/" + others).exists());
        // Of the two seeded posts, only the kept group's post is left.
        assertEquals(1, count("usersMI"));
        // A second delete of the upload fails, which shows that the group delete already removed
        // the stored file.
        assertFalse("the stored file is deleted", FirebaseStorage.getInstance().getReferenceFromUrl(link).delete().isSuccessful());
        assertEquals(1, count("chaptertaught"));
        // Members are not removed; their joinedgroupsMI record is kept and its status is changed.
        assertEquals("Deleted by your Teacher", read("joinedgroupsMI/" + member + "/status").getValue());
        assertEquals("[Kept group, Delete, Created on Mon,01-Jan-2024,10:00:00 AM]", texts(created.recyclerListView).toString());
    }

    @Test
    public void groupPagePostsAMessageAndAFileThatStudentsSeeAndOpensTheTeacherScreens() throws Exception {
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:05 AM", "Welcome", null, null, null, group, null, null, null, null, null, null, null, null));
        GroupPostingMain page = page(group, "Physics XI");
        assertEquals("Physics XI", page.GroupName.getText().toString());

        // The first send posts plain text with no attachment.
        page.EditForBatch5.setText("Batch A");
        page.EditMessage5.setText("Test on Monday");
        page.findViewById(R.id.btnsendgpm).performClick();
        page.findViewById(R.id.AttachmentBrowsergpm).performClick();
        File picked = new File(Environment.getExternalStorageDirectory(), "syllabus.pdf");
        picked.createNewFile();
        // The authority must match the provider the app declares; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(page, "k1st.Education.MyInstitute.provider", picked);
        // The picker's content: URI; its bytes are handed over here (FileProvider's own stream needs java.io opened on Java 17).
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The fields are set again before the second send instead of relying on what the first
        // send left in them.
        page.EditForBatch5.setText("Batch A");
        page.EditMessage5.setText("Syllabus");
        page.AttachDetails5.setText("syllabus");
        page.findViewById(R.id.btnsendgpm).performClick();
        AppTest.idle();
        assertEquals("File Uploaded", AppTest.toast());

        // Keeps the last post whose message is Syllabus; if none exists, file stays null and the
        // next line throws.
        DataSnapshot file = null;
        for (DataSnapshot post : read("usersMI").getChildren())
            if ("Syllabus".equals(post.child("message").getValue())) file = post;
        assertEquals(group, file.child("groupkey").getValue());
        assertEquals("pdf", file.child("extension").getValue());
        assertEquals("syllabus", file.child("attachDetails").getValue());
        // A plain file post carries no taskstatus, unlike the task posts in the next test.
        assertFalse(file.child("taskstatus").exists());
        // A delete that succeeds proves the upload exists at the stored link; it also removes that
        // upload.
        assertTrue("the file is kept", FirebaseStorage.getInstance().getReferenceFromUrl((String) file.child("link").getValue()).delete().isSuccessful());
        List<String> shown = texts(page.recyclerListView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Welcome", "Test on Monday", "Syllabus", "Click to Download: syllabus.pdf")));
        // The student screen, opened with the same group key and creator key, must list the same
        // posts, including the teacher's text post.
        ViewJoinedMainActivity student = Robolectric.buildActivity(ViewJoinedMainActivity.class, new Intent(page, ViewJoinedMainActivity.class)
                .putExtra("KEY_Group", group).putExtra("Name_Group", "Physics XI").putExtra("KEY_Creator", key)
                .putExtra("BelongsTo_Group", "Teacher One")).setup().get();
        shown = texts(student.recyclerListView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Welcome", "Test on Monday", "Syllabus")));

        // These are parallel arrays: the button at index i must start screens[i] with the group's
        // key and name.
        int[] buttons = {R.id.AllotTaskgpm, R.id.CreateTestgpm, R.id.ChapterTaughtgpm, R.id.StudentListgpm};
        Class<?>[] screens = {TaskAllotment.class, TaskAllotmentTestQuiz.class, ChapterTaught.class, JoinedStudentListNew.class};
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            started = shadowOf(page).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(group, started.getStringExtra("Key_group"));
            assertEquals("Physics XI", started.getStringExtra("Name_group"));
        }
        // started now holds the last screen, JoinedStudentListNew, which is the one that also
        // receives the joining status.
        assertEquals("Open", started.getStringExtra("Current_JoiningStatus"));
    }

    @Test
    public void postActionsSwitchTaskAndChallengeStatusDownloadTheFileAndDelete() throws Exception {
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        String link = storedFile("answers");
        // The three posts appear at positions 0, 1 and 2 in the order they are pushed here: a
        // home-work task, a test with challengestatus open, and a file post.
        String task = post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:05 AM", "Solve 1-10", null, null, null, group, "Allotted", "Optics", "10", "60", "Tue,02-Jan-2024", "Home Work", null, null));
        String test = post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:10 AM", "Unit test", null, null, null, group, "TestCreated", "Optics", "10", "30", "Tue,02-Jan-2024", "Test", "open", "1"));
        String file = post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:15 AM", "Answers", link, "answers", "pdf", group, null, null, null, null, null, null, null, null));
        GroupPostingMain page = page(group, "Physics XI");

        // Close Task toggles taskstatus: Allotted goes to Submission Closed, and a second tap goes
        // to Submission Reopened.
        row(page.recyclerListView, 0).findViewById(R.id.CloseTaskSubmissiongp).performClick();
        AppTest.idle();
        assertEquals("Submission Closed", read("usersMI/" + task + "/taskstatus").getValue());
        row(page.recyclerListView, 0).findViewById(R.id.CloseTaskSubmissiongp).performClick();
        AppTest.idle();
        assertEquals("Submission Reopened", read("usersMI/" + task + "/taskstatus").getValue());

        // Close Challenging toggles challengestatus the same way, open to closed and back to open.
        row(page.recyclerListView, 1).findViewById(R.id.ChallengeClosegp).performClick();
        AppTest.idle();
        assertEquals("closed", read("usersMI/" + test + "/challengestatus").getValue());
        row(page.recyclerListView, 1).findViewById(R.id.ChallengeClosegp).performClick();
        AppTest.idle();
        assertEquals("open", read("usersMI/" + test + "/challengestatus").getValue());

        List<String> shown = texts(page.recyclerListView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Current Status: Task Submission Reopened", "Close Task", "Close Challenging")));
        row(page.recyclerListView, 2).findViewById(R.id.downloadTVgp).performClick();
        AppTest.idle();
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The first entry of the adapter's list is used as the DownloadManager request id, and
        // that request must point at the stored link.
        assertEquals(link, shadowOf(shadowOf(downloads).getRequest(page.myAdapter.list.get(0))).getUri().toString());
        GroupPostingUserAdapter.MyViewHolder holder = (GroupPostingUserAdapter.MyViewHolder) page.recyclerListView.findViewHolderForAdapterPosition(2);
        // A row's download link is disabled once clicked, and binding the holder again enables it,
        // so a second click makes a second request.
        assertFalse(holder.DownloadTV2.isEnabled());
        page.myAdapter.onBindViewHolder(holder, 2);
        assertTrue("a rebound row's link works again", holder.DownloadTV2.isEnabled());
        holder.DownloadTV2.performClick();
        AppTest.idle();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // Two downloads must still leave a single registered download receiver.
        assertEquals("one receiver hears every download", 1, AppTest.downloadReceivers());

        deletePost(page, 2);
        assertFalse(read("usersMI/" + file).exists());
        assertFalse("the stored file is deleted", FirebaseStorage.getInstance().getReferenceFromUrl(link).delete().isSuccessful());
        // After the file post is deleted, the task post and the test post remain.
        assertEquals(2, page.recyclerListView.getAdapter().getItemCount());
    }

    @Test
    public void postActionsKeepToTheGroupWhenAnotherGroupHasTheSamePost() throws Exception {
        // Both groups get a post with the same time and message; only this group's post has a
        // file, so its actions must not reach the other group's post.
        String other = group("Chemistry XII", "Mon,01-Jan-2024,09:00:00 AM");
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        String theirs = post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:05 AM", "Solve 1-10", null, null, null, other, "Allotted", "Optics", "10", "60", "Tue,02-Jan-2024", "Home Work", null, null));
        String mine = post(new ViewJoinedMessage("All", "Mon,01-Jan-2024,10:05 AM", "Solve 1-10", storedFile("answers"), "answers", "pdf", group, "Allotted", "Optics", "10", "60", "Tue,02-Jan-2024", "Home Work", null, null));
        GroupPostingMain page = page(group, "Physics XI");

        row(page.recyclerListView, 0).findViewById(R.id.downloadTVgp).performClick();
        AppTest.idle();
        assertEquals(1, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        row(page.recyclerListView, 0).findViewById(R.id.TaskViewgp).performClick();
        AppTest.idle();
        List<String> opened = new ArrayList<>();
        // Drains every started activity and keeps only those with a Task_Key, so a task screen
        // opened for the other group's post would also be caught.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; )
            if (next.hasExtra("Task_Key")) opened.add(next.getStringExtra("Task_Key"));
        assertEquals(Arrays.asList(mine), opened);
        deletePost(page, 0);
        assertFalse(read("usersMI/" + mine).exists());
        assertTrue(read("usersMI/" + theirs).exists());
    }

    @Test
    public void postsOfOneMinuteAreToldApartByTheirMessage() throws Exception {
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        GroupPostingMain page = page(group, "Physics XI");
        // Both sends fall in the same minute, so their time fields match (checked at 274), and
        // only the message tells the posts apart.
        AppTest.startOfMinute();
        for (String message : new String[]{"Bring your lab coat", "Bring your notebook"}) {
            page.EditForBatch5.setText("All");
            page.EditMessage5.setText(message);
            page.findViewById(R.id.btnsendgpm).performClick();
        }
        AppTest.idle();
        List<Object> times = new ArrayList<>();
        for (DataSnapshot post : read("usersMI").getChildren()) times.add(post.child("time").getValue());
        String time = (String) times.get(0);
        assertEquals(time, times.get(1));
        // A third post with that same time; it shows at position 2, after the two sent messages.
        String test = post(new ViewJoinedMessage("All", time, "Unit test", null, null, null, group, "TestCreated", "Optics", "10", "30", "Tue,02-Jan-2024", "Test", "open", "1"));

        row(page.recyclerListView, 2).findViewById(R.id.ChallengeClosegp).performClick();
        AppTest.idle();
        assertEquals("closed", read("usersMI/" + test + "/challengestatus").getValue());
        // The action on row 2 must change only the Unit test post, even though all three posts
        // share a time.
        row(page.recyclerListView, 2).findViewById(R.id.CloseTaskSubmissiongp).performClick();
        AppTest.idle();
        assertEquals("Submission Reopened", read("usersMI/" + test + "/taskstatus").getValue());

        // Deletes Bring your notebook at position 1; the remaining posts keep their push order.
        deletePost(page, 1);
        List<String> kept = new ArrayList<>();
        for (DataSnapshot post : read("usersMI").getChildren()) kept.add((String) post.child("message").getValue());
        assertEquals(Arrays.asList("Bring your lab coat", "Unit test"), kept);
        List<String> shown = texts(page.recyclerListView);
        assertTrue(shown.toString(), shown.containsAll(kept) && !shown.contains("Bring your notebook"));
    }

    @Test
    public void membersScreenSwitchesJoiningAndBlocksAStudent() {
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        String joinedon = "Tue,02-Jan-2024,09:00:00 AM";
        // The teacher-side record and the student-side record share groupkeyjoineekey, group key
        // plus "-student", which links the two copies of one membership.
        String forTeacher = push("joinedgroupsforteachersMI", "joinedbykey", "-student", "groupkey", group, "groupname", "Physics XI",
                "joinedon", joinedon, "joineename", "Student One", "joineecontact", "9000000002", "joineeemail", "s1@mail.example",
                "creatorname", "Teacher One", "creatorkey", key, "status", "Joined", "groupkeyjoineekey", group + "-student",
                "groupkeyjoineekeyjoinedon", group + "-student" + joinedon);
        String forStudent = push("joinedgroupsMI", "joinedbykey", "-student", "groupkey", group, "groupname", "Physics XI",
                "joineename", "Student One", "creatorkey", key, "status", "Joined", "groupkeyjoineekey", group + "-student");
        GroupPostingMain page = page(group, "Physics XI");
        page.findViewById(R.id.StudentListgpm).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("Open", intent.getStringExtra("Current_JoiningStatus"));
        JoinedStudentListNew members = Robolectric.buildActivity(JoinedStudentListNew.class, intent).setup().get();
        AppTest.idle();
        // One row: its number, a Block button, the join time, the contact and the email.
        assertEquals("[1. Student One, Block, Joined on " + joinedon + ", Contact: 9000000002, email: s1@mail.example]",
                texts(members.recyclerListView).toString());

        // The label shows Opened or Closed, while the database keeps close or open; each toggle
        // needs the confirm dialog's YES.
        assertEquals("Opened", members.JoiningStatus.getText().toString());
        members.JoinStatusChangebtn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("close", read("CreatedGroupsMI/" + group + "/joiningstatus").getValue());
        assertEquals("Closed", members.JoiningStatus.getText().toString());
        members.JoinStatusChangebtn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("open", read("CreatedGroupsMI/" + group + "/joiningstatus").getValue());

        // Block sets status to Blocked in both records and turns the button into Unblock; a second
        // tap sets both back to Joined.
        row(members.recyclerListView, 0).findViewById(R.id.BlockUnblockJSL).performClick();
        AppTest.idle();
        assertEquals("Blocked", read("joinedgroupsforteachersMI/" + forTeacher + "/status").getValue());
        assertEquals("Blocked", read("joinedgroupsMI/" + forStudent + "/status").getValue());
        assertTrue(texts(members.recyclerListView).contains("Unblock"));
        row(members.recyclerListView, 0).findViewById(R.id.BlockUnblockJSL).performClick();
        AppTest.idle();
        assertEquals("Joined", read("joinedgroupsforteachersMI/" + forTeacher + "/status").getValue());
        assertEquals("Joined", read("joinedgroupsMI/" + forStudent + "/status").getValue());

        // The older members screen, built from the same intent, lists the one member; once
        // destroyed, a later push must not reach its adapter.
        ActivityController<JoinedStudentList> joined = Robolectric.buildActivity(JoinedStudentList.class, intent).setup();
        AppTest.idle();
        assertEquals(1, joined.get().myAdapter.getItemCount());
        joined.pause().stop().destroy();
        push("joinedgroupsMI", "groupkey", group, "joineename", "Student Two", "status", "Joined");
        AppTest.idle();
        assertEquals("a closed list hears no more", 1, joined.get().myAdapter.getItemCount());
    }

    @Test
    public void chapterTaughtAddsAChapterThatTheListShows() {
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        GroupPostingMain page = page(group, "Physics XI");
        page.findViewById(R.id.ChapterTaughtgpm).performClick();
        // Built from the intent GroupPostingMain starts, so it receives the group's key and name
        // the same way the app passes them.
        ActivityController<ChapterTaught> controller = Robolectric.buildActivity(ChapterTaught.class, shadowOf(page).getNextStartedActivity()).setup();
        ChapterTaught chapters = controller.get();
        assertEquals("Physics XI", chapters.GroupName.getText().toString());
        chapters.ChapterName.setText("Optics");
        chapters.ChapterTaughtDetails.setText("Reflection and refraction");
        // Finds the button by its visible text instead of by id.
        click(chapters, "Add Chapter");
        AppTest.idle();
        DataSnapshot chapter = read("chaptertaught").getChildren().iterator().next();
        assertEquals(group, chapter.child("groupkey").getValue());
        assertEquals("Optics", chapter.child("chapter").getValue());
        assertEquals("Reflection and refraction", chapter.child("chapterdetails").getValue());
        assertTrue(chapter.child("date").exists() && chapter.child("time").exists());
        List<String> shown = texts(chapters.recyclerListView);
        // One chapter row gives three texts: its number such as "1. ", the chapter and the
        // details.
        assertEquals(shown.toString(), 3, shown.size());
        assertTrue(shown.toString(), shown.get(0).startsWith("1. ") && shown.contains("Optics") && shown.contains("Reflection and refraction"));

        // After destroy, a new chapter for the group must not be added to the adapter, so the
        // screen's listener is no longer attached.
        controller.pause().stop().destroy();
        push("chaptertaught", "groupkey", group, "chapter", "Waves");
        AppTest.idle();
        assertEquals("a closed screen hears no more", 1, chapters.myAdapter.getItemCount());
    }

    @Test
    public void feedbackTabListsTheCommentsStudentsSentToThisTeachersGroupsAndClosedTabsHearNoMore() {
        String group = group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM");
        // Has another teacher's creatorkey, so the feedback tab must leave it out.
        push("commentfeedback", "comment", "For another teacher", "creatorkey", "-otherteacher", "commentingroup", "Other");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        prefs.edit().putString("key", "-student").putString("name", "Student One").putString("contact", "9000000002")
                .putString("email", "s1@mail.example").commit();
        ViewJoinedMainActivity student = Robolectric.buildActivity(ViewJoinedMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewJoinedMainActivity.class)
                .putExtra("KEY_Group", group).putExtra("Name_Group", "Physics XI").putExtra("KEY_Creator", key)
                .putExtra("BelongsTo_Group", "Teacher One")).setup().get();
        AppTest.idle();
        student.EditMessage5.setText("Please explain Optics again");
        student.findViewById(R.id.btnsendvj).performClick();
        prefs.edit().putString("key", key).putString("name", "Teacher One").putString("contact", "9000000001").putString("email", email).commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TabFeedback3 feedback = tab(main, TabFeedback3.class);
        List<String> shown = texts(feedback.recyclerListView);
        // Exactly one feedback row, giving four texts, so the other teacher's comment is excluded.
        assertEquals(shown.toString(), 4, shown.size());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Class/Batch: Physics XI", "Please explain Optics again",
                "By: Student One, 9000000002, s1@mail.example")));

        TabCreated2 created = tab(main, TabCreated2.class);
        assertEquals(1, created.myAdapter.getItemCount());
        // After destroy, neither a new group nor a new comment reaches either tab's adapter.
        controller.pause().stop().destroy();
        group("Chemistry XII", "Tue,02-Jan-2024,10:00:00 AM");
        push("commentfeedback", "comment", "Late comment", "creatorkey", key, "commentingroup", "Physics XI");
        AppTest.idle();
        assertEquals(1, created.myAdapter.getItemCount());
        assertEquals(1, feedback.myAdapter.getItemCount());
    }

    @Test
    public void emptyFieldsShowTheirToastAndWriteNothing() throws Exception {
        // An empty name shows a toast and opens no confirm dialog.
        CreateGroup create = Robolectric.buildActivity(CreateGroup.class).setup().get();
        create.findViewById(R.id.btnCreateGroup).performClick();
        assertEquals("Enter Name of Group", AppTest.toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GroupPostingMain page = page(group("Physics XI", "Mon,01-Jan-2024,10:00:00 AM"), "Physics XI");
        page.findViewById(R.id.btnsendgpm).performClick();
        assertEquals("Please enter Batch Name", AppTest.toast());
        page.EditForBatch5.setText("Batch A");
        page.findViewById(R.id.btnsendgpm).performClick();
        assertEquals("Please enter Message", AppTest.toast());
        page.EditMessage5.setText("Syllabus");
        // Putting the post-pick label text here makes send ask for attachment details without a
        // real pick.
        page.AttachmentBrowser5.setText("File Selected now Click Send button");
        page.findViewById(R.id.btnsendgpm).performClick();
        assertEquals("Please enter attachment details", AppTest.toast());

        page.findViewById(R.id.ChapterTaughtgpm).performClick();
        ChapterTaught chapters = Robolectric.buildActivity(ChapterTaught.class, shadowOf(page).getNextStartedActivity()).setup().get();
        click(chapters, "Add Chapter");
        assertEquals("Please enter Chapter Name", AppTest.toast());
        chapters.ChapterName.setText("Optics");
        click(chapters, "Add Chapter");
        assertEquals("Please enter details of topics taught", AppTest.toast());
        AppTest.idle();
        // None of the empty sends wrote a post or a chapter, and only the seeded group exists.
        assertFalse(read("usersMI").exists() || read("chaptertaught").exists());
        assertEquals(1, count("CreatedGroupsMI"));
    }

    // ---- helpers ----

    /** Opens the post at position, taps Delete and says YES. */
    private static void deletePost(GroupPostingMain page, int position) {
        // The row is tapped first, before its Delete button, and YES confirms the delete.
        View row = row(page.recyclerListView, position);
        row.performClick();
        row.findViewById(R.id.DeleteButtongp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
    }

    private GroupPostingMain page(String group, String name) {
        // Uses the same extras the Created tab sends when it opens a group, with the joining
        // status fixed at "Open".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPostingMain.class).putExtra("KEY_Group", group)
                .putExtra("Name_Group", name).putExtra("Current_JoiningStatus", "Open");
        GroupPostingMain page = Robolectric.buildActivity(GroupPostingMain.class, intent).setup().get();
        AppTest.idle();
        return page;
    }

    /**
     * Clicks the first view in the window whose text matches; if none matches, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void createGroup(CreateGroup create, String name) {
        ((EditText) create.findViewById(R.id.ETnameofgrouptobecreated)).setText(name);
        create.findViewById(R.id.btnCreateGroup).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the exact success text, including its trailing space. The reset that follows
        // stops the next createGroup from seeing this old toast and going on too early.
        AppTest.waitUntil(() -> "Created Group, Successfully ! ".equals(AppTest.toast()));
        ShadowToast.reset();
    }

    private Map<String, String> owner() {
        // Exactly one owner row must exist for this email; otherwise the assert fails before any
        // field is read.
        List<Map<String, String>> rows = AppTest.rows("SELECT * FROM UserActivateDeactivate WHERE email=? AND GroupOwnerUser='Owner'", email);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** A group of this teacher as CreateGroup writes it; returns its key. */
    private String group(String name, String createdon) {
        // Each call makes a separate group with its own push key; two groups with the same name do
        // not overwrite each other.
        return push("CreatedGroupsMI", "creatorkey", key, "creatorname", "Teacher One", "groupname", name,
                "createdon", createdon, "grouptype", "public", "joiningstatus", "Open");
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException.
     * LinkedHashMap keeps the pairs in the order given, and the new push key is returned.
     */
    private static String push(String path, String... keysAndValues) {
        Map<String, Object> value = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) value.put(keysAndValues[i], keysAndValues[i + 1]);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path).push();
        ref.setValue(value);
        return ref.getKey();
    }

    private static String post(ViewJoinedMessage message) {
        // Writes the whole ViewJoinedMessage object as one post under usersMI, and returns its
        // push key for later reads and deletes.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("usersMI").push();
        ref.setValue(message);
        return ref.getKey();
    }

    /** Keeps a small file in the Storage stand-in; returns its download URL. */
    private static String storedFile(String name) throws Exception {
        File file = File.createTempFile(name, ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes());
        }
        // The one-slot array lets the anonymous listener hand the URL back; if the upload never
        // succeeds, null is returned.
        final String[] url = new String[1];
        FirebaseStorage.getInstance().getReference().child(name).putFile(Uri.fromFile(file))
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                        url[0] = snapshot.getDownloadUrl().toString();
                    }
                });
        AppTest.idle();
        return url[0];
    }

    /** The value at a path of the Firebase stand-in, read as the app reads it. */
    private static DataSnapshot read(String path) {
        // The snapshot is captured through a one-slot array and is only present if the listener
        // ran during AppTest.idle; a cancelled read leaves it null.
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppTest.idle();
        return out[0];
    }

    private static int count(String path) {
        // Counts only the direct children at the path; their contents are not looked at.
        int n = 0;
        for (DataSnapshot ignored : read(path).getChildren()) n++;
        return n;
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Idles first so the activity's fragments are attached; if no fragment of the type is
        // found, an AssertionError names it.
        AppTest.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static View row(RecyclerView list, int position) {
        // A position with no laid-out holder gives null and a NullPointerException.
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list) {
        AppTest.idle();
        // An exact 1080 by 4000 size gives the list room to bind every row the tests use; rows
        // past that height would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The visible texts of a list's rows, in order. */
    private static List<String> texts(RecyclerView list) {
        layOut(list);
        List<String> out = new ArrayList<>();
        // Walks every adapter position, so all rows must fit the forced layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            collect(list.findViewHolderForAdapterPosition(i).itemView, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped together with all its children, so texts inside an invisible
        // group are never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so a label such as Delete shows up in the list; empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
