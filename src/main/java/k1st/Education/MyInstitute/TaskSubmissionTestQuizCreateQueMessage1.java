/*
 * Holds one question record for reviewing a quiz. It carries the question, its answer, the marks
 * for right and wrong answers, the student's answer, the challenge status as text, the suggested
 * answer, the explanation, the subject and a review count. The full constructor fills these and
 * the getters expose them. Setters exist only for the key, question, answer, mark and
 * student-answer fields.
 */
package k1st.Education.MyInstitute;

public class TaskSubmissionTestQuizCreateQueMessage1 {
    /**
     * Unlike TaskSubmissionTestQuizCreateQueMessage, this class holds challenged as a String,
     * alongside the extra subject field.
     */
    private String  groupkeytaskkey,qn,ans,plus,minus,yourans,groupkeytaskkeyqn,studentkeygroupkeytaskkey,studentkeygroupkeytaskkeyqn,bonus,suggestedans,explanation,challenged,subject;
    /**
     * Of these ints, the constructor sets only reviewedcount; resultcode and ID have getters but
     * no setters.
     */
    private int resultcode,reviewedcount,ID;
    public TaskSubmissionTestQuizCreateQueMessage1() {
    }
    /**
     * Parameter order differs from the sibling class: after groupkeytaskkeyqn come challenged,
     * suggestedans, explanation, subject and reviewedcount. The two student keys are not taken, so
     * they stay null unless their setters are called; optiona is stored in ans.
     */
    public TaskSubmissionTestQuizCreateQueMessage1(String groupkeytaskkey, String qn, String optiona, String plus, String minus, String yourans, String groupkeytaskkeyqn,  String challenged, String suggestedans, String explanation, String subject,int reviewedcount) {
        this.groupkeytaskkey=groupkeytaskkey;
        this.qn=qn;
        this.ans=optiona;
        this.plus=plus;
        this.minus=minus;
        this.yourans=yourans;
        this.groupkeytaskkeyqn=groupkeytaskkeyqn;
        this.challenged=challenged;
        this.suggestedans=suggestedans;
        this.explanation=explanation;
        this.subject=subject;
        this.reviewedcount=reviewedcount;
    }
    /**
     * Neither constructor nor any setter here assigns bonus, so objects built through this class
     * report null.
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

    /**
     * No constructor or setter in this class assigns ID, so objects built here report 0.
     */
    public int getId() {
        return ID;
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

    public String getChallenged() {
        return challenged;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getSubject() {
        return subject;
    }

    public int getReviewedcount() {
        return reviewedcount;
    }
}
