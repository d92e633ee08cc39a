/*
 * Holds one challenge row read from the challanged table: the question key, the suggested answer,
 * the explanation and the student who raised it. Rows are built in ChallengeAddressedQN.SyncData
 * and read by its adapter.
 */
package k1st.Education.MyInstitute;

public class ChallengeAddressedQNMessage {
    private String groupkeytaskkeyqn,suggestedans,explanation,challengedby,qn;


    /**
     * Leaves every field null.
     */
    public ChallengeAddressedQNMessage(){

    }
    public ChallengeAddressedQNMessage(String groupkeytaskkeyqn, String suggestedans, String explanation, String challengedby) {
        this.groupkeytaskkeyqn = groupkeytaskkeyqn;
        this.suggestedans = suggestedans;
        this.explanation = explanation;
        this.challengedby = challengedby;
    }

    public String getGroupkeytaskkeyqn() {
        return groupkeytaskkeyqn;
    }



    public String getSuggestedans() {
        return suggestedans;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getChallengedby() {
        return challengedby;
    }
}
