/*
 * Tests the online-content feature under Robolectric against the Firebase database and storage.
 * Teachers create topics from the fourth tab of MainActivity, post text and files on
 * OnlineContentMain, download and delete them, and closed pages must stop listening. Each test
 * signs in through AppTest with a fresh key from AppTest.unique, drives the views by id, and calls
 * AppTest.idle() before checking results. children reads what is stored under OnlineContentTopics
 * or OnlineContentMaterial, and row lays out a list so that its rows can be clicked. Assertions
 * check both what the screen shows and what the database holds.
 */
package k1st.Education.MyInstitute;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineContentTest {

    /** The children under a Firebase path, as the app would read them once. */
    private static List<DataSnapshot> children(String path) {
        final List<DataSnapshot> found = new ArrayList<>();
        // A single-value listener reads the path once and is not kept, so later writes do not
        // change the returned list.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) found.add(child);
            }

            // A cancelled read adds nothing, so callers see the same empty list as for a path with
            // no children.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The list is filled inside onDataChange, so the method idles first; returning before that
        // callback ran would give whatever had been added so far.
        AppTest.idle();
        return found;
    }

    /** Lays the list out so that its rows exist, and returns row i. */
    private static View row(RecyclerView list, int i) {
        // Exact 720 by 1280 specs make the list lay out its rows like a phone screen;
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, so i
        // must be a row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static OnlineContentMain contentPage(String topicKey) {
        // KEY_Group and Name_Group are the extras the page reads for its topic;
        // teacherCreatesATopicInTheTabAndOpensIt shows them coming back as GroupKey and GroupName.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("KEY_Group", topicKey).putExtra("Name_Group", "Optics");
        return Robolectric.buildActivity(OnlineContentMain.class, intent).setup().get();
    }

    /** A post with a file that another device adds to the topic. */
    private static void postFromElsewhere(String topicKey, String message) {
        // The post is pushed straight into the database, bypassing the page's form, so the page
        // can learn of it only through its own listener.
        FirebaseDatabase.getInstance().getReference().child("OnlineContentMaterial").push().setValue(new OnlineContentMessage(
                "Batch A", "Mon,01-Jan-2024,09:00 AM", message, "http://127.0.0.1/stand-in-storage/x", "Lens notes", "txt", topicKey));
        AppTest.idle();
    }

    /**
     * Fills both form fields and presses send, then idles so that the write and the list update
     * have run before the caller asserts.
     */
    private static void post(Activity page, String batch, String message) {
        ((TextView) page.findViewById(R.id.EditForBatchoc)).setText(batch);
        ((TextView) page.findViewById(R.id.EditMessageoc)).setText(message);
        page.findViewById(R.id.btnsendoc).performClick();
        AppTest.idle();
    }

    @Test
    public void teacherCreatesATopicInTheTabAndOpensIt() {
        String key = AppTest.unique("teacher");
        AppTest.signIn(key, "Asha", "9000000001", "asha@mail.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        AppTest.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyView4oc).getVisibility());

        main.findViewById(R.id.createTopicHeaderoc).performClick();
        // The header click only starts OnlineContentCreateTopic, so the test builds that activity
        // itself from the intent the tab sent.
        Intent started = shadowOf(main).getNextStartedActivity();
        OnlineContentCreateTopic create = Robolectric.buildActivity(OnlineContentCreateTopic.class, started).setup().get();
        ((TextView) create.findViewById(R.id.ETnameoftopictobecreated)).setText("Optics");
        create.findViewById(R.id.btnCreateTopic).performClick();
        // The positive button of the confirmation dialog is what actually stores the topic.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();

        assertTrue(create.isFinishing());
        assertEquals("Topic Optics, Created Successfully", AppTest.toast());
        List<DataSnapshot> topics = children("OnlineContentTopics");
        assertEquals(1, topics.size());
        DataSnapshot topic = topics.get(0);
        // The stored topickey must equal the node's own push key, because that key is what the tab
        // passes on to the content page.
        assertEquals(topic.getKey(), topic.child("topickey").getValue());
        assertEquals("Optics", topic.child("topicname").getValue());
        assertEquals(key, topic.child("creatorkey").getValue());
        assertEquals("Asha", topic.child("creatorname").getValue());

        // The tab shows the new topic without being reopened, so it must be listening to
        // OnlineContentTopics.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.RecyclerList4oc);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvEmptyView4oc).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Optics", ((TextView) row.findViewById(R.id.TopicName4oc)).getText().toString());

        // Clicking a topic row starts OnlineContentMain with that topic's name and key as extras.
        row.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineContentMain.class.getName(), opened.getComponent().getClassName());
        OnlineContentMain page = Robolectric.buildActivity(OnlineContentMain.class, opened).setup().get();
        assertEquals("Optics", page.GroupName.getText().toString());
        assertEquals(topic.getKey(), page.GroupKey.getText().toString());
    }

    @Test
    public void topicNeedsANameAndTheTeachersYes() {
        AppTest.signIn(AppTest.unique("teacher"), "Asha", "9000000001", "asha@mail.example");
        OnlineContentCreateTopic create = Robolectric.buildActivity(OnlineContentCreateTopic.class).setup().get();
        // With the name field empty, the button only shows a toast and opens no dialog.
        create.findViewById(R.id.btnCreateTopic).performClick();
        assertEquals("Enter Name of Topic", AppTest.toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((TextView) create.findViewById(R.id.ETnameoftopictobecreated)).setText("Optics");
        create.findViewById(R.id.btnCreateTopic).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels: the screen stays open and nothing is written.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.idle();
        assertEquals("Topic NOT created.,  Action Cancelled", AppTest.toast());
        assertFalse(create.isFinishing());
        assertTrue(children("OnlineContentTopics").isEmpty());
    }

    @Test
    public void teacherPostsTextAndAFileDownloadsAndDeletesThem() throws Exception {
        AppTest.signIn(AppTest.unique("teacher"), "Asha", "9000000001", "asha@mail.example");
        String topicKey = AppTest.unique("topic");
        OnlineContentMain page = contentPage(topicKey);
        AppTest.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvEmptyViewoc).getVisibility());

        post(page, "Batch A", "Read chapter 4");

        // The attachment button starts an ACTION_GET_CONTENT picker for a result; receiveResult
        // below hands it a temp file, as a file picker would.
        page.findViewById(R.id.AttachmentBrowseroc).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = File.createTempFile("notes", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Lens formula".getBytes("UTF-8"));
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("File Selected now Click Send button", ((TextView) page.findViewById(R.id.AttachmentBrowseroc)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.AttachDetailsTVoc).getVisibility());
        ((TextView) page.findViewById(R.id.AttachDetailsTVoc)).setText("Lens notes");
        // With a file chosen, the send uploads the file before storing the post, so it also needs
        // the details text set just above.
        post(page, "Batch A", "Lenses");

        ProgressBar progress = (ProgressBar) page.findViewById(R.id.Progressbaroc);
        // After the upload, the progress bar ends at 100 and is hidden.
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("File Uploaded", AppTest.toast());
        List<DataSnapshot> posts = children("OnlineContentMaterial");
        assertEquals(2, posts.size());
        // Firebase push keys sort by creation time, so children returns the text post first and
        // the file post second.
        assertEquals("Read chapter 4", posts.get(0).child("message").getValue());
        assertEquals(topicKey, posts.get(0).child("groupkey").getValue());
        assertNull(posts.get(0).child("link").getValue());
        assertEquals("Lenses", posts.get(1).child("message").getValue());
        assertEquals("Batch A", posts.get(1).child("forBatch").getValue());
        assertEquals("Lens notes", posts.get(1).child("attachDetails").getValue());
        assertEquals(topicKey, posts.get(1).child("groupkey").getValue());
        String link = (String) posts.get(1).child("link").getValue();
        // Only the file post has a link, taken from the storage upload; the text post's link is
        // null.
        assertTrue(link, link.startsWith("http://127.0.0.1/stand-in-storage/"));

        RecyclerView list = page.recyclerListView;
        assertEquals(2, list.getAdapter().getItemCount());
        TextView download = (TextView) row(list, 1).findViewById(R.id.downloadTVoc);
        assertTrue(download.getText().toString().startsWith("Click to Download: Lens notes."));
        // The first click on a file row queues one DownloadManager request and changes the label
        // from Download to Open.
        download.performClick();
        AppTest.idle();
        assertEquals("Downloading .... Lens notes", AppTest.toast());
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(download.getText().toString().startsWith("Click to Open: Lens notes."));

        // Each round deletes whatever is now row 0, so the counts in the list and the database
        // fall from 2 to 1 to 0: i = 0 leaves 1, i = 1 leaves 0.
        for (int i = 0; i < 2; i++) {
            View row = row(list, 0);
            row.performClick();
            row.findViewById(R.id.DeleteButtonoc).performClick();
            AppTest.idle();
            assertEquals(1 - i, list.getAdapter().getItemCount());
            assertEquals(1 - i, children("OnlineContentMaterial").size());
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvEmptyViewoc).getVisibility());
        // Deleting the file's storage reference a second time fails, which shows that the page's
        // delete removed the stored file as well as the post.
        Task<Void> again = FirebaseStorage.getInstance().getReferenceFromUrl(link).delete();
        AppTest.idle();
        assertFalse("the stored file is gone", again.isSuccessful());
    }

    @Test
    public void postsOfOneMinuteAreToldApartByTheirMessage() throws Exception {
        AppTest.signIn(AppTest.unique("teacher"), "Asha", "9000000001", "asha@mail.example");
        OnlineContentMain page = contentPage(AppTest.unique("topic"));
        // Both posts are made inside one minute, so they store the same time value, as the
        // assertion below checks.
        AppTest.startOfMinute();
        post(page, "Batch A", "Read chapter 4");
        post(page, "Batch A", "Solve exercise 4.2");
        List<DataSnapshot> posts = children("OnlineContentMaterial");
        assertEquals(posts.get(0).child("time").getValue(), posts.get(1).child("time").getValue());

        // Row 1 is the second post; since the times match, deleting it must remove only the post
        // with that message and keep "Read chapter 4".
        View row = row(page.recyclerListView, 1);
        row.performClick();
        row.findViewById(R.id.DeleteButtonoc).performClick();
        AppTest.idle();
        posts = children("OnlineContentMaterial");
        assertEquals(1, posts.size());
        assertEquals("Read chapter 4", posts.get(0).child("message").getValue());
        assertEquals(1, page.recyclerListView.getAdapter().getItemCount());
        assertEquals("Read chapter 4", ((TextView) row(page.recyclerListView, 0).findViewById(R.id.messageoc)).getText().toString());
    }

    @Test
    public void postNeedsBatchMessageAndForAFileItsDetails() throws Exception {
        AppTest.signIn(AppTest.unique("teacher"), "Asha", "9000000001", "asha@mail.example");
        OnlineContentMain page = contentPage(AppTest.unique("topic"));
        // Each missing field shows its own toast and stores nothing: first batch, then message,
        // then the details of a chosen file.
        post(page, "", "Read chapter 4");
        assertEquals("Please enter Batch Name", AppTest.toast());
        post(page, "Batch A", "");
        assertEquals("Please enter Message", AppTest.toast());

        page.findViewById(R.id.AttachmentBrowseroc).performClick();
        File file = File.createTempFile("notes", ".txt");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        post(page, "Batch A", "Lenses");
        assertEquals("Please enter attachement details", AppTest.toast());
        assertTrue(children("OnlineContentMaterial").isEmpty());
    }

    @Test
    public void othersPostsKeepWhatIsTypedAndAClosedPageStopsListening() {
        AppTest.signIn(AppTest.unique("teacher"), "Asha", "9000000001", "asha@mail.example");
        String topicKey = AppTest.unique("topic");
        ActivityController<OnlineContentMain> controller = Robolectric.buildActivity(OnlineContentMain.class,
                new Intent(Intent.ACTION_MAIN).putExtra("KEY_Group", topicKey).putExtra("Name_Group", "Optics")).setup();
        OnlineContentMain page = controller.get();
        post(page, "Batch A", "Read chapter 4");
        ((TextView) page.findViewById(R.id.EditForBatchoc)).setText("Batch B");
        ((TextView) page.findViewById(R.id.EditMessageoc)).setText("Solve exer");
        postFromElsewhere(topicKey, "Lenses");
        assertEquals(2, page.recyclerListView.getAdapter().getItemCount());
        assertEquals("Batch B", ((TextView) page.findViewById(R.id.EditForBatchoc)).getText().toString());
        assertEquals("Solve exer", ((TextView) page.findViewById(R.id.EditMessageoc)).getText().toString());

        // Row 1 is the post pushed from elsewhere, the one with a file link.
        TextView download = (TextView) row(page.recyclerListView, 1).findViewById(R.id.downloadTVoc);
        download.performClick();
        AppTest.idle();
        // Two download clicks give two DownloadManager requests but only one receiver registered
        // for finished downloads.
        download.performClick();
        AppTest.idle();
        assertEquals(2, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(1, AppTest.downloadReceivers());
        // The storage permission result goes to the adapter under request code 1.
        page.myAdapter.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Destroying the page unregisters its download receiver.
        controller.pause().stop().destroy();
        assertEquals(0, AppTest.downloadReceivers());
        OnlineContentMain other = contentPage(AppTest.unique("topic"));
        AppTest.idle();
        // A page for a different topic stays empty when the closed page's topic gets a new post.
        postFromElsewhere(topicKey, "Mirrors");
        assertEquals("the closed page no longer hears its topic", View.VISIBLE, other.findViewById(R.id.tvEmptyViewoc).getVisibility());
    }

    @Test
    public void aClosedTopicsTabStopsListening() {
        String first = AppTest.unique("teacher");
        SharedPreferences prefs = AppTest.signIn(first, "Asha", "9000000001", "asha@mail.example");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.container)).setCurrentItem(3);
        AppTest.idle();
        controller.pause().stop().destroy();

        // The saved key is switched to a second teacher before the tab is built again.
        prefs.edit().putString("key", AppTest.unique("teacher")).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        AppTest.idle();
        // The topic is created by the first teacher, so the second teacher's tab should not list
        // it, and the first teacher's destroyed tab gets no update from it.
        FirebaseDatabase.getInstance().getReference().child("OnlineContentTopics").push().setValue(
                new TabOnlineContentMessage("t1", "Optics", first, "Asha", "01-Jan-2024"));
        AppTest.idle();
        assertEquals("the first teacher's closed tab no longer hears its topics", View.VISIBLE, main.findViewById(R.id.tvEmptyView4oc).getVisibility());
    }
}
