/*
 * Holds one student's result for one task as a read-only record: identifying keys, task type and
 * chapter, timing, question counts, marks, remark and dates. Values enter only through the
 * 24-argument constructor and are read back through getters. The class has no setters. Each
 * argument is copied as given, with no checks and nothing derived, so keeping related fields
 * consistent (for example the separate keys and the combined key fields) is the caller's job.
 * Counts and marks are Strings except totalmarks, so any arithmetic needs parsing in caller code.
 */
package k1st.Education.MyInstitute;

public class ViewTaskSpecificDetailsMessage {
    private String tasktype,chaptername ,timeallotted,timetaken,
            totalquestions,attemptedquestions,submissionremark,
            submittedon,taskkey,groupkey,studentkey,
            taskkeygroupkey,studentkeygroupkey,studentkeytaskkey,
            taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions,studentkeygroupkeytaskkey;
    private int totalmarks;
    private String marksobtained,maxmarks;
    /**
     * Leaves every String field null and totalmarks at 0. Nothing in this class assigns fields
     * outside the other constructor, so such an instance keeps those defaults unless something
     * outside the class sets them.
     */
    public ViewTaskSpecificDetailsMessage(){

    }

    /**
     * Every argument is positional and most are Strings, so passing two of them in the wrong order
     * still compiles. The only int, totalmarks, sits 21st, between correctquestions and
     * studentkeygroupkeytaskkey, and marksobtained and maxmarks come last.
     */
    public ViewTaskSpecificDetailsMessage(String tasktype, String chaptername, String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submissionremark, String submittedon, String taskkey, String groupkey, String studentkey, String taskkeygroupkey, String studentkeygroupkey, String studentkeytaskkey, String taskgivenon, String taskdueon, String namestu, String wrongque, String marks, String correctquestions,int totalmarks,String studentkeygroupkeytaskkey,String marksobtained,String maxmarks) {
        this.tasktype = tasktype;
        this.chaptername = chaptername;
        this.timeallotted = timeallotted;
        this.timetaken = timetaken;
        this.totalquestions = totalquestions;
        this.attemptedquestions = attemptedquestions;
        this.submissionremark = submissionremark;
        this.submittedon = submittedon;
        this.taskkey = taskkey;
        this.groupkey = groupkey;
        this.studentkey = studentkey;
        this.taskkeygroupkey = taskkeygroupkey;
        this.studentkeygroupkey = studentkeygroupkey;
        this.studentkeytaskkey = studentkeytaskkey;
        this.taskgivenon = taskgivenon;
        this.taskdueon = taskdueon;
        this.namestu = namestu;
        this.wrongque = wrongque;
        this.marks = marks;
        this.correctquestions = correctquestions;
        this.totalmarks = totalmarks;
        this.studentkeygroupkeytaskkey = studentkeygroupkeytaskkey;
        this.marksobtained = marksobtained;
        this.maxmarks = maxmarks;
    }

    public String getMaxmarks() {
        return maxmarks;
    }

    public String getMarksobtained() {
        return marksobtained;
    }

    /**
     * This is the only numeric mark value. marks, marksobtained and maxmarks are Strings and must
     * be parsed before they can be compared or summed with it.
     */
    public int getTotalmarks() {
        return totalmarks;
    }

    public String getCorrectquestions() {
        return correctquestions;
    }

    public String getTasktype() {
        return tasktype;
    }

    public String getChaptername() {
        return chaptername;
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

    public String getSubmissionremark() {
        return submissionremark;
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

    public String getStudentkey() {
        return studentkey;
    }

    public String getTaskkeygroupkey() {
        return taskkeygroupkey;
    }

    public String getStudentkeygroupkey() {
        return studentkeygroupkey;
    }

    public String getStudentkeytaskkey() {
        return studentkeytaskkey;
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

    public String getStudentkeygroupkeytaskkey() {
        return studentkeygroupkeytaskkey;
    }
}
