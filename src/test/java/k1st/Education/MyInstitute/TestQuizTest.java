/*
 * Robolectric tests that drive the teacher's test-creation screen, the student's answer sheet, the
 * closed-test answer review and the My Test lists, then check what reached MySQL through
 * AppTest.rows and what the local DBManager kept. The static helpers below are the app's own steps
 * and must run in order: buildAnswerKey before send, createAndOpenTest before openAnswerSheet, and
 * answer before submit. Most expected marks come from one trace: Q1 A vs a +4, Q2 c vs b -1, Q3
 * blank 0, Q4 d +4. That gives Physics 3/8, Maths 4/8 and 7/16 in all.
 */
package k1st.Education.MyInstitute;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static k1st.Education.MyInstitute.TaskTest.post;
import static k1st.Education.MyInstitute.TaskTest.row;
import static k1st.Education.MyInstitute.TaskTest.studentPage;
import static k1st.Education.MyInstitute.TaskTest.taskKey;
import static k1st.Education.MyInstitute.TaskTest.teacherPage;
import static k1st.Education.MyInstitute.TaskTest.text;
import static k1st.Education.MyInstitute.TaskTest.type;
import static k1st.Education.MyInstitute.TaskTest.usersMI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests with an answer key: create, take, answer sheet, My Test. The test used throughout has two
 * subjects of two questions each, key "a b | c d", +4/-1 a question; the student answers "A c | (none) d".
 */
@RunWith(RobolectricTestRunner.class)
public class TestQuizTest {
    /**
     * The upper-case "A" is paired with the lower-case "a" asserted in testanswerkey, so the key
     * is checked to be stored in lower case.
     */
    static final String[] KEY = {"A", "b", "c", "d"};
    /**
     * Index i is typed into answer-sheet row i; the empty third entry is the unattempted question,
     * kept locally as "na" and shown as "--" in the review.
     */
    static final String[] ANSWERS = {"A", "c", "", "d"};
    /**
     * Group key from the signed-in teacher; tests join it with the task key, in either order, to
     * build row keys.
     */
    private String group;

    @Before
    public void setUp() {
        // Each test starts from a freshly signed-in teacher and that teacher's group.
        group = TaskTest.signInTeacher();
    }

