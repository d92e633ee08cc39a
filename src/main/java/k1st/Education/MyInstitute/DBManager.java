/*
 * Wraps the SQLite database that DatabaseHelper opens, with one set of methods for the
 * per-question answer table and one for the per-task summary table. open() must run before any
 * other call, because it sets database and dbHelper; close() releases them. Inserts and updates
 * build ContentValues keyed by DatabaseHelper's column names. Update and delete calls match rows
 * by groupkeytaskkeyqn, groupkeytaskkey or taskkeygroupkey and return the number of rows changed.
 * The fetch methods return a cursor already moved to its first row, and the exists checks return 1
 * or 0.
 */
package k1st.Education.MyInstitute;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager
{

    private SQLiteDatabase database;

    private Context context;

    private DatabaseHelper dbHelper;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Opening a writable database creates both tables on first use through
     * DatabaseHelper.onCreate. It returns this, so new DBManager(ctx).open() can be chained.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * dbHelper is set only in open, so close must come after open.
     */
    public void close() {
        dbHelper.close();
    }

    ///TABLE_NAME
    public void insert(String groupkeytaskkey, String qn, String ans, String plus, String minus, String yourans,String groupkeytaskkeyqn,String challenged,String subject, int reviewedcount5)
    {

        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.groupkeytaskkey, groupkeytaskkey);
        contentValue.put(DatabaseHelper.qn, qn);
        contentValue.put(DatabaseHelper.ans, ans);
        contentValue.put(DatabaseHelper.plus, plus);
        contentValue.put(DatabaseHelper.minus, minus);
        contentValue.put(DatabaseHelper.yourans, yourans);
        contentValue.put(DatabaseHelper.groupkeytaskkeyqn, groupkeytaskkeyqn);
        contentValue.put(DatabaseHelper.challenged,challenged);
        contentValue.put(DatabaseHelper.subject,subject);
        contentValue.put(DatabaseHelper.reviewedcount5,reviewedcount5);

        // A row whose groupkeytaskkeyqn already exists breaks the primary key, and insert returns
        // -1, which this void method does not pass on. The int reviewedcount5 lands in a TEXT
        // column, so SQLite stores it as text.
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);


    }

 ////TASK_details
    public long insertlocaltask(String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submittedon,
                                String taskkeygroupkey, String taskgivenon, String taskdueon, String namestu, String wrongque,String marks,String correctquestions,String marksobtained,String subjectwisemarksdetails)
    {

        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.timeallotted, timeallotted);
        contentValue.put(DatabaseHelper.timetaken, timetaken);
        contentValue.put(DatabaseHelper.totalquestions, totalquestions);
        contentValue.put(DatabaseHelper.attemptedquestions, attemptedquestions);
        contentValue.put(DatabaseHelper.submittedon, submittedon);
        contentValue.put(DatabaseHelper.taskkeygroupkey, taskkeygroupkey);
        contentValue.put(DatabaseHelper.taskgivenon, taskgivenon);
        contentValue.put(DatabaseHelper.taskdueon, taskdueon);
        contentValue.put(DatabaseHelper.namestu, namestu);
        contentValue.put(DatabaseHelper.wrongque, wrongque);
        contentValue.put(DatabaseHelper.marks, marks);
        contentValue.put(DatabaseHelper.correctquestions, correctquestions);
        contentValue.put(DatabaseHelper.marksobtained, marksobtained);
        contentValue.put(DatabaseHelper.subjectwisemarksdetails, subjectwisemarksdetails);

        // Returns the new row id, or -1 when the row is refused, for example a taskkeygroupkey
        // that already exists or a null timeallotted.
        return database.insert(DatabaseHelper.TABLE_NAME1, null, contentValue);


    }

    ///////TABLe UPDATE task details

    public long UPDATELocaltask(String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submittedon,
                                String taskkeygroupkey, String taskgivenon, String taskdueon, String namestu, String wrongque,String marks,String correctquestions,String marksobtained,String subjectwisemarksdetails)
    {
        long op = 0;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseHelper.timeallotted, timeallotted);
            contentValues.put(DatabaseHelper.timetaken, timetaken);
            contentValues.put(DatabaseHelper.totalquestions, totalquestions);
            contentValues.put(DatabaseHelper.attemptedquestions, attemptedquestions);
            contentValues.put(DatabaseHelper.submittedon, submittedon);
            contentValues.put(DatabaseHelper.taskgivenon, taskgivenon);
            contentValues.put(DatabaseHelper.taskdueon, taskdueon);
            contentValues.put(DatabaseHelper.namestu, namestu);
            contentValues.put(DatabaseHelper.wrongque, wrongque);
            contentValues.put(DatabaseHelper.marks, marks);
            contentValues.put(DatabaseHelper.correctquestions, correctquestions);
            contentValues.put(DatabaseHelper.marksobtained, marksobtained);
            contentValues.put(DatabaseHelper.subjectwisemarksdetails, subjectwisemarksdetails);


            // Every column except taskkeygroupkey is overwritten, and that key selects the row.
            // Since it is the primary key, the result is 1 on a match and 0 otherwise; a caught
            // SQLException also leaves 0.
            op = database.update(DatabaseHelper.TABLE_NAME1, contentValues, "taskkeygroupkey =?", new String[]{String.valueOf(taskkeygroupkey)});


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return op;


    }

