/*
 * Holds one question record for a student's quiz attempt: the question, its answer, the marks for
 * right and wrong answers, the student's answer, and the keys linking it to group, task and
 * student. The full constructor fills these core values. The no-arg constructor leaves every field
 * at its default, and the getters and setters each read or write a single field.
 */
package k1st.Education.MyInstitute;

public class TaskSubmissionTestQuizCreateQueMessage {
    /**
     * The full constructor stores its optiona argument in ans, its correct argument in plus and
     * its wrong argument in minus.
     */
    private String  groupkeytaskkey,qn,ans,plus,minus,yourans,groupkeytaskkeyqn,studentkeygroupkeytaskkey,studentkeygroupkeytaskkeyqn,bonus,suggestedans,explanation;
    private int challenged,resultcode;
    public TaskSubmissionTestQuizCreateQueMessage() {
    }
    /**
     * Neither constructor assigns bonus, suggestedans, explanation or challenged, so after
     * construction they are null or 0.
     */
    public TaskSubmissionTestQuizCreateQueMessage(String groupkeytaskkey,String qn, String optiona, String correct,String wrong,String yourans, String groupkeytaskkeyqn,String studentkeygroupkeytaskkey, String studentkeygroupkeytaskkeyqn, int resultcode) {
        this.groupkeytaskkey=groupkeytaskkey;
        this.qn=qn;
        this.ans=optiona;
        this.plus=correct;
        this.minus=wrong;
        this.yourans=yourans;
        this.groupkeytaskkeyqn=groupkeytaskkeyqn;
        this.studentkeygroupkeytaskkey=studentkeygroupkeytaskkey;
        this.studentkeygroupkeytaskkeyqn=studentkeygroupkeytaskkeyqn;
        this.resultcode=resultcode;
    }


    /**
     * No setter exists for bonus, so objects built through this class report null here.
     */
    public String getBonus() {
        return bonus;
    }

    public String getStudentkeygroupkeytaskkeyqn() {
        return studentkeygroupkeytaskkeyqn;
    }

    public void setStudentkeygroupkeytaskkeyqn(String studentkeygroupkeytaskkeyqn) {
        this.studentkeygroupkeytaskkeyqn = studentkeygroupkeytaskkeyqn;
    }

    public String getGroupkeytaskkey() {
        return groupkeytaskkey;
    }

    public void setGroupkeytaskkey(String groupkeytaskkey) {
        this.groupkeytaskkey = groupkeytaskkey;
    }

    public String getQn() {
        return qn;
    }

    public void setQn(String qn) {
        this.qn = qn;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getPlus() {
        return plus;
    }

    public void setPlus(String plus) {
        this.plus = plus;
    }

    public String getMinus() {
        return minus;
    }

    public void setMinus(String minus) {
        this.minus = minus;
    }

    public String getYourans() {
        return yourans;
    }

    public void setYourans(String yourans) {
        this.yourans = yourans;
    }

    public String getGroupkeytaskkeyqn() {
        return groupkeytaskkeyqn;
    }

    public void setGroupkeytaskkeyqn(String groupkeytaskkeyqn) {
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
    }

    public String getStudentkeygroupkeytaskkey() {
        return studentkeygroupkeytaskkey;
    }

    public void setStudentkeygroupkeytaskkey(String studentkeygroupkeytaskkey) {
        this.studentkeygroupkeytaskkey = studentkeygroupkeytaskkey;
    }

    public int getChallenged() {
        return challenged;
    }

    /**
     * resultcode has no setter, so the value given to the full constructor cannot be changed
     * through this class.
     */
    public int getResultcode() {
        return resultcode;
    }

    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }
}
