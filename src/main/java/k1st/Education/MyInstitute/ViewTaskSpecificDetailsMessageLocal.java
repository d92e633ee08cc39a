/*
 * Holds a narrower read-only record of a task result with thirteen String values: timing, question
 * counts, marks, dates, student name and one combined key. It has no task type, chapter, remark or
 * separate student and group keys. It is built in one step by the fourteen-argument constructor
 * and read through getters, and it has no setters.
 */
package k1st.Education.MyInstitute;

public class ViewTaskSpecificDetailsMessageLocal  {
    private String timeallotted,timetaken,
            totalquestions,attemptedquestions,
            submittedon,taskkeygroupkey,taskgivenon,taskdueon,namestu,wrongque,marks,correctquestions,marksobtained;
    /**
     * Leaves all thirteen fields null, and no method here assigns them afterwards.
     */
    public ViewTaskSpecificDetailsMessageLocal(){

    }

    /**
     * All parameters are Strings in a fixed order, so a misordered call compiles without error.
     * The class has no int total or maxmarks field, so a percentage cannot be worked out from this
     * object alone.
     */
    public ViewTaskSpecificDetailsMessageLocal(String timeallotted, String timetaken, String totalquestions, String attemptedquestions, String submittedon, String taskkeygroupkey, String taskgivenon, String taskdueon, String namestu, String wrongque, String marks, String correctquestions, String marksobtained, String extra) {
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
        this.marksobtained = marksobtained;
    }

    /**
     * Returns the String exactly as passed. Callers must parse it before doing arithmetic.
     */
    public String getMarksobtained() {
        return marksobtained;
    }

    public String getCorrectquestions() {
        return correctquestions;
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
}