////TABLE_NAME

    public Cursor fetch(String groupkeytaskkey) {

        String[] columns = new String[] {DatabaseHelper.ID, DatabaseHelper.groupkeytaskkey, DatabaseHelper.qn, DatabaseHelper.ans, DatabaseHelper.plus,DatabaseHelper.minus,DatabaseHelper.yourans,DatabaseHelper.groupkeytaskkeyqn,DatabaseHelper.challenged,DatabaseHelper.suggestedans,DatabaseHelper.explanation,DatabaseHelper.subject,DatabaseHelper.reviewedcount5};
        String   selection=DatabaseHelper.groupkeytaskkey+ "=?";
        String[] selectionargs = new String[] {groupkeytaskkey};
        // Returns every question row of one task, since many rows share a groupkeytaskkey while
        // each has its own groupkeytaskkeyqn.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,columns,selection,selectionargs,null,null,null);
        if (cursor != null)
        {
            // On no match, moveToFirst returns false and reading a column would throw, so callers
            // check getCount first; the caller also owns and must close the cursor.
            cursor.moveToFirst();
        }
        return cursor;
    }

    //////TASK_details local
  public Cursor fetchtaskdetailsLocal(String taskkeygroupkey) {

        String[] columns = new String[] {DatabaseHelper.ID1, DatabaseHelper.timeallotted, DatabaseHelper.timetaken, DatabaseHelper.totalquestions, DatabaseHelper.attemptedquestions,DatabaseHelper.submittedon,DatabaseHelper.taskkeygroupkey,DatabaseHelper.taskgivenon,DatabaseHelper.taskdueon,DatabaseHelper.namestu,DatabaseHelper.wrongque,DatabaseHelper.marks,DatabaseHelper.correctquestions,DatabaseHelper.marksobtained,DatabaseHelper.subjectwisemarksdetails};
        String   selection=DatabaseHelper.taskkeygroupkey+ "=?";
        String[] selectionargs = new String[] {taskkeygroupkey};
        // taskkeygroupkey is the primary key of TASK_Details, so this cursor holds at most one
        // row.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME1,columns,selection,selectionargs,null,null,null);
        if (cursor != null)
        {
            cursor.moveToFirst();
        }
        return cursor;
    }


    public int taskdownloadedquery(String groupkeytaskkey){
        int exists=0;
        String[] columns = new String[] {DatabaseHelper.groupkeytaskkey };
        String   selection=DatabaseHelper.groupkeytaskkey+ "=?";
        String[] selectionargs = new String[] {groupkeytaskkey};
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,columns,selection,selectionargs,null,null,null);

        // Returns 1 when any answer row carries this groupkeytaskkey, so a task with 10 saved
        // questions still gives 1.
        if (cursor.getCount()==0){
            exists=0;
        }
        else{
            exists=1;
        }
        cursor.close();
        return exists;
    }

    public long UPDATE(int id,String groupkeytaskkeyqn,String yourans)
    {
       long  op=0;

        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put( DatabaseHelper.yourans, yourans );

            // Changes only yourans on the single row whose groupkeytaskkeyqn matches; it returns 1
            // on a match and 0 on no match or a caught SQLException.
            op = database.update(DatabaseHelper.TABLE_NAME, contentValues, "groupkeytaskkeyqn =?", new String[]{String.valueOf( groupkeytaskkeyqn ) } );



        }

        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return op;
    }

    public long UPDATEChallengeStatus(String groupkeytaskkeyqn,String sugeAns,String explanation2)
    {
        long op=0;

        try
        {
            ContentValues contentValues = new ContentValues();
            // challenged is always set to "yes" here, together with the suggested answer and
            // explanation.
            contentValues.put(DatabaseHelper.challenged, "yes");
            contentValues.put(DatabaseHelper.suggestedans, sugeAns);
            contentValues.put(DatabaseHelper.explanation, explanation2);

            op =  database.update(DatabaseHelper.TABLE_NAME,contentValues,"groupkeytaskkeyqn =?", new String[]{String.valueOf(groupkeytaskkeyqn) });


        }

        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return op;
    }


    public long UPDATERresultAfterChallengeReviewed(String groupkeytaskkeyqn,String Ans,int reviewedcount)
    {
        long op=0;

        try
        {
            ContentValues contentValues = new ContentValues();

            // Replaces the stored answer and the review count of one question row.
            contentValues.put(DatabaseHelper.reviewedcount5, reviewedcount);
            contentValues.put(DatabaseHelper.ans, Ans);

            op =  database.update(DatabaseHelper.TABLE_NAME,contentValues,"groupkeytaskkeyqn =?", new String[]{String.valueOf(groupkeytaskkeyqn) });


        }

        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return op;
    }

    public long Delete(String groupkeytaskkey) {
        long OP=0;
        try {

             // Removes every answer row of the task, so a 10-question task returns 10; it returns
             // 0 when none match or on a caught SQLException.
             OP= database.delete(DatabaseHelper.TABLE_NAME,DatabaseHelper.groupkeytaskkey + " =?", new String[]{String.valueOf( groupkeytaskkey )});

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return OP;
    }


    public int CheckIfLOcalTaskDetailsExists(String taskkeygroupkey){

        int exists=0;
        String[] columns = new String[] {DatabaseHelper.taskkeygroupkey };
        String   selection=DatabaseHelper.taskkeygroupkey+ "=?";
        String[] selectionargs = new String[] {taskkeygroupkey};
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME1,columns,selection,selectionargs,null,null,null);

        // The key is the primary key, so the count is only 0 or 1.
        if (cursor.getCount()==0){
            exists=0;
        }
        else{
            exists=1;
        }
        cursor.close();
        return exists;
    }



}
