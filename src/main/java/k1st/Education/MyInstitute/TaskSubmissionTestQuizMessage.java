/*
 * Holds one quiz question as published for a task. It carries the answer, the marks for right and
 * wrong answers, the challenge counters, the suggested answer and the explanation, with no
 * student-specific fields. The full constructor fills these, and setters exist only for the key,
 * question, answer and mark fields.
 */
package k1st.Education.MyInstitute;

public class TaskSubmissionTestQuizMessage {
    /**
     * challengedby and challengednewans have getters, but neither constructor nor any setter
     * assigns them, so they are null for objects built here.
     */
    private String  groupkeytaskkey,qn,ans,plus,minus,groupkeytaskkeyqn,challengedby,challengednewans,suggestedans,explanation;
    /**
     * challangednos and challenged are both ints, set only through the full constructor.
     */
    private int challangednos,challenged;
    public TaskSubmissionTestQuizMessage() {
    }
    /**
     * The constructor stores optiona in ans, correct in plus and wrong in minus.
     */
    public TaskSubmissionTestQuizMessage(String groupkeytaskkey,String qn, String optiona, String correct,String wrong, String groupkeytaskkeyqn,int challangednos,String suggestedans,String explanation,int challenged) {
        this.groupkeytaskkey=groupkeytaskkey;
        this.qn=qn;
        this.ans=optiona;
        this.plus=correct;
        this.minus=wrong;
        this.groupkeytaskkeyqn=groupkeytaskkeyqn;
        this.challangednos=challangednos;
        this.suggestedans=suggestedans;
        this.explanation=explanation;
        this.challenged=challenged;
    }

    public String getChallengednewans() {
        return challengednewans;
    }

    public String getChallengedby() {
        return challengedby;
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

    public String getGroupkeytaskkeyqn() {
        return groupkeytaskkeyqn;
    }

    public void setGroupkeytaskkeyqn(String groupkeytaskkeyqn) {
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
    }

    public int getChallangednos() {
        return challangednos;
    }

    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getChallenged() {
        return challenged;
    }

}
