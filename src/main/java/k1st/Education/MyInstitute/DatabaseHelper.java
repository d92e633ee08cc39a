/*
 * Defines the SQLite file ANSWERSHEET_OMR.DB with two tables: ANSWERSHEETOMR holds one row per
 * question, keyed by groupkeytaskkeyqn, and TASK_Details holds one summary row per task, keyed by
 * taskkeygroupkey. The public constants are the column names that DBManager uses to build its
 * ContentValues and queries. SQLiteOpenHelper calls onCreate the first time the file is opened,
 * and calls onUpgrade when DB_VERSION is higher than the stored version.
 */
package k1st.Education.MyInstitute;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public static final String ID = "_id";
    /**
     * Same column name as ID; both tables use _id.
     */
    public static final String ID1 = "_id";
    public static final String TABLE_NAME = "ANSWERSHEETOMR";
    public static final String TABLE_NAME1 = "TASK_Details";
    /**
     * Equal to TABLE_NAME1: CREATE_TABLE1 and onUpgrade use this constant while DBManager uses
     * TABLE_NAME1, so the two must stay the same.
     */
    public static final String TASK_Details = "TASK_Details";

    static final String DB_NAME = "ANSWERSHEET_OMR.DB";
    /**
     * Raising this makes existing installs run onUpgrade, which wipes both tables.
     */
    static final int DB_VERSION = 1;


    public static String groupkeytaskkey= "groupkeytaskkey";
    public static final String qn = "qn";
    public static final String ans = "ans";
    public static final String plus = "plus";
    public static final String minus = "minus";
    public static final String yourans = "yourans";
    public static final String groupkeytaskkeyqn = "groupkeytaskkeyqn";
    public static final String faltu = "faltu";
    public static final String resultcode = "resultcode";
    public static final String suggestedans = "suggestedans";
    public static final String explanation = "explanation";
    public static final String challenged = "challenged";
    public static final String subject = "subject";
    public static final String reviewedcount5="reviewedcount5";

    // column titles of table TASK_Details

    public static final String timeallotted="timeallotted";
    public static final String timetaken="timetaken";
    public static final String totalquestions="totalquestions";
    public static final String attemptedquestions="attemptedquestions";
    public static final String submittedon="submittedon";
    public static final String taskkeygroupkey="taskkeygroupkey";
    public static final String taskgivenon="taskgivenon";
    public static final String taskdueon="taskdueon";
    public static final String namestu="namestu";
    public static final String wrongque="wrongque";
    public static final String correctquestions = "correctquestions";
    public static final String marksobtained = "marksobtained";
    public static final String subjectwisemarksdetails = "subjectwisemarksdetails";
    public static final String marks = "marks";





    // Creating table query
    private  static final String CREATE_TABLE = "create table "
            + TABLE_NAME + "("+ ID +" INTEGER , "
            + groupkeytaskkey +" TEXT NOT NULL, "+
            qn + " TEXT," +
            ans + " TEXT," +
            plus + " TEXT," +
            minus + " TEXT," +
            yourans + " TEXT," +
            groupkeytaskkeyqn + " TEXT primary key," +
            resultcode + " INTEGER," +
            suggestedans + " TEXT," +
            explanation + " TEXT," +
            challenged + " TEXT," +
            subject + " TEXT,"+
            reviewedcount5+" TEXT)";

    // Creating table query
    private  static final String CREATE_TABLE1 = "create table "
            + TASK_Details + "("+ ID1 +" INTEGER , "
            + timeallotted +" TEXT NOT NULL, "+
            timetaken + " TEXT," +
            totalquestions + " TEXT," +
            attemptedquestions + " TEXT," +
            submittedon + " TEXT," +
            taskkeygroupkey + " TEXT primary key," +
            taskgivenon + " TEXT ," +
            taskdueon + " TEXT," +
            namestu + " TEXT," +
            wrongque + " TEXT , " +
            marks + " TEXT," +
            correctquestions + " TEXT," +
            marksobtained + " TEXT," +
            subjectwisemarksdetails + " TEXT);";

    public DatabaseHelper(Context context) {
        // The null factory gives default cursors; DB_NAME is the file name the helper opens.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // ANSWERSHEETOMR needs a non-null groupkeytaskkey and a unique groupkeytaskkeyqn;
        // TASK_Details needs a non-null timeallotted and a unique taskkeygroupkey. Inserts that
        // break these are refused.
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps this from failing when a table is missing; every stored answer and task
        // summary is lost before onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TASK_Details);
        onCreate(db);
    }



}
