/*
 * Holds recomputed scoring values for a task result. The seven-argument constructor fills only the
 * attempted, wrong and correct counts, marks, totalmarks, marksobtained and maxmarks. The other
 * seventeen String fields have getters but are never assigned in this class, so they return null
 * unless something outside the class fills them. The getter names and return types match those of
 * ViewTaskSpecificDetailsMessage.
 */
package k1st.Education.MyInstitute;

public class ViewTaskSpecificDetailsMessageReCalculate {
    private String chaptername,groupkey,namestu,studentkey,
            studentkeygroupkey,studentkeygroupkeytaskkey,studentkeytaskkey,
            submissionremark,submittedon,taskdueon,taskgivenon,taskkey,taskkeygroupkey,
            tasktype,timeallotted,timetaken,totalquestions,attemptedquestions,wrongque,
            marks,correctquestions,marksobtained,maxmarks;
    /**
     * An int, unlike the String mark fields beside it. It defaults to 0 when the empty constructor
     * is used.
     */
    private int totalmarks;
    public ViewTaskSpecificDetailsMessageReCalculate(){

    }

    /**
     * Takes attempted, wrong, marks, correct, totalmarks, marksobtained, maxmarks in that order.
     * totalquestions is not a parameter, so getTotalquestions on an instance built here returns
     * null.
     */
    public ViewTaskSpecificDetailsMessageReCalculate( String attemptedquestions, String wrongque, String marks, String correctquestions, int totalmarks, String marksobtained, String maxmarks) {
        this.attemptedquestions = attemptedquestions;
        this.wrongque = wrongque;
        this.marks = marks;
        this.correctquestions = correctquestions;
        this.totalmarks = totalmarks;
        this.marksobtained = marksobtained;
        this.maxmarks = maxmarks;
    }

    public String getMaxmarks() {
        return maxmarks;
    }

    public String getMarksobtained() {
        return marksobtained;
    }

    public int getTotalmarks() {
        return totalmarks;
    }

    public String getCorrectquestions() {
        return correctquestions;
    }

    /**
     * Never assigned by either constructor, so on any instance built here it returns null.
     */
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
