/*
 * Runs the task flow end to end under Robolectric. A teacher allots a task into the usersMI posts,
 * students submit results that go to MySQL and to a local database, and the result, ranking,
 * history and progress screens read them back. Each test starts with a teacher signed in and a new
 * group key in group. Shared helpers play the app's own steps (open a page, fill a form, switch
 * the signed-in student, lay out a row) and read usersMI so later steps can find the post and its
 * key. Adapter tests rebind one holder across rows to check that reused rows reset their views.
 */
package k1st.Education.MyInstitute;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks other than tests: allot, submit, results and ranks, My Work, the teacher's progress view. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * A group key new to each test, so pages and queries see only this test's task and results.
     */
    private String group;

    @Before
    public void setUp() {
        group = signInTeacher();
    }

    @Test
    public void allottedTaskShowsOnTeacherAndStudentPages() {
        GroupPostingMain teacher = teacherPage(group);
        // The allot button on the teacher's page starts TaskAllotment, and that started intent is
        // used to build it.
        teacher.findViewById(R.id.AllotTaskgpm).performClick();
        TaskAllotment allot = Robolectric.buildActivity(TaskAllotment.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
        fillTask(allot, "20");
        allot.findViewById(R.id.btnAllotTask).performClick();
        AppTest.idle();

        // A successful allot closes the form.
        assertTrue(allot.isFinishing());
        ViewJoinedMessage post = post();
        assertEquals("Allotted", post.getTaskstatus());
        assertEquals(group, post.getGroupkey());
        // Spinner position 1, chosen by fillTask, posts as DPP; with no file picked there is no
        // link.
        assertEquals("DPP", post.getTasktype());
        assertNull(post.getLink());
        // The same post shows on the teacher's page with its status, and on a student page with
        // its submit control.
        assertEquals("Current Status: Task Allotted", text(row(teacher.recyclerListView, 0), R.id.TaskStatusgp));
        View studentRow = row(studentPage(group).recyclerListView, 0);
        assertEquals(post.getMessage(), text(studentRow, R.id.messagevj));
        assertEquals(View.VISIBLE, studentRow.findViewById(R.id.SubmitTaskNTvj).getVisibility());
    }

    @Test
    public void allottedTaskKeepsThePickedFileInStorage() throws Exception {
        // A temp file with content is what the picker hands back as its URI.
        File file = File.createTempFile("sheet", ".pdf");
        file.deleteOnExit();
        Files.write(file.toPath(), "questions".getBytes());
        TaskAllotment allot = Robolectric.buildActivity(TaskAllotment.class, new Intent().putExtra("Key_group", group)).setup().get();
        fillTask(allot, "20");
        allot.findViewById(R.id.AttachmentBrowserTask).performClick();
        // Answers the file-picker activity that the browse button started, as if this file had
        // been chosen.
        shadowOf(allot).receiveResult(shadowOf(allot).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        allot.findViewById(R.id.btnAllotTask).performClick();
        // Once a file is attached, the attachment details become required.
        assertEquals("Please enter attachment details", AppTest.toast());

        type(allot, R.id.AttachDetailsTVTask, "Sheet 1");
        allot.findViewById(R.id.btnAllotTask).performClick();
        AppTest.idle();

        assertTrue(allot.isFinishing());
        ViewJoinedMessage post = post();
        assertEquals("Sheet 1", post.getAttachDetails());
        // The stored link's name starts from the remark "Do all", with its space encoded as %20.
        assertTrue(post.getLink().startsWith("http://127.0.0.1/stand-in-storage/Do%20all-"));
        // Removes the uploaded file afterwards; the assertion expects the delete to have completed
        // already.
        assertTrue(FirebaseStorage.getInstance().getReferenceFromUrl(post.getLink()).delete().isSuccessful());
    }

    @Test
    public void allotTaskRefusesAMissingField() {
        TaskAllotment allot = Robolectric.buildActivity(TaskAllotment.class, new Intent().putExtra("Key_group", group)).setup().get();
        allot.findViewById(R.id.btnAllotTask).performClick();
        // Checks run in order, so the unset task type is reported first and the empty question
        // count next.
        assertEquals("Please select TASK TYPE from list", AppTest.toast());
        fillTask(allot, "");
        allot.findViewById(R.id.btnAllotTask).performClick();
        assertEquals("Please enter Total Number of Questions for this task", AppTest.toast());
        AppTest.idle();
        // Neither refused attempt posted anything.
        assertTrue(usersMI().isEmpty());
    }

    @Test
    public void submittedTaskIsMarkedAndKeptInMySqlAndLocally() throws Exception {
        allotTask(group, "20");
        ViewJoinedMainActivity page = studentPage(group);
        student("stuA", "Asha");
        TaskSubmission submit = openSubmission(page);
        // Validation runs field by field: time taken first, then correct questions, with attempted
        // already filled in.
        submit.findViewById(R.id.btnSubmitTask).performClick();
        assertEquals("Please enter time taken", AppTest.toast());
        type(submit, R.id.TaskTimeTakenSubmitET, "25");
        type(submit, R.id.TaskQueDoneSubmit, "10");
        submit.findViewById(R.id.btnSubmitTask).performClick();
        assertEquals("Please enter number of correct questions", AppTest.toast());
        // With no server the submit says so and can be tried again.
        AppTest.dbUrl(submit, "jdbc:mysql://127.0.0.1:1/myinstitute");
        type(submit, R.id.CorrectQuestionSubmit, "7");
        submit.findViewById(R.id.btnSubmitTask).performClick();
        AppTest.waitUntil(() -> submit.SubmitTaskbutton5.isEnabled());
        assertEquals("Unable to submit, Try Again later", AppTest.toast());
        // The failed attempt leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restores the app's own database URL before the real submission.
        AppTest.dbUrl(submit, RuntimeEnvironment.getApplication().getString(R.string.MySql_DB_URL));
        finishSubmission(submit, "10", "7");

        String taskKey = submit.getIntent().getStringExtra("Task_Key");
        Map<String, String> result = AppTest.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", "stuA" + group + taskKey).get(0);
        // marks is score over maximum: 7 correct and 3 wrong out of 10 attempted give 25, and 20
        // questions give 80, which fits four per correct answer less one per wrong one.
        assertEquals("25/80", result.get("marks"));
        assertEquals("25", result.get("totalmarks"));
        // wrongque is attempted minus correct: 10 − 7 = 3.
        assertEquals("3", result.get("wrongque"));
        assertEquals("Optics", result.get("chaptername"));
        assertEquals("Saved Results ", AppTest.toast());
        DBManager local = new DBManager(RuntimeEnvironment.getApplication()).open();
        // The local copy is keyed by task key followed by group key, while the MySQL key puts the
        // student key first.
        Cursor saved = local.fetchtaskdetailsLocal(taskKey + group);
        assertEquals("25/80", saved.getString(saved.getColumnIndex(DatabaseHelper.marks)));
        saved.close();
        local.close();

        // Clicking submit again on the same post is refused once a result exists.
        row(page.recyclerListView, 0).findViewById(R.id.SubmitTaskNTvj).performClick();
        AppTest.idle();
        assertEquals("This task has already been submitted by you.", AppTest.toast());
    }

    @Test
    public void resultsAreRankedByMarks() {
        allotTask(group, "20");
        ViewJoinedMainActivity page = studentPage(group);
        student("stuA", "Asha");
        finishSubmission(openSubmission(page), "10", "7");
        // Switching student also wipes the local database, so the second submission is not refused
        // as already done.
        student("stuB", "Bala");
        finishSubmission(openSubmission(page), "10", "9");

        ViewTaskSpecificDetailsMainActivity results = openResults(page);
        // stuB, with 9 correct, is row 0 and order 1, and stuA, with 7, is row 1 and order 2.
        assertEquals("Bala", text(row(results.recyclerListView, 0), R.id.StudentNameVTSD));
        assertEquals("Performance Order: 1", text(row(results.recyclerListView, 0), R.id.TaskTypeVTSD));
        assertEquals("Asha", text(row(results.recyclerListView, 1), R.id.StudentNameVTSD));
        assertEquals("Performance Order: 2", text(row(results.recyclerListView, 1), R.id.TaskTypeVTSD));
        // The resubmit control stays hidden while the viewing student's result exists.
        assertEquals(View.GONE, results.findViewById(R.id.Resubmit1VTSD).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.tvEmptyViewVTSD).getVisibility());
    }

    @Test
    public void myWorkListsOwnTasksAndOpensTheirResults() {
        allotTask(group, "20");
        ViewJoinedMainActivity page = studentPage(group);
        student("stuA", "Asha");
        finishSubmission(openSubmission(page), "10", "7");

        shadowOf(page).clickMenuItem(R.id.action_MyWork);
        ViewTaskSpecificStudentWiseNonTestMainActivity work = Robolectric.buildActivity(
                ViewTaskSpecificStudentWiseNonTestMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The wait ends once the screen has set an adapter on its list.
        AppTest.waitUntil(() -> work.recyclerListView.getAdapter() != null);
        // My Work lists the one DPP result; the My Test list below stays empty because no test was
        // taken.
        assertEquals(1, work.recyclerListView.getAdapter().getItemCount());
        View mine = row(work.recyclerListView, 0);
        assertEquals("Optics", text(mine, R.id.StudentNameVTSD));
        // The history row shows the chapter in the name view and the correct count beside the
        // label Solved.
        assertEquals("Solved", text(mine, R.id.CorrectQueVTSD1));
        assertEquals("7", text(mine, R.id.CorrectQueVTSD));
        mine.performClick();
        Intent opened = shadowOf(work).getNextStartedActivity();
        assertEquals(ViewTaskSpecificDetailsMainActivity.class.getName(), opened.getComponent().getClassName());
        // The row opens the result of the task whose key is the usersMI post key.
        assertEquals(taskKey(), opened.getStringExtra("Task_Key"));

        shadowOf(page).clickMenuItem(R.id.action_MyTest);
        ViewTaskSpecificStudentWiseTestMainActivity tests = Robolectric.buildActivity(
                ViewTaskSpecificStudentWiseTestMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> tests.recyclerListView.getAdapter() != null);
        assertEquals(0, tests.recyclerListView.getAdapter().getItemCount());
    }

    @Test
    public void teacherSeesEveryResultAndDeletesOne() {
        allotTask(group, "20");
        ViewJoinedMainActivity page = studentPage(group);
        student("stuB", "Bala");
        finishSubmission(openSubmission(page), "10", "9");
        student("stuA", "Asha");
        finishSubmission(openSubmission(page), "10", "7");

        GroupPostingMain teacher = teacherPage(group);
        // The view button on the teacher's task post opens the progress screen for that task.
        row(teacher.recyclerListView, 0).findViewById(R.id.TaskViewgp).performClick();
        AppTest.idle();
        ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher progress = Robolectric.buildActivity(
                ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> progress.recyclerListView.getAdapter() != null);
        assertEquals(View.GONE, progress.findViewById(R.id.tvEmptyViewVTSD).getVisibility());
        // stuB, with 9 correct, is row 0 and stuA, with 7, is row 1.
        assertEquals("Bala", text(row(progress.recyclerListView, 0), R.id.StudentNameVTSD));
        View asha = row(progress.recyclerListView, 1);
        assertEquals("Asha", text(asha, R.id.StudentNameVTSD));

        // Deleting asks for confirmation first.
        asha.findViewById(R.id.TaskTypeVTSDDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String taskKey = taskKey();
        // The toast marks the end of the delete: only stuA's MySQL row for this task goes, and
        // stuB's stays.
        AppTest.waitUntil(() -> "Deleted Result of : Asha".equals(AppTest.toast()));
        assertTrue(AppTest.rows("SELECT id FROM taskdetails WHERE studentkeygroupkeytaskkey=?", "stuA" + group + taskKey).isEmpty());
        assertEquals(1, AppTest.rows("SELECT id FROM taskdetails WHERE taskkeygroupkey=?", taskKey + group).size());
        AppTest.idle();
        // The list drops the deleted row in place.
        assertEquals(1, progress.recyclerListView.getChildCount());
        assertEquals("Bala", text(progress.recyclerListView.getChildAt(0), R.id.StudentNameVTSD));

        // stuA is still the signed-in student and now has no result, so the results page offers
        // resubmission, which opens TaskSubmission.
        ViewTaskSpecificDetailsMainActivity results = openResults(page);
        AppTest.waitUntil(() -> results.findViewById(R.id.Resubmit1VTSD).getVisibility() == View.VISIBLE);
        results.findViewById(R.id.Resubmit1VTSD).performClick();
        assertEquals(TaskSubmission.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultRowReusedForATestShowsItsMarksAndLabels() {
        Context app = RuntimeEnvironment.getApplication();
        List<ViewTaskSpecificDetailsMessage> results = new ArrayList<>();
        List<ViewTaskSpecificDetailsMessageTeacherDisplay> progress = new ArrayList<>();
        List<ViewTaskSpecificDetailsMessageStudentDisplayHistory> mine = new ArrayList<>();
        // Row 0 is a DPP result and row 1 a test result, each with 25/80 marks, for all four
        // result adapters.
        for (String type : new String[]{"DPP", "Test"}) {
            results.add(new ViewTaskSpecificDetailsMessage(type, "Optics", "30", "25", "20", "10", "ok", "Mon", "t", "g",
                    "s", "tg", "sg", "st", "Mon", "Tue", "Asha", "3", "25/80", "7", 25, "sgt", "25", "80"));
            progress.add(new ViewTaskSpecificDetailsMessageTeacherDisplay(type, "30", "25", "20", "10", "Mon", "t", "g",
                    "Mon", "Tue", "Asha", "3", "25/80", "7", 25, "s", "", 25, 0, 0, 1, 80));
            mine.add(history(type));
        }
        ViewTaskSpecificDetailsUserAdapter all = new ViewTaskSpecificDetailsUserAdapter(app);
        all.setData(results);
        ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter teacher = new ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter(app);
        teacher.setData(progress);
        ViewTaskSpecificStudentWiseNonTestUserAdapter work = new ViewTaskSpecificStudentWiseNonTestUserAdapter(app);
        work.setData(mine);
        ViewTaskSpecificStudentWiseTestUserAdapter tests = new ViewTaskSpecificStudentWiseTestUserAdapter(app);
        tests.setData(mine);
        for (RecyclerView.Adapter<?> adapter : Arrays.<RecyclerView.Adapter<?>>asList(all, teacher, work, tests)) {
            // Binding the test row into a holder first bound to the DPP row must show the test's
            // labels and marks, not leave the DPP layout behind.
            View row = reused(adapter, new FrameLayout(app), 0, 1);
            // Joins the three labels so one assertion checks them all.
            assertEquals("Correct Wrong 25/80", text(row, R.id.CorrectQueVTSD1) + " " + text(row, R.id.WrongQueVTSD1) + " " + text(row, R.id.MarksVTSD));
            assertEquals(View.VISIBLE, row.findViewById(R.id.MarksVTSD).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.MarksVTSD1).getVisibility());
        }
    }

    @Test
    public void myWorkAndMyTestRowsOpenTheirResult() {
        Intent list = new Intent().putExtra("Key_group", group);
        ViewTaskSpecificStudentWiseNonTestMainActivity workScreen = Robolectric.buildActivity(ViewTaskSpecificStudentWiseNonTestMainActivity.class, list).setup().get();
        ViewTaskSpecificStudentWiseTestMainActivity testScreen = Robolectric.buildActivity(ViewTaskSpecificStudentWiseTestMainActivity.class, list).setup().get();
        // The adapters are built on the screens themselves, so a row click starts its activity
        // from that screen.
        ViewTaskSpecificStudentWiseNonTestUserAdapter work = new ViewTaskSpecificStudentWiseNonTestUserAdapter(workScreen);
        work.setData(Collections.singletonList(history("DPP")));
        ViewTaskSpecificStudentWiseTestUserAdapter tests = new ViewTaskSpecificStudentWiseTestUserAdapter(testScreen);
        tests.setData(Collections.singletonList(history("Test")));
        // Each holder is bound twice to row 0 and then clicked.
        reused(work, workScreen.recyclerListView, 0, 0).performClick();
        reused(tests, testScreen.recyclerListView, 0, 0).performClick();
        for (Activity screen : new Activity[]{workScreen, testScreen}) {
            ViewTaskSpecificDetailsMainActivity results = Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            // The results screen builds its header from history's chapter, given-on and due
            // values: Optics, Mon and Tue.
            assertEquals("Chapter: Optics\nGiven On: Mon\nDue Date: Tue", results.TaskDetails5.getText().toString());
        }
    }

    @Test
    public void teacherDeletesOnlyTheChosenResultWhenItIsStoredTwice() {
        String taskKey = AppTest.unique("task");
        ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher screen = Robolectric.buildActivity(ViewTaskSpecificDetailsMainActivityReCalCulateForTeacher.class,
                new Intent().putExtra("Task_Type", "DPP").putExtra("Group_Key", group).putExtra("Task_Key", taskKey)).setup().get();
        List<ViewTaskSpecificDetailsMessageTeacherDisplay> rows = new ArrayList<>();
        // Three rows for one task, with student keys stuAsha, stuBala and stuChitra.
        for (String name : new String[]{"Asha", "Bala", "Chitra"})
            rows.add(new ViewTaskSpecificDetailsMessageTeacherDisplay("DPP", "30", "25", "20", "10", "Mon", taskKey, group,
                    "Mon", "Tue", name, "3", "25/80", "7", 25, "stu" + name, "", 0, 0, 0, 1, 80));
        ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter adapter = new ViewTaskSpecificDetailsReCalculateForTeacherUserAdapter(screen);
        adapter.setData(rows);
        // Stores stuBala's result key twice under Firebase taskdetails, which sets up the
        // duplicate the test name refers to.
        for (int i = 0; i < 2; i++)
            FirebaseDatabase.getInstance().getReference().child("taskdetails").push()
                    .setValue(Collections.singletonMap("studentkeygroupkeytaskkey", "stuBala" + group + taskKey));

        // A holder bound to row 1, the stuBala row, whose delete button is then clicked.
        View bala = reused(adapter, screen.recyclerListView, 1, 1);
        bala.findViewById(R.id.TaskTypeVTSDDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("Deleted Result of : Bala", AppTest.toast());
        // One row goes, and the row that was at position 2 moves up to position 1.
        assertEquals(2, adapter.getItemCount());
        assertEquals("Chitra", text(reused(adapter, screen.recyclerListView, 1, 1), R.id.StudentNameVTSD));
    }

    // ---- the app's own steps, shared by the tests ----

    /** Signs in the teacher, with storage allowed as the pages ask; returns a new group key. */
    static String signInTeacher() {
        AppTest.signIn(AppTest.unique("teacher"), "Teacher", "9000000000", "t@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppTest.unique("group");
    }

    static GroupPostingMain teacherPage(String group) {
        // The extras are those the app passes when a teacher opens a group, with joining open.
        return Robolectric.buildActivity(GroupPostingMain.class, new Intent().putExtra("KEY_Group", group)
                .putExtra("Name_Group", "Class 10").putExtra("Current_JoiningStatus", "open")).setup().get();
    }

    static ViewJoinedMainActivity studentPage(String group) {
        ViewJoinedMainActivity page = Robolectric.buildActivity(ViewJoinedMainActivity.class, new Intent().putExtra("KEY_Group", group)
                .putExtra("Name_Group", "Class 10").putExtra("BelongsTo_Group", "Teacher").putExtra("KEY_Creator", "teacher")).setup().get();
        // Lets the page load the group's posts before the caller reads rows.
        AppTest.idle();
        return page;
    }

    /** The student now signed in, on a phone of their own: no local answer sheets or results (the Firebase data stays). */
    static void student(String key, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("key", key).putString("name", name).commit();
        RuntimeEnvironment.getApplication().deleteDatabase("ANSWERSHEET_OMR.DB");
    }

    static void fillTask(TaskAllotment allot, String questions) {
        ((Spinner) allot.findViewById(R.id.SpinnerTaskType)).setSelection(1);
        type(allot, R.id.TaskChapter, "Optics");
        type(allot, R.id.TaskTotalQue, questions);
        type(allot, R.id.TaskAllottedTime, "30");
        type(allot, R.id.TaskLastDate, "01-Jan-2030");
        type(allot, R.id.TaskLastTime, "10:00 AM");
        type(allot, R.id.EditForBatchTask, "Physics");
        type(allot, R.id.TaskRemark, "Do all");
    }

    /** The teacher allots a DPP of the given number of questions to the group. */
    static void allotTask(String group, String questions) {
        // Opened directly with the group extra, not from the teacher's page.
        TaskAllotment allot = Robolectric.buildActivity(TaskAllotment.class, new Intent().putExtra("Key_group", group)).setup().get();
        fillTask(allot, questions);
        allot.findViewById(R.id.btnAllotTask).performClick();
        // Idling lets the post be written before callers open pages.
        AppTest.idle();
    }

    /** Submit Task on the student's page (first post) opens TaskSubmission. */
    static TaskSubmission openSubmission(ViewJoinedMainActivity page) {
        row(page.recyclerListView, 0).findViewById(R.id.SubmitTaskNTvj).performClick();
        // The click starts TaskSubmission, and that intent builds it so the task extras carry
        // over.
        AppTest.idle();
        return Robolectric.buildActivity(TaskSubmission.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    static void finishSubmission(TaskSubmission submit, String attempted, String correct) {
        // Fills the form with 25 minutes taken and the remark "ok"; the caller picks the attempted
        // and correct counts.
        type(submit, R.id.TaskTimeTakenSubmitET, "25");
        type(submit, R.id.TaskQueDoneSubmit, attempted);
        type(submit, R.id.CorrectQuestionSubmit, correct);
        type(submit, R.id.TaskSubmitRemark, "ok");
        submit.findViewById(R.id.btnSubmitTask).performClick();
        // The form finishes only after a successful save, so waiting on isFinishing waits out the
        // network work.
        AppTest.waitUntil(submit::isFinishing);
    }

    /** View Result on the student's page (first post). */
    static ViewTaskSpecificDetailsMainActivity openResults(ViewJoinedMainActivity page) {
        row(page.recyclerListView, 0).findViewById(R.id.ViewTaskvj).performClick();
        AppTest.idle();
        ViewTaskSpecificDetailsMainActivity results = Robolectric.buildActivity(
                ViewTaskSpecificDetailsMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Results load asynchronously, and the adapter appearing ends the wait.
        AppTest.waitUntil(() -> results.recyclerListView.getAdapter() != null);
        return results;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A result of the student's history (My Work, My Test): one subject, 25 marks of 80. */
    static ViewTaskSpecificDetailsMessageStudentDisplayHistory history(String type) {
        // The 25 and "25/80" values here match the marks the adapter tests expect to see.
        return new ViewTaskSpecificDetailsMessageStudentDisplayHistory(type, "30", "25", "20", "10", "Mon", "t", "g", "Mon", "Tue",
                "Optics", "3", "25/80", "7", 25, "", 25, 0, 0, 1, 80, "Physics", null, null);
    }

    /** One holder of the adapter bound to row from, then reused for row to, as scrolling reuses it; returns its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View reused(RecyclerView.Adapter adapter, ViewGroup parent, int from, int to) {
        // viewType 0 is passed for every adapter. Binding one holder twice is what scrolling does
        // when a row leaves and another takes its holder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, from);
        adapter.onBindViewHolder(holder, to);
        return holder.itemView;
    }

    static View row(RecyclerView list, int position) {
        // Unlike StudentTest's fixed layout, this scrolls and idles, which brings the position
        // into view for lists already inside a laid-out activity.
        list.scrollToPosition(position);
        AppTest.idle();
        // Throws if the position still has no holder after idling.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The usersMI posts, as the app reads them. */
    static List<DataSnapshot> usersMI() {
        final List<DataSnapshot> posts = new ArrayList<>();
        // Reads the whole usersMI node, not one group's posts, so callers rely on it holding this
        // test's posts alone.
        FirebaseDatabase.getInstance().getReference().child("usersMI").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) posts.add(child);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling runs the single-value callback before the list is returned.
        AppTest.idle();
        return posts;
    }

    static ViewJoinedMessage post() {
        // The first post, mapped to the app's message class.
        return usersMI().get(0).getValue(ViewJoinedMessage.class);
    }

    static String taskKey() {
        // The first post's generated key, which the app uses as the task key.
        return usersMI().get(0).getKey();
    }
}
