/*
 * Holds a task result as a teacher sees it for one student. It has the student's name and key, the
 * task and group keys, timing, question counts and marks, plus the same three-slot subject
 * breakdown as the student records. All twenty-two values are set once by the constructor and read
 * through getters, and there are no setters.
 */
package k1st.Education.MyInstitute;

public class ViewTaskSpecificDetailsMessageTeacherDisplay  {
    private String tasktype,timeallotted,timetaken,
            totalquestions,attemptedquestions,
            submittedon,taskkey,groupkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions;
    private int totalmarks;
    /**
     * Declared apart from the other Strings but set in the same constructor, from the 16th
     * argument, after totalmarks.
     */
    private String studentkey;

    /**
     * Leaves all Strings, including studentkey, null and every int 0.
     */
    public ViewTaskSpecificDetailsMessageTeacherDisplay(){

    }

    /**
     * Fourteen Strings come first, then the int totalmarks, then studentkey, then
     * subjectwisedetails and five ints. Mixing types in this order means a misplaced String still
     * compiles wherever it lands among the other Strings. The sub-marks are stored as given. For
     * example, 20, 15 and 10 with totalmarks 50 are not reconciled against their sum of 45.
     */
    public ViewTaskSpecificDetailsMessageTeacherDisplay(String tasktype, String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submittedon, String taskkey, String groupkey, String taskgivenon, String taskdueon, String namestu, String wrongque, String marks, String correctquestions, int totalmarks,String studentkey,String subjectwisedetails, int sub1marks, int sub2marks, int sub3marks, int noOfSubject, int maxmarkspersubject) {
        this.tasktype = tasktype;
        this.timeallotted = timeallotted;
        this.timetaken = timetaken;
        this.totalquestions = totalquestions;
        this.attemptedquestions = attemptedquestions;
        this.submittedon = submittedon;
        this.taskkey = taskkey;
        this.groupkey = groupkey;
        this.taskgivenon = taskgivenon;
        this.taskdueon = taskdueon;
        this.namestu = namestu;
        this.wrongque = wrongque;
        this.marks = marks;
        this.correctquestions = correctquestions;
        this.totalmarks = totalmarks;
        this.studentkey = studentkey;
        this.subjectwisedetails = subjectwisedetails;
        this.sub1marks = sub1marks;
        this.sub2marks = sub2marks;
        this.sub3marks = sub3marks;
        // No this. is needed because the field NoOfSubject differs in case from the parameter.
        // Keep this in mind when renaming either.
        NoOfSubject = noOfSubject;
        this.maxmarkspersubject = maxmarkspersubject;
    }

    public String getStudentkey() {
        return studentkey;
    }

    public int getTotalmarks() {
        return totalmarks;
    }

    public String getCorrectquestions() {
        return correctquestions;
    }

    public String getTasktype() {
        return tasktype;
    }

    public String getTimeallotted() {
        return timeallotted;
    }

    public String getTimetaken() {
        return timetaken;
    }

    public String getTotalquestions() {
        return totalquestions;
    }

    public String getAttemptedquestions() {
        return attemptedquestions;
    }


    public String getSubmittedon() {
        return submittedon;
    }

    public String getTaskkey() {
        return taskkey;
    }

    public String getGroupkey() {
        return groupkey;
    }

    public String getTaskgivenon() {
        return taskgivenon;
    }

    public String getTaskdueon() {
        return taskdueon;
    }

    public String getNamestu() {
        return namestu;
    }

    public String getWrongque() {
        return wrongque;
    }

    public String getMarks() {
        return marks;
    }
    //valuewise
    private String subjectwisedetails;
    /**
     * Fixed to three mark slots. NoOfSubject and maxmarkspersubject are kept as passed and do not
     * limit which slots hold values.
     */
    private int sub1marks,sub2marks,sub3marks,NoOfSubject,maxmarkspersubject;

    public String getSubjectwisedetails() {
        return subjectwisedetails;
    }

    public int getSub1marks() {
        return sub1marks;
    }

    public int getSub2marks() {
        return sub2marks;
    }

    public int getSub3marks() {
        return sub3marks;
    }

    public int getNoOfSubject() {
        return NoOfSubject;
    }

    public int getMaxmarkspersubject() {
        return maxmarkspersubject;
    }

}
