/*
 * Holds one membership record of the joinedgroupsMI path, the type that JoinedStudentList reads
 * from its snapshots and writes through updateDatabase. The Firebase client creates it through the
 * no-argument constructor. setValue writes one child per getter, named after it, so getGroupkey
 * becomes the groupkey child that the list query orders and filters by.
 */
package k1st.Education.MyInstitute;

public class JoinedStudentListMessage
{
    private String joinedbykey;
    private String groupkey;
    private String groupname;
    private String joinedon;
    private String joineecontact;
    private String joineeemail;
    private String joineename;
    private String creatorname;
    private String creatorkey;
    private String status;


    public JoinedStudentListMessage()
    {
        // Default constructor required for calls to DataSnapshot.getValue(Message.class)
    }

    /**
     * Takes all ten values in field order with no checks; every parameter is a String, so swapping
     * two arguments compiles but stores each value under the other's name.
     */
    public JoinedStudentListMessage (String joinedbykey, String groupkey, String groupname, String joinedon, String joineecontact, String joineeemail, String joineename, String creatorname, String creatorkey, String status)
    {
        this.joinedbykey = joinedbykey;
        this.groupkey = groupkey;
        this.groupname = groupname;
        this.joinedon= joinedon;
        this.joineecontact = joineecontact;
        this.joineeemail = joineeemail;
        this.joineename = joineename;
        this.creatorname=creatorname;
        this.creatorkey=creatorkey;
        this.status=status;
    }

    public String getJoinedbykey() {
        return joinedbykey;
    }

    public String getGroupkey() {
        return groupkey;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getJoinedon() {
        return joinedon;
    }

    public String getJoineecontact() {
        return joineecontact;
    }

    public String getJoineeemail() {
        return joineeemail;
    }

    public String getJoineename() {
        return joineename;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getCreatorkey() {
        return creatorkey;
    }

    /**
     * The status child is what the block label in JoinedStudentListNewUserAdapter sets to
     * "Blocked" or "Joined" on joinedgroupsMI records.
     */
    public String getStatus() {
        return status;
    }
}
