/*
 * Robolectric tests of challenging a test answer and of the review that follows. Each test seeds
 * three stores in the form the screens write them: the device's DBManager tables, Firebase
 * "usersMI" posts, and the MySQL tables challanged, Challangedcount and taskdetails. The student
 * side opens the answer sheet and then ChallengeAns to file a challenge, or ChallengeAnsReview to
 * see a decision and rescore. The teacher side goes from GroupPostingMain to
 * ChallengeAddressedList to ChallengeAddressedQN to record a decision. Every key in every store is
 * built from the per-instance group and task values, so rows left by other tests or runs never
 * match.
 */
package k1st.Education.MyInstitute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so each test gets its own group and task keys.
     */
    private final String group = AppTest.unique("g");
    /**
     * Not final, because teachersPage replaces it with the Firebase push key so that the post and
     * the MySQL rows share one task key.
     */
    private String task = AppTest.unique("t");

    /** The student's sheet of a submitted 3-question test (key a, b, c; +4/-1), as DownloadQuestionsForTest
     *  and TaskSubmissionTestQuiz leave it on the device. */
    private void answerSheet(String... yourAns) {
        // Each question row is keyed group+task+number and starts with the challenge flag "no".
        // Scoring against key a, b, c with answers a, c, na gives +4 for Q1, -1 for Q2 and nothing
        // for the unattempted Q3, so the summary row holds 3/12: attempted 2, correct 1, wrong 1.
        DBManager db = new DBManager(app).open();
        String[] key = {"a", "b", "c"};
        for (int i = 0; i < 3; i++)
            db.insert(group + task, "" + (i + 1), key[i], "4", "1", yourAns[i], group + task + (i + 1), "no", "Physics", 0);
        db.insertlocaltask("30", "20", "3", "2", "01-Jan,10:00 AM", task + group, "Mon,01-Jan-2024,09:00 AM",
                "02-Jan-2024", "Ravi", "1", "3/12", "1", "3", "Physics - Attempted: 2, Correct: 1, Wrong: 1, Marks: 3/12");
        db.close();
    }

    /** The answer sheet screen, opened as ViewJoinedUserAdapter's "View Answersheet" opens it. */
    private ActivityController<TaskSubmissionTestQuizOMR> answerSheetScreen(String challengeStatus) {
        // Challenge_Status decides whether the sheet lets a question be challenged: "open" allows
        // it and "closed" refuses it.
        Intent intent = new Intent(app, TaskSubmissionTestQuizOMR.class).putExtra("Task_Type", "Test")
                .putExtra("Chapter_Name", "Optics").putExtra("Time_Allotted", "30").putExtra("Total_Questions", "3")
                .putExtra("No_of_Subjects", "1").putExtra("Group_Key", group).putExtra("Task_Key", task)
                .putExtra("Task_GivenOn", "Mon,01-Jan-2024,09:00 AM").putExtra("Task_DueOn", "02-Jan-2024")
                .putExtra("Challenge_Status", challengeStatus);
        return Robolectric.buildActivity(TaskSubmissionTestQuizOMR.class, intent).setup();
    }

    /**
     * Measures and lays out the list on each call, so a holder exists even after the data changed.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the target class, then builds that screen with the started intent so its extras
     * arrive intact.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Row positions start at 0, so position 1 is Q2.
     */
    private ChallengeAns challenge(TaskSubmissionTestQuizOMR sheet, int position, String answer, String details) {
        row(sheet.recyclerListView, position).findViewById(R.id.ChellangeOMR).performClick();
        ChallengeAns screen = next(sheet, ChallengeAns.class);
        screen.CorrectAnsET.setText(answer);
        screen.ChallengeDetails.setText(details);
        screen.findViewById(R.id.Submitbtn).performClick();
        return screen;
    }

    @Test
    public void studentChallengesAnAnswer() {
        AppTest.signIn(AppTest.unique("s"), "Ravi", "9000000001", "ravi@example.com");
        answerSheet("a", "c", "na");
        ActivityController<TaskSubmissionTestQuizOMR> sheet = answerSheetScreen("open");

        // Q2's key is b and the student answered c, so the screen reports the student's answer as
        // Wrong.
        ChallengeAns screen = challenge(sheet.get(), 1, "c", "Both b and c fit the figure");
        assertEquals("Wrong", screen.Result2.getText().toString());
        String qn = group + task + "2";
        // Each round advances the looper clock by 200 ms, so the delayed close fires within a few
        // rounds.
        AppTest.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen closes 1 s after the save
            return screen.isFinishing();
        });
        assertEquals("Challenge logged  Successfully ", AppTest.toast());

        // Back on the answer sheet the question is marked challenged.
        sheet.pause().resume();
        AppTest.idle();
        assertEquals("View Status", text(row(sheet.get().recyclerListView, 1), R.id.ChellangeOMR));
        assertEquals("Challenge", text(row(sheet.get().recyclerListView, 0), R.id.ChellangeOMR));
        // One holder rebound from row to row, as scrolling rebinds it, shows each row's own header and label.
        TaskSubmissionTestQuizOMRUserAdapter adapter = sheet.get().myAdapter;
        // Binding one holder to several rows catches text, visibility or colour that would
        // otherwise carry over from the previous row.
        TaskSubmissionTestQuizOMRUserAdapter.MyViewHolder holder = adapter.onCreateViewHolder(sheet.get().recyclerListView, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.subject2.getVisibility());
        assertEquals("View Status", holder.ChellangeAns2.getText().toString());
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Challenge", holder.ChellangeAns2.getText().toString());
        assertEquals(app.getResources().getColor(R.color.Orange), holder.ChellangeAns2.getCurrentTextColor());
        // Columns 8 to 10 of Q2's device row now hold the flag "yes", the suggested answer and the
        // details.
        DBManager db = new DBManager(app).open();
        Cursor c = db.fetch(group + task);
        c.moveToPosition(1);
        assertEquals("yes c Both b and c fit the figure", c.getString(8) + " " + c.getString(9) + " " + c.getString(10));
        c.close();
        db.close();

        // A second student challenges the same question: the count goes up.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("name", "Asha").commit();
        ChallengeAns second = Robolectric.buildActivity(ChallengeAns.class, screen.getIntent()).setup().get();
        second.CorrectAnsET.setText("c");
        second.ChallengeDetails.setText("See page 12");
        second.findViewById(R.id.Submitbtn).performClick();
        // The wait ends only when the existing count row reaches 2, which shows that a repeat
        // challenge increments the count instead of adding a second count row.
        AppTest.waitUntil(() -> AppTest.rows("SELECT id FROM Challangedcount WHERE groupkeytaskkeyqn=? AND challengecount=2", qn).size() == 1);

        // Ordering by id puts the first challenge first.
        List<Map<String, String>> challenges = AppTest.rows("SELECT suggestedans,explanation,challengedby FROM challanged WHERE groupkeytaskkeyqn=? ORDER BY id", qn);
        assertEquals("{suggestedans=c, explanation=Both b and c fit the figure, challengedby=Ravi}", challenges.get(0).toString());
        assertEquals("Asha", challenges.get(1).get("challengedby"));
        // The count row stays pending, with the key answer b, no updated answer and no reviews
        // yet.
        assertEquals("{groupkeytaskkey=" + group + task + ", challengestatus=pending, qn=2, givenans=b, challengecount=2, updatedans=null, reviewedcount=0}",
                AppTest.rows("SELECT groupkeytaskkey,challengestatus,qn,givenans,challengecount,updatedans,reviewedcount FROM Challangedcount WHERE groupkeytaskkeyqn=?", qn).get(0).toString());
    }

    @Test
    public void challengeIsRefusedWhenClosedByTheTeacherOrIncomplete() {
        AppTest.signIn(AppTest.unique("s"), "Ravi", "9000000001", "ravi@example.com");
        // Tapping the close control on the teacher's post writes the status "closed" to that post
        // in Firebase.
        row(teachersPage().recyclerListView, 0).findViewById(R.id.ChallengeClosegp).performClick();
        AppTest.idle();
        String[] status = new String[1];
        // The post is read back by the task key, which is its push key.
        FirebaseDatabase.getInstance().getReference().child("usersMI").child(task).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                status[0] = snapshot.getValue(ViewJoinedMessage.class).getChallengestatus();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppTest.idle();
        assertEquals("closed", status[0]);

        answerSheet("a", "c", "na");
        // The sheet is opened with the status just read from the post, as it would be for a
        // student.
        TaskSubmissionTestQuizOMR closed = answerSheetScreen(status[0]).get();
        while (shadowOf(closed).getNextStartedActivity() != null) ; // the teacher's page asked for storage permission
        row(closed.recyclerListView, 1).findViewById(R.id.ChellangeOMR).performClick();
        assertEquals("Challenging  question , is CLOSED by your teacher for this test.", AppTest.toast());
        assertEquals(null, shadowOf(closed).getNextStartedActivity());

        // A suggested answer made only of a space is refused the same way as an empty one.
        ChallengeAns screen = challenge(answerSheetScreen("open").get(), 1, " ", "Both b and c fit the figure");
        assertEquals("Please enter answer/option suggested by you ", AppTest.toast());
        screen.CorrectAnsET.setText("c");
        screen.ChallengeDetails.setText("");
        screen.findViewById(R.id.Submitbtn).performClick();
        assertEquals("Please give details in support of your answer ", AppTest.toast());
        // The submit button stays enabled after each refusal, and nothing reaches MySQL.
        assertTrue(screen.Submitbtn1.isEnabled());
        assertEquals(0, AppTest.rows("SELECT id FROM challanged WHERE groupkeytaskkeyqn=?", group + task + "2").size());
    }

    /** Two challenges of a question, by Ravi and Asha, as ChallengeAns writes them. */
    private void challenged(String qn, int reviewedcount, String details) {
        // Uses the same group+task+question key as ChallengeAns. One multi-row insert adds two
        // challenges, and one count row records 2 pending challenges of given answer b, with the
        // supplied review count and details.
        String gtq = group + task + qn;
        AppTest.rows("INSERT INTO challanged (groupkeytaskkeyqn,suggestedans,explanation,challengedby) VALUES (?,?,?,?),(?,?,?,?)",
                gtq, "c", "Both b and c fit the figure", "Ravi", gtq, "c", "See page 12", "Asha");
        AppTest.rows("INSERT INTO Challangedcount (groupkeytaskkey,groupkeytaskkeyqn,challengestatus,qn,givenans,challengecount,details,reviewedcount) VALUES (?,?,'pending',?,'b',2,?,?)",
                group + task, gtq, qn, details, reviewedcount);
    }

    /**
     * Reads the first count row of the question. It throws if that row is missing.
     */
    private Map<String, String> decision(String qn) {
        return AppTest.rows("SELECT challengestatus,updatedans,details,reviewedcount FROM Challangedcount WHERE groupkeytaskkeyqn=?", group + task + qn).get(0);
    }

    /** Waits for the list screen's loads (it loads in onCreate and again in onResume, each into a list of its own). */
    private static void loaded() {
        // The list screen keeps a dialog showing while it loads, so a hidden latest dialog means
        // loading has ended.
        AppTest.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The teacher's page of the group, showing the test's post (its push key is the task key). */
    private GroupPostingMain teachersPage() {
        // The post is stored before the page opens, so the page's first load already shows it with
        // challenges open.
        DatabaseReference post = FirebaseDatabase.getInstance().getReference().child("usersMI").push();
        task = post.getKey();
        post.setValue(new ViewJoinedMessage("Batch A", "Mon,01-Jan-2024,09:00 AM", "Optics test", null, null, null, group,
                "Submission Closed", "Optics", "3", "30", "02-Jan-2024", "Test", "open", "1"));
        GroupPostingMain page = Robolectric.buildActivity(GroupPostingMain.class, new Intent(app, GroupPostingMain.class)
                .putExtra("KEY_Group", group).putExtra("Name_Group", "Class 10").putExtra("Current_JoiningStatus", "open")).setup().get();
        AppTest.idle();
        return page;
    }

    @Test
    public void teacherAddressesChallenges() {
        AppTest.signIn(AppTest.unique("teacher"), "Mr Rao", "9000000002", "rao@example.com");
        GroupPostingMain page = teachersPage();
        challenged("2", 0, null);
        // The challenge control opens ChallengeAddressedList keyed by group+task.
        row(page.recyclerListView, 0).findViewById(R.id.Challengegp).performClick();
        AppTest.idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(group + task, started.getStringExtra("Key_groupkeytaskkey"));
        ActivityController<ChallengeAddressedList> listScreen = Robolectric.buildActivity(ChallengeAddressedList.class, started).setup();
        ChallengeAddressedList list = listScreen.get();
        loaded();
        assertEquals(1, list.recyclerListView.getAdapter().getItemCount());
        View item = row(list.recyclerListView, 0);
        // The row combines the question number with its challenge count.
        assertEquals("Q.N. 2 2 Challenges", text(item, R.id.snQnCAL) + " " + text(item, R.id.snNoOfChallengeCAL));

        item.performClick();
        ChallengeAddressedQN question = next(list, ChallengeAddressedQN.class);
        assertEquals("QN.2,    Given Ans: b", question.QnGivenAns.getText().toString());
        // Waits until both seeded challenges have loaded.
        AppTest.waitUntil(() -> question.recyclerListView.getAdapter().getItemCount() == 2);
        View challenger = row(question.recyclerListView, 0);
        assertEquals("- By : Ravi Suggested Ans: c Both b and c fit the figure", text(challenger, R.id.snQnCAQN) + " "
                + text(challenger, R.id.suggestedansCAQN) + " " + text(challenger, R.id.explanationCAQN));

        question.NewAnswer.setText("c");
        question.NewAnswerDetails.setText("c is right");
        // Accepting stores the status and the new answer, raises reviewedcount from 0 to 1,
        // appends the details after a line break, and then closes the screen.
        question.btnAccept.performClick();
        AppTest.waitUntil(() -> question.isFinishing());
        Map<String, String> decision = decision("2");
        assertEquals("Challenge Accepted c 1", decision.get("challengestatus") + " " + decision.get("updatedans") + " " + decision.get("reviewedcount"));
        assertTrue(decision.get("details").endsWith("\nChallenge Accepted, New answer: c,  Details:c is right"));

        // Back on the list the question shows the decision.
        listScreen.pause().resume();
        loaded();
        assertEquals("Staus:Challenge Accepted", text(row(list.recyclerListView, 0), R.id.snNoOfChallengeStatusCAL));
    }

    @Test
    public void challengeListRowsShowTheirOwnStatusAndStayWhileTheListReloads() throws Exception {
        AppTest.signIn(AppTest.unique("teacher"), "Mr Rao", "9000000002", "rao@example.com");
        // Q2 ends up decided and Q3 stays pending, so reusing a row moves from decided data to
        // pending data.
        challenged("2", 0, null);
        decide("2", "Challenge Accepted", "c", 1);
        challenged("3", 0, null);
        ActivityController<ChallengeAddressedList> listScreen = Robolectric.buildActivity(ChallengeAddressedList.class,
                new Intent(app, ChallengeAddressedList.class).putExtra("Key_groupkeytaskkey", group + task)).setup();
        ChallengeAddressedList list = listScreen.get();
        loaded();

        // A row of the decided question, reused for the pending one, reads pending again (in both of the screen's adapters).
        RecyclerView.Adapter<?> shown = list.recyclerListView.getAdapter();
        TextView status = TaskTest.reused(shown, list.recyclerListView, 0, 1).findViewById(R.id.snNoOfChallengeStatusCAL);
        // Pending text in black shows that the decided row's status and colour did not carry over.
        assertEquals("Status: pending", status.getText().toString());
        assertEquals(app.getResources().getColor(R.color.black), status.getCurrentTextColor());
        // The constructor takes no new answer, so the field is set directly to make this item
        // count as decided.
        TaskSubmissionTestQuizMessage decided = new TaskSubmissionTestQuizMessage(group + task, "2", "b", "4", "1", group + task + "2", 2, "c", "x", 1);
        Field newAns = TaskSubmissionTestQuizMessage.class.getDeclaredField("challengednewans"); // Firebase fills it through its getter
        newAns.setAccessible(true);
        newAns.set(decided, "c");
        // Feeding the screen's own adapter checks the second adapter the same way.
        list.myAdapter.setData(Arrays.asList(decided, new TaskSubmissionTestQuizMessage(group + task, "3", "b", "4", "1", group + task + "3", 2, "c", "x", 1)));
        assertEquals("Status: pending", text(TaskTest.reused(list.myAdapter, list.recyclerListView, 0, 1), R.id.snNoOfChallengeStatusCAL));

        // On resume the list loads again into a list of its own: the rows on screen stay until the new list is shown.
        challenged("4", 0, null);
        listScreen.pause().resume();
        // A task queued after the reload's AsyncTask on the serial executor runs only once that
        // query is done. While the test thread blocks, the main looper has not shown the new list,
        // so the old adapter must still hold its 2 rows.
        CountDownLatch queried = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queried::countDown); // runs once the reload's query is done
        queried.await();
        assertEquals(2, shown.getItemCount());
        loaded();
        assertEquals(3, list.recyclerListView.getAdapter().getItemCount());
    }

    /** The question screen opened from a row of ChallengeAddressedList, with the extras the list passes. */
    private ChallengeAddressedQN questionScreen(String qn, String details, String reviewedcount) {
        // Passes the same extras the list passes when a row is tapped.
        Intent intent = new Intent(app, ChallengeAddressedQN.class).putExtra("Key_groupkeytaskkeyQN", group + task + qn)
                .putExtra("groupkeytaskkey_1", group + task).putExtra("details", details).putExtra("givenans", "b")
                .putExtra("reviewedcount", reviewedcount).putExtra("qn", qn);
        ChallengeAddressedQN screen = Robolectric.buildActivity(ChallengeAddressedQN.class, intent).setup().get();
        AppTest.waitUntil(() -> screen.recyclerListView.getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void teacherRejectsOrGivesBonusAndEachReviewCountsUp() {
        AppTest.signIn(AppTest.unique("teacher"), "Mr Rao", "9000000002", "rao@example.com");
        challenged("2", 0, null);
        // Q3 has already been reviewed once, so a second review shows how details stack up.
        challenged("3", 1, "Challenge Accepted, New answer: c");

        ChallengeAddressedQN reject = questionScreen("2", null, "0");
        // Rejecting without details is refused with a toast.
        reject.btnReject.performClick();
        assertEquals("Please give details, that why are you rejecting Challenge ", AppTest.toast());
        reject.NewAnswerDetails.setText("b is the only fit");
        reject.btnReject.performClick();
        AppTest.waitUntil(reject::isFinishing);
        Map<String, String> rejected = decision("2");
        // A rejection stores "No Change" as the answer and raises the review count from 0 to 1.
        assertEquals("Challenge Rejected No Change 1", rejected.get("challengestatus") + " " + rejected.get("updatedans") + " " + rejected.get("reviewedcount"));
        assertTrue(rejected.get("details").endsWith("\nChallenge Rejected, New answer: No Change,  Details:b is the only fit"));

        // A second review of an addressed question keeps the earlier details below the new ones.
        ChallengeAddressedQN bonus = questionScreen("3", "Challenge Accepted, New answer: c", "1");
        bonus.NewAnswerDetails.setText("Question was misprinted");
        // A bonus needs an answer. Once given, the count goes from 1 to 2 and the new details sit
        // above a dashed line, with the earlier details below.
        bonus.btnBonus.performClick();
        assertEquals("Please enter Correct Answer", AppTest.toast());
        bonus.NewAnswer.setText("c");
        bonus.btnBonus.performClick();
        AppTest.waitUntil(bonus::isFinishing);
        Map<String, String> bonous = decision("3");
        assertEquals("Bonous Question c 2", bonous.get("challengestatus") + " " + bonous.get("updatedans") + " " + bonous.get("reviewedcount"));
        assertTrue(bonous.get("details").endsWith("\nBonous Question, New answer: c,  Details:Question was misprinted\n"
                + "----------------------\nChallenge Accepted, New answer: c"));
    }

    /** The teacher's decision on a question, as ChallengeAddressedQN stores it. */
    private void decide(String qn, String status, String updatedans, int reviewedcount) {
        // Writes the details as the status followed by ", New answer: " and the answer, which is
        // the text the review screen shows.
        AppTest.rows("UPDATE Challangedcount SET challengestatus=?,updatedans=?,details=?,reviewedcount=? WHERE groupkeytaskkeyqn=?",
                status, updatedans, status + ", New answer: " + updatedans, reviewedcount, group + task + qn);
    }

    /** The student's challenge of a question, marked on the device as ChallengeAns marks it. */
    private void challengedOnDevice(String qn) {
        // Flagging the question as challenged on the device makes the sheet open
        // ChallengeAnsReview instead of ChallengeAns.
        challenged(qn, 0, null);
        DBManager db = new DBManager(app).open();
        db.UPDATEChallengeStatus(group + task + qn, "c", "Both b and c fit the figure");
        db.close();
    }

    /** The student's result row in MySQL, as TaskSubmissionTestQuiz writes it for a one-subject test. */
    private void submittedResult(String student) {
        // Seeds the same 3/12 result that answerSheet leaves on the device.
        AppTest.rows("INSERT INTO taskdetails (tasktype,taskkey,groupkey,studentkey,studentkeygroupkeytaskkey,attemptedquestions,wrongque,marks,correctquestions,totalmarks,marksobtained,maxmarks,sub1marks,NoOfSubject,sub1) "
                + "VALUES ('Test',?,?,?,?,'2','1','3/12','1',3,'3','12',3,1,'Physics')", task, group, student, student + group + task);
    }

    private Map<String, String> result(String student) {
        return AppTest.rows("SELECT attemptedquestions,wrongque,marks,correctquestions,totalmarks,marksobtained,maxmarks,subjectwiseresult,sub1marks "
                + "FROM taskdetails WHERE studentkeygroupkeytaskkey=?", student + group + task).get(0);
    }

    private ChallengeAnsReview review(TaskSubmissionTestQuizOMR sheet, int position) {
        row(sheet.recyclerListView, position).findViewById(R.id.ChellangeOMR).performClick();
        return next(sheet, ChallengeAnsReview.class);
    }

    @Test
    public void studentReviewsTheOutcome() {
        String student = AppTest.unique("s");
        AppTest.signIn(student, "Ravi", "9000000001", "ravi@example.com");
        answerSheet("a", "c", "na");
        challengedOnDevice("2");
        decide("2", "Challenge Accepted", "c", 1);
        submittedResult(student);

        // Q2's new answer c matches the student's c. Rescoring gives +4, +4 and 0 for the
        // unattempted Q3, which is 8/12: attempted 2, correct 2, wrong 0. Both MySQL and the
        // device sheet must show it.
        ChallengeAnsReview screen = review(answerSheetScreen("open").get(), 1);
        AppTest.waitUntil(() -> "Result Updated".equals(AppTest.toast()));
        assertEquals("c Challenge Accepted Challenge Accepted, New answer: c", screen.CorrectAnsET.getText() + " "
                + screen.ReviewStatus.getText() + " " + screen.ReviewDetails.getText());
        assertEquals(2, screen.recyclerListView.getAdapter().getItemCount());
        assertEquals("{attemptedquestions=2, wrongque=0, marks=8/12, correctquestions=2, totalmarks=8, marksobtained=8, maxmarks=12, "
                + "subjectwiseresult=Physics - Attempted: 2, Correct: 2, Wrong: 0, Marks: 8/12, sub1marks=8}", result(student).toString());
        // The answer sheet on the device is rescored too.
        TaskSubmissionTestQuizOMR sheet = answerSheetScreen("open").get();
        assertEquals("8/12 Correct", sheet.MarksObtained2.getText() + " " + text(row(sheet.recyclerListView, 1), R.id.Result));
    }

    @Test
    public void onlyANewAcceptedOrBonusDecisionRescores() {
        String student = AppTest.unique("s");
        AppTest.signIn(student, "Ravi", "9000000001", "ravi@example.com");
        answerSheet("a", "c", "na");
        challengedOnDevice("2");
        challengedOnDevice("3");
        decide("2", "Challenge Rejected", "No Change", 1);
        decide("3", "Bonous Question", "c", 1);
        submittedResult(student);

        // A rejected challenge leaves the result at 3/12.
        ChallengeAnsReview rejected = review(answerSheetScreen("open").get(), 1);
        AppTest.waitUntil(() -> rejected.ReviewDetails.getText().length() > 0);
        assertEquals("Challenge Rejected Challenge Rejected, New answer: No Change", rejected.ReviewStatus.getText() + " " + rejected.ReviewDetails.getText());
        assertEquals("3/12", result(student).get("marks"));

        // The bonus on Q3 adds 4 although Q3 was not attempted: 3 + 4 = 7/12, while the attempted,
        // correct and wrong counts keep their earlier values.
        review(answerSheetScreen("open").get(), 2);
        AppTest.waitUntil(() -> "Result Updated".equals(AppTest.toast()));
        assertEquals("{attemptedquestions=2, wrongque=1, marks=7/12, correctquestions=1, totalmarks=7, marksobtained=7, maxmarks=12, "
                + "subjectwiseresult=Physics - Attempted: 2, Correct: 1, Wrong: 1, Marks: 7/12, sub1marks=7}", result(student).toString());

        // Opened again, the decision is already applied: the result is not recalculated.
        AppTest.rows("UPDATE taskdetails SET marks='changed' WHERE studentkeygroupkeytaskkey=?", student + group + task);
        review(answerSheetScreen("open").get(), 2);
        AppTest.waitUntil(() -> AppTest.toast().startsWith("your result is UpToDate"));
        assertEquals("changed", result(student).get("marks"));
    }
}
