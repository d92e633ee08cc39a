/*
 * Holds a student's past task result for a history list. The record is identified by task key and
 * group key and carries the chapter name instead of the student's name. Like the student display
 * record it keeps three subject marks, a subject count and a maximum per subject, and it adds the
 * three subject names. All twenty-four values arrive through one constructor and are read through
 * getters.
 */
package k1st.Education.MyInstitute;

public class ViewTaskSpecificDetailsMessageStudentDisplayHistory {
    private String tasktype,timeallotted,timetaken,
            totalquestions,attemptedquestions,
            submittedon,taskkey,groupkey,taskgivenon,taskdueon,chaptername,wrongque,marks,correctquestions;
    private int totalmarks;

    /**
     * Leaves every String null and every int 0. Nothing in this class sets fields afterwards.
     */
    public ViewTaskSpecificDetailsMessageStudentDisplayHistory(){

    }

    /**
     * The three subject names come last, after the five ints. So sub1 pairs with sub1marks only by
     * position. For example, passing sub1 "A" with sub1marks 40 makes getSub1 return "A" and
     * getSub1marks return 40, and nothing ties the two together.
     */
    public ViewTaskSpecificDetailsMessageStudentDisplayHistory(String tasktype, String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submittedon, String taskkey, String groupkey, String taskgivenon, String taskdueon, String chaptername, String wrongque, String marks, String correctquestions, int totalmarks, String subjectwisedetails, int sub1marks, int sub2marks, int sub3marks, int noOfSubject, int maxmarkspersubject, String sub1, String sub2, String sub3) {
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
        this.chaptername = chaptername;
        this.wrongque = wrongque;
        this.marks = marks;
        this.correctquestions = correctquestions;
        this.totalmarks = totalmarks;
        this.subjectwisedetails = subjectwisedetails;
        this.sub1marks = sub1marks;
        this.sub2marks = sub2marks;
        this.sub3marks = sub3marks;
        // No this. is needed because the field NoOfSubject differs in case from the parameter
        // noOfSubject. Renaming either to match the other would need this. to avoid a
        // self-assignment.
        NoOfSubject = noOfSubject;
        this.maxmarkspersubject = maxmarkspersubject;
        this.sub1 = sub1;
        this.sub2 = sub2;
        this.sub3 = sub3;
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

    public String getChaptername() {
        return chaptername;
    }

    public String getWrongque() {
        return wrongque;
    }

    public String getMarks() {
        return marks;
    }
    //valuewise
    private String subjectwisedetails,sub1, sub2,sub3;
    /**
     * These ints default to 0 when the empty constructor is used. Like the name fields, they are
     * not checked against NoOfSubject.
     */
    private int sub1marks,sub2marks,sub3marks,NoOfSubject,maxmarkspersubject;

    /**
     * This is the name matching getSub1marks. The two values are linked only by being passed in
     * matching constructor positions.
     */
    public String getSub1() {
        return sub1;
    }

    public String getSub2() {
        return sub2;
    }

    public String getSub3() {
        return sub3;
    }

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
