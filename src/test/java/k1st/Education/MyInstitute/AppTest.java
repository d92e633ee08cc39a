package k1st.Education.MyInstitute;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh Firebase stand-in, the signed-in user, the main looper and MySQL rows. */
final class AppTest {
    private AppTest() {
    }

    /** Empties the Firebase stand-in and saves a verified user who accepted the policy, as the app does. */
    static SharedPreferences signIn(String key, String name, String contact, String email) {
        FirebaseDatabase.clearForTests();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        prefs.edit().clear().putString("key", key).putString("name", name).putString("contact", contact)
                .putString("email", email).putString("status", "Verified").putString("privacypolicy", "Accepted")
                .putString("otp", "123456").commit();
        return prefs;
    }

    /** A value no other test or run uses. */
    static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** Waits, when this minute is near its end, for the next one, so that what a test sends next shares one time string. */
    static void startOfMinute() throws InterruptedException {
        while (java.time.LocalTime.now().getSecond() > 45) Thread.sleep(500);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work (JDBC, AsyncTask) finishes. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 20 s");
    }

    /** Points a screen's private MySQL URL elsewhere; port 1 stands for no network. */
    static void dbUrl(Object screen, String url) throws ReflectiveOperationException {
        Field field = screen.getClass().getDeclaredField("DB_URL");
        field.setAccessible(true);
        field.set(screen, url);
    }

    /** How many receivers hear a finished download. */
    static int downloadReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a query on the app's MySQL database, each column by its label. */
    static List<Map<String, String>> rows(String sql, Object... params) {
        Context context = RuntimeEnvironment.getApplication();
        try (Connection con = DriverManager.getConnection(context.getString(R.string.MySql_DB_URL),
                context.getString(R.string.MySql_DB_User_Name), context.getString(R.string.MySql_DB_Password));
             PreparedStatement statement = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            List<Map<String, String>> rows = new ArrayList<>();
            if (!statement.execute()) return rows;
            ResultSet rs = statement.getResultSet();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                    row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
