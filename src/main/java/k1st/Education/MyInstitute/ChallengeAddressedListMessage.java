/*
 * Holds one row of the Challangedcount table as plain values for the challenge list and for the
 * intent extras built from it. The nine-argument constructor takes the columns in the order
 * SyncData reads them, and the getters return the fields unchanged. The no-argument constructor
 * leaves every String null and both counts at zero.
 */
package k1st.Education.MyInstitute;

public class ChallengeAddressedListMessage {
    private String groupkeytaskkey,groupkeytaskkeyqn,challengestatus,updatedans,qn,details,givenans;
    private String minus;
    private String plus;
    private int challengecount,reviewedcount;
    public ChallengeAddressedListMessage(){
    }
    /**
     * Argument order differs from the field declarations: challengecount comes third and details
     * comes before updatedans, so callers must pass values by position in exactly this order.
     */
    public ChallengeAddressedListMessage(String groupkeytaskkey,String groupkeytaskkeyqn,int challengecount,String challengestatus,String details,String updatedans,String qn,String givenans,int reviewedcount){
        this.groupkeytaskkey = groupkeytaskkey;
        this.groupkeytaskkeyqn=groupkeytaskkeyqn;
        this.challengecount = challengecount;
        this.challengestatus = challengestatus;
        this.details = details;
        this.updatedans = updatedans;
        this.qn = qn;
        this.givenans = givenans;
        this.reviewedcount=reviewedcount;
    }
    public String getGroupkeytaskkey() {
        return groupkeytaskkey;
    }
    public String getGroupkeytaskkeyqn() {
        return groupkeytaskkeyqn;
    }
    public int getChallengecount() {
        return challengecount;
    }
    public String getChallengestatus() {
        return challengestatus;
    }
    public String getDetails() {
        return details;
    }
    public String getUpdatedans() {
        return updatedans;
    }
    public String getQn() {
        return qn;
    }
    public String getGivenans() {
        return givenans;
    }
    public String getPlus() {
        return plus;
    }
    public String getMinus() {
        return minus;
    }
    public int getReviewedcount() {
        return reviewedcount;
    }
}
