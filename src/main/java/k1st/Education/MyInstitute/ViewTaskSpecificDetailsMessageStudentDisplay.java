/*
 * Holds what a student sees for one task result, including a per-subject breakdown. Besides the
 * task timing, counts and marks, it stores up to three subject marks, a subject count, a maximum
 * per subject and a String of subject-wise details. All twenty values are set together by the
 * constructor and read through getters. The breakdown fields are declared after the getters, which
 * is legal Java because every field exists before any constructor body runs.
 */
package k1st.Education.MyInstitute;

public class ViewTaskSpecificDetailsMessageStudentDisplay {
    private String tasktype,timeallotted,timetaken,
            totalquestions,attemptedquestions,
            submittedon,taskkeygroupkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions;
    private int totalmarks;

    /**
     * Leaves the Strings null and all six ints at 0, including NoOfSubject and maxmarkspersubject.
     */
    public ViewTaskSpecificDetailsMessageStudentDisplay(){

    }

    /**
     * Takes thirteen Strings, then totalmarks, then subjectwisedetails, then five ints. The values
     * are not related to one another. For example, sub1marks 30, sub2marks 25, sub3marks 0,
     * noOfSubject 2 and maxmarkspersubject 50 are stored as given, and totalmarks is checked
     * neither against 55 nor against 2 × 50 = 100.
     */
    public ViewTaskSpecificDetailsMessageStudentDisplay(String tasktype, String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submittedon, String taskkeygroupkey, String taskgivenon, String taskdueon, String namestu, String wrongque, String marks, String correctquestions, int totalmarks, String subjectwisedetails, int sub1marks, int sub2marks, int sub3marks, int noOfSubject, int maxmarkspersubject) {
        this.tasktype = tasktype;
        this.timeallotted = timeallotted;
        this.timetaken = timetaken;
        this.totalquestions = totalquestions;
        this.attemptedquestions = attemptedquestions;
        this.submittedon = submittedon;
        this.taskkeygroupkey = taskkeygroupkey;
        this.taskgivenon = taskgivenon;
        this.taskdueon = taskdueon;
        this.namestu = namestu;
        this.wrongque = wrongque;
        this.marks = marks;
        this.correctquestions = correctquestions;
        this.totalmarks = totalmarks;
        this.subjectwisedetails = subjectwisedetails;
        this.sub1marks = sub1marks;
        this.sub2marks = sub2marks;
        this.sub3marks = sub3marks;
        // The field NoOfSubject differs from the parameter noOfSubject only in case, so nothing
        // shadows it and no this. is needed. If either is renamed to match the other, this.
        // becomes required, or the line would assign the parameter to itself.
        NoOfSubject = noOfSubject;
        this.maxmarkspersubject = maxmarkspersubject;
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

    public String getTaskkeygroupkey() {
        return taskkeygroupkey;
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
     * Exactly three mark slots exist, so at most three subjects can be held. Slots beyond
     * NoOfSubject still return whatever int was passed.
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