    @Test
    public void createdTestWritesItsAnswerKeyAndSubjects() {
        GroupPostingMain teacher = teacherPage(group);
        teacher.findViewById(R.id.CreateTestgpm).performClick();
        // The quiz screen is built from the intent that Create Test started, so the extras the
        // teacher page passes are covered too.
        TaskAllotmentTestQuiz quiz = Robolectric.buildActivity(TaskAllotmentTestQuiz.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
        buildAnswerKey(quiz);
        // Send shows as visible once the answer key has been built.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btnAllotTask).getVisibility());
        send(quiz);

        ViewJoinedMessage post = post();
        assertEquals("TestCreated", post.getTaskstatus());
        assertEquals("Test", post.getTasktype());
        // Four is two subjects times two questions per subject.
        assertEquals("4", post.getTotalque());
        assertEquals("2", post.getNoofsubjects());
        assertEquals("open", post.getChallengestatus());
        String task = taskKey();
        // Key rows are looked up by group plus task key, and each row's groupkeytaskkeyqn adds the
        // question number on the end.
        List<Map<String, String>> key = AppTest.rows("SELECT qn, ans, plus, minus, subject, groupkeytaskkeyqn FROM testanswerkey WHERE groupkeytaskkey=? ORDER BY id", group + task);
        assertEquals(4, key.size());
        assertEquals("{qn=1, ans=a, plus=4, minus=1, subject=Physics, groupkeytaskkeyqn=" + group + task + "1}", key.get(0).toString());
        assertEquals("Maths", key.get(2).get("subject"));
        Map<String, String> subjects = AppTest.rows("SELECT sub1, sub2, sub3 FROM taskdetailssubjects WHERE taskkeygroupkey=?", task + group).get(0);
        // The subjects row uses task plus group, the reverse order; sub3 stays null for a
        // two-subject test.
        assertEquals("{sub1=Physics, sub2=Maths, sub3=null}", subjects.toString());

        View studentRow = row(studentPage(group).recyclerListView, 0);
        assertEquals(View.VISIBLE, studentRow.findViewById(R.id.TestNotStartedTV).getVisibility());
        // Before the teacher opens the test, the student sees Not Started and no Submit button.
        assertEquals(View.GONE, studentRow.findViewById(R.id.SubmitTaskvj).getVisibility());
    }

    @Test
    public void createTestRefusesAMissingField() {
        TaskAllotmentTestQuiz quiz = Robolectric.buildActivity(TaskAllotmentTestQuiz.class, new Intent().putExtra("Key_group", group)).setup().get();
        quiz.findViewById(R.id.btncreateAnswerkey).performClick();
        // The checks run in a fixed order, so each click shows only the first missing field.
        assertEquals("Please enter Total Number of Questions Per Subject", AppTest.toast());
        type(quiz, R.id.TaskTotalQue, "2");
        quiz.findViewById(R.id.btncreateAnswerkey).performClick();
        assertEquals("Please select number of subjects from list, it can not be zero", AppTest.toast());
        ((Spinner) quiz.findViewById(R.id.NoOfSubjects)).setSelection(2);
        // Idling lets the spinner's selection handler run before the subject fields are typed
        // into.
        AppTest.idle();
        type(quiz, R.id.subject1, "Physics");
        quiz.findViewById(R.id.btncreateAnswerkey).performClick();
        assertEquals("Please enter Name of 2nd Subject", AppTest.toast());
        type(quiz, R.id.subject2, "Maths");
        quiz.findViewById(R.id.btncreateAnswerkey).performClick();
        // With the key grid built but left empty, Send reports the first blank answer.
        type(quiz, R.id.TaskTotalQue, "");
        quiz.findViewById(R.id.btnAllotTask).performClick();
        assertEquals("Please enter answer to Q.N. 1", AppTest.toast());
        // No message was posted after any of the refused steps.
        assertTrue(usersMI().isEmpty());
    }

    @Test
    public void takenTestIsMarkedFromTheKeyPerSubject() {
        String task = createAndOpenTest(group);
        ViewJoinedMainActivity page = studentPage(group);
        TaskSubmissionTestQuiz sheet = openAnswerSheet(page);
        assertEquals(4, sheet.recyclerListView.getChildCount());
        answer(sheet);
        sheet.findViewById(R.id.btnSubmitTaskTQ).performClick();
        // A Submit press before the time taken is entered first saves the typed answers one
        // question at a time.
        assertTrue(AppTest.toast().startsWith("Please wait ....\nUpdating answer of Que.1"));
        // One second of looper time lets the delayed answer updates finish before the next press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sheet.findViewById(R.id.btnSubmitTaskTQ).performClick();
        assertEquals("Please enter time taken", AppTest.toast());
        DBManager local = new DBManager(RuntimeEnvironment.getApplication()).open();
        Cursor sheetRows = local.fetch(group + task);
        StringBuilder kept = new StringBuilder();
        // Column 3 holds the key answer and column 6 the student's; "A" comes back as "a" and the
        // blank answer as "na".
        for (sheetRows.moveToPosition(-1); sheetRows.moveToNext(); )
            kept.append(sheetRows.getString(3)).append('=').append(sheetRows.getString(6)).append(' ');
        sheetRows.close();
        local.close();
        assertEquals("a=a b=c c=na d=d ", kept.toString());

        // Reopening reloads the answers from the local sheet; the "na" of Q3 shows as an empty
        // field.
        sheet = openAnswerSheet(page);
        assertEquals("c", text(sheet.recyclerListView.getChildAt(1), R.id.youransTSTQ));
        assertEquals("", text(sheet.recyclerListView.getChildAt(2), R.id.youransTSTQ));
        submit(sheet);
        // The result row is keyed by student, group and task; "stuA" is the student that
        // createAndOpenTest adds.
        Map<String, String> result = AppTest.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", "stuA" + group + task).get(0);
        // 7/16 is +4 -1 +0 +4 out of four questions at 4 each; Physics 4-1=3, Maths 0+4=4, each
        // out of 2x4=8.
        assertEquals("7/16", result.get("marks"));
        assertEquals("7", result.get("totalmarks"));
        assertEquals("3", result.get("attemptedquestions"));
        assertEquals("2", result.get("correctquestions"));
        assertEquals("1", result.get("wrongque"));
        assertEquals("3", result.get("sub1marks"));
        assertEquals("4", result.get("sub2marks"));
        assertEquals("8", result.get("maxmarkspersubject"));
        assertEquals("Physics", result.get("sub1"));
        assertEquals("Physics - Attempted: 2, Correct: 1, Wrong: 1, Marks: 3/8\n\nMaths - Attempted: 1, Correct: 1, Wrong: 0, Marks: 4/8",
                result.get("subjectwiseresult"));
        local.open();
        // The local copy of the result is keyed by task plus group.
        Cursor saved = local.fetchtaskdetailsLocal(task + group);
        assertEquals("7/16", saved.getString(saved.getColumnIndex(DatabaseHelper.marks)));
        saved.close();
        local.close();
    }

    @Test
    public void answerSheetRowsKeepTheirAnswersAndABonusCountsInTheTotal() throws Exception {
        String task = createAndOpenTest(group);
        ViewJoinedMainActivity page = studentPage(group);
        answer(openAnswerSheet(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TaskSubmissionTestQuiz sheet = openAnswerSheet(page);
        // One holder rebound from row to row, as scrolling rebinds it.
        TaskSubmissionTestQuizUserAdapter.MyViewHolder holder = sheet.myAdapter.onCreateViewHolder(sheet.recyclerListView, 0);
        sheet.myAdapter.onBindViewHolder(holder, 0);
        sheet.myAdapter.onBindViewHolder(holder, 1);
        // Row 1 is Physics' second question, so the subject header shown for row 0 must be hidden
        // again.
        assertEquals(View.GONE, holder.subject2.getVisibility());
        assertEquals("c", holder.yourAnswer2.getText().toString());
        sheet.myAdapter.onBindViewHolder(holder, 2);
        // Row 2 was left blank, so the "c" bound for row 1 must not remain in the reused field.
        assertEquals("", holder.yourAnswer2.getText().toString());
        holder.yourAnswer2.setText("B");
        sheet.myAdapter.onBindViewHolder(holder, 0);
        sheet.myAdapter.onBindViewHolder(holder, 2);
        // The "B" typed while the holder showed row 2 was saved for row 2 in lower case and comes
        // back after rebinding.
        assertEquals("b", holder.yourAnswer2.getText().toString());
        DBManager local = new DBManager(RuntimeEnvironment.getApplication()).open();
        Cursor rows = local.fetch(group + task);
        StringBuilder kept = new StringBuilder();
        for (rows.moveToPosition(-1); rows.moveToNext(); ) kept.append(rows.getString(6)).append(' ');
        rows.close();
        assertEquals("a c b d ", kept.toString());

        // Q.2 made a bonus, as a bonus decision leaves the key on the device; the first submit finds no server.
        local.UPDATERresultAfterChallengeReviewed(group + task + "2", "Bonus", 1);
        local.close();
        // Port 1 on the loopback address has nothing listening, so the first submit fails and must
        // leave the button re-enabled with its Submit label.
        AppTest.dbUrl(sheet, "jdbc:mysql://127.0.0.1:1/myinstitute");
        send(sheet);
        AppTest.waitUntil(() -> sheet.SubmitTaskbutton5.isEnabled());
        assertEquals("Unable to submit Answers, Try Again later", AppTest.toast());
        assertEquals("Submit", sheet.SubmitTaskbutton5.getText().toString());
        // Restores the app's configured database URL so the second submit can succeed.
        AppTest.dbUrl(sheet, RuntimeEnvironment.getApplication().getString(R.string.MySql_DB_URL));
        submit(sheet);
        Map<String, String> result = AppTest.rows("SELECT * FROM taskdetails WHERE studentkeygroupkeytaskkey=?", "stuA" + group + task).get(0);
        // Attempted stays 3 and wrong 1 because the bonus Q2 adds its plus marks without being
        // counted as attempted or wrong.
        assertEquals("11/16 3 1 8 3", result.get("marks") + " " + result.get("attemptedquestions") + " " + result.get("wrongque")
                + " " + result.get("sub1marks") + " " + result.get("sub2marks"));
    }

    @Test
    public void answerSheetShowsKeyAnswerResultAndMarksOnceClosed() {
        createAndOpenTest(group);
        takeTest(group);
        // The same button that opened the test in createAndOpenTest now closes submission.
        row(teacherPage(group).recyclerListView, 0).findViewById(R.id.CloseTaskSubmissiongp).performClick();
        AppTest.idle();
        assertEquals("Submission Closed", post().getTaskstatus());

        ViewJoinedMainActivity page = studentPage(group);
        View post = row(page.recyclerListView, 0);
        assertEquals(View.VISIBLE, post.findViewById(R.id.ViewOMR).getVisibility());
        post.findViewById(R.id.ViewOMR).performClick();
        AppTest.idle();
        TaskSubmissionTestQuizOMR omr = Robolectric.buildActivity(TaskSubmissionTestQuizOMR.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Each row is key answer, student answer, result and marks; the blank Q3 shows "--" and
        // scores 0.
        String[][] shown = {{"a", "a", "Correct", "+4"}, {"b", "c", "Wrong", "-1"}, {"c", "--", "Unattempted", "0"}, {"d", "d", "Correct", "+4"}};
        for (int i = 0; i < shown.length; i++) {
            View q = row(omr.recyclerListView, i);
            assertEquals(String.valueOf(i + 1), text(q, R.id.QuenoTSTQ));
            assertEquals(shown[i][0], text(q, R.id.CorrectAns));
            assertEquals(shown[i][1], text(q, R.id.youransTSTQ));
            assertEquals(shown[i][2], text(q, R.id.Result));
            assertEquals(shown[i][3], text(q, R.id.MarksGiven));
            assertEquals("+4/-1", text(q, R.id.MarkingScheme));
        }
        // Only the first question of each subject carries the subject name: rows 0 and 2.
        assertEquals("Physics", text(row(omr.recyclerListView, 0), R.id.SubjectTSTQOMR));
        assertEquals("Maths", text(row(omr.recyclerListView, 2), R.id.SubjectTSTQOMR));
        assertEquals("7/16", omr.MarksObtained2.getText().toString());
        assertEquals("3", omr.AttemptedQue2.getText().toString());
        assertEquals("2", omr.CorrectQue2.getText().toString());
        assertEquals("1", omr.WrongQue2.getText().toString());
        assertTrue(omr.SubjectWiseDetailsVTSD2.getText().toString().startsWith("Physics - Attempted: 2, Correct: 1, Wrong: 1, Marks: 3/8"));
    }

    @Test
    public void myTestListsTheTakenTestAndOpensItsRankedResult() {
        createAndOpenTest(group);
        ViewJoinedMainActivity page = takeTest(group);
        shadowOf(page).clickMenuItem(R.id.action_MyTest);
        ViewTaskSpecificStudentWiseTestMainActivity tests = Robolectric.buildActivity(
                ViewTaskSpecificStudentWiseTestMainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> tests.recyclerListView.getAdapter() != null);
        assertEquals(1, tests.recyclerListView.getAdapter().getItemCount());
        View mine = row(tests.recyclerListView, 0);
        // In the My Test list this field holds the chapter name, not a student's name.
        assertEquals("Unit Test 1", text(mine, R.id.StudentNameVTSD));
        assertEquals("7/16", text(mine, R.id.MarksVTSD));
        assertEquals("Maths", text(mine, R.id.sub21VTSD));
        assertEquals("4/8", text(mine, R.id.sub2VTSD));

        mine.performClick();
        ViewTaskSpecificDetailsMainActivity results = Robolectric.buildActivity(
                ViewTaskSpecificDetailsMainActivity.class, shadowOf(tests).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> results.recyclerListView.getAdapter() != null);
        View first = row(results.recyclerListView, 0);
        // The results page lists students by rank; Asha, the only taker, is rank 1.
        assertEquals("Rank: 1", text(first, R.id.TaskTypeVTSD));
        assertEquals("Asha", text(first, R.id.StudentNameVTSD));
        assertEquals("Physics", text(first, R.id.sub11VTSD));
        assertEquals("3/8", text(first, R.id.sub1VTSD));
    }

    @Test
    public void myTestRowReusedForAThreeSubjectTestShowsEverySubject() {
        TaskTest.student("stuA", "Asha");
        // The loop inserts one test with one subject and one with three, each naming all three
        // subjects, so only NoOfSubject can decide which subject views show.
        for (int subjects = 1; subjects <= 3; subjects += 2)
            AppTest.rows("INSERT INTO taskdetails (tasktype,chaptername,studentkeygroupkey,marks,NoOfSubject,sub1,sub2,sub3,sub1marks,sub2marks,sub3marks,maxmarkspersubject) "
                    + "VALUES ('Test',?,?,'12/24',?,'Physics','Maths','Chemistry',4,4,4,8)", "Unit " + subjects, "stuA" + group, subjects);
        ViewTaskSpecificStudentWiseTestMainActivity tests = Robolectric.buildActivity(ViewTaskSpecificStudentWiseTestMainActivity.class,
                new Intent().putExtra("Key_group", group)).setup().get();
        AppTest.waitUntil(() -> tests.recyclerListView.getAdapter() != null);
        View row = TaskTest.reused(tests.recyclerListView.getAdapter(), tests.recyclerListView, 0, 1);
        // The returned row shows Unit 3, the three-subject test, so its second and third subject
        // views must be visible.
        assertEquals("Unit 3 Chemistry 4/8", text(row, R.id.StudentNameVTSD) + " " + text(row, R.id.sub31VTSD) + " " + text(row, R.id.sub3VTSD));
        for (int id : new int[]{R.id.sub21VTSD, R.id.sub2VTSD, R.id.sub31VTSD, R.id.sub3VTSD})
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
    }

    // ---- the app's own steps, shared by the tests (and by the challenge tests) ----

    /** Test, two subjects of two questions, Create Answer Key, then the key of KEY at +4/-1. */
    static void buildAnswerKey(TaskAllotmentTestQuiz quiz) {
        ((Spinner) quiz.findViewById(R.id.SpinnerTaskType)).setSelection(1);
        ((Spinner) quiz.findViewById(R.id.NoOfSubjects)).setSelection(2);
        // Idling lets the subject-count spinner show the subject name fields before they are
        // filled.
        AppTest.idle();
        type(quiz, R.id.subject1, "Physics");
        type(quiz, R.id.subject2, "Maths");
        type(quiz, R.id.TaskTotalQue, "2");
        // Create Answer Key builds the answer, plus and minus fields; the loop needs at least the
        // four of two subjects times two questions.
        quiz.findViewById(R.id.btncreateAnswerkey).performClick();
        for (int i = 0; i < KEY.length; i++) {
            quiz.allEds.get(i).setText(KEY[i]);
            quiz.allplus.get(i).setText("4");
            quiz.allminus.get(i).setText("1");
        }
    }

    /** Fills the test's details and presses Send; waits for the key to reach MySQL. */
    static void send(TaskAllotmentTestQuiz quiz) {
        type(quiz, R.id.TaskChapter, "Unit Test 1");
        type(quiz, R.id.TestDate, "01-Jan-2030");
        type(quiz, R.id.TestStartingTime, "09:00 AM");
        type(quiz, R.id.TaskAllottedTime, "60");
        type(quiz, R.id.TaskLastDate, "01-Jan-2030");
        type(quiz, R.id.TaskLastTime, "11:00 AM");
        type(quiz, R.id.EditForBatchTask, "Science");
        type(quiz, R.id.TaskRemark, "All the best");
        // Send first checks the key, as createTestRefusesAMissingField shows.
        quiz.findViewById(R.id.btnAllotTask).performClick();
        // The screen finishing is taken as the sign that the key was written to MySQL.
        AppTest.waitUntil(quiz::isFinishing);
    }

    /** The teacher creates the test and opens it (Open Task on the teacher's page); returns its task key. */
    static String createAndOpenTest(String group) {
        // Built straight from an intent that carries only the group key.
        TaskAllotmentTestQuiz quiz = Robolectric.buildActivity(TaskAllotmentTestQuiz.class, new Intent().putExtra("Key_group", group)).setup().get();
        buildAnswerKey(quiz);
        send(quiz);
        // Pressing this button on the newest teacher post opens the test to students.
        row(teacherPage(group).recyclerListView, 0).findViewById(R.id.CloseTaskSubmissiongp).performClick();
        AppTest.idle();
        // Student Asha joins only after the test exists.
        TaskTest.student("stuA", "Asha");
        return taskKey();
    }

    /** Submit Test on the student's page: the key comes from MySQL into the local answer sheet. */
    static TaskSubmissionTestQuiz openAnswerSheet(ViewJoinedMainActivity page) {
        row(page.recyclerListView, 0).findViewById(R.id.SubmitTaskvj).performClick();
        // The sheet starts only after the key is fetched from MySQL, so the test waits for the
        // intent.
        AppTest.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        TaskSubmissionTestQuiz sheet = Robolectric.buildActivity(TaskSubmissionTestQuiz.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Idling lets the rows of the answer sheet lay out before callers read child views.
        AppTest.idle();
        return sheet;
    }

    static void answer(TaskSubmissionTestQuiz sheet) {
        // Writes into laid-out child views, so all four rows must be on screen.
        for (int i = 0; i < ANSWERS.length; i++)
            ((EditText) sheet.recyclerListView.getChildAt(i).findViewById(R.id.youransTSTQ)).setText(ANSWERS[i]);
    }

    /** Time taken and confidence, Submit, and YES to both questions; waits for the result to be saved. */
    static void submit(TaskSubmissionTestQuiz sheet) {
        send(sheet);
        // The sheet finishing is taken as the sign that the result was saved.
        AppTest.waitUntil(sheet::isFinishing);
    }

    /** Time taken and confidence, Submit, and YES to both questions. */
    private static void send(TaskSubmissionTestQuiz sheet) {
        type(sheet, R.id.TaskTimeTakenSubmitETTQ, "50");
        type(sheet, R.id.TaskSubmitRemarkTQ, "High");
        sheet.findViewById(R.id.btnSubmitTaskTQ).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Student Asha takes the open test with ANSWERS; returns her group page. */
    static ViewJoinedMainActivity takeTest(String group) {
        ViewJoinedMainActivity page = studentPage(group);
        TaskSubmissionTestQuiz sheet = openAnswerSheet(page);
        answer(sheet);
        // The same one-second wait as in the marking test lets the answers save before Submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit(sheet);
        return page;
    }
}
