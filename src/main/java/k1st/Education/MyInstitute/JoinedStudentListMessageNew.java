/*
 * Holds one membership record of the joinedgroupsforteachersMI path, with the same ten fields as
 * JoinedStudentListMessage plus two combined keys used as lookup values. JoinedStudentListNew
 * reads these records into its list. Its adapter uses the two combined keys when the block label
 * is clicked to find the records whose status it changes. The class is package-private, so only
 * code in this package can use it.
 */
package k1st.Education.MyInstitute;

class JoinedStudentListMessageNew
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
    /**
     * Matched by the adapter against the groupkeyjoineekeyjoinedon child of
     * joinedgroupsforteachersMI to find the exact record whose status is flipped.
     */
    private String groupkeyjoineekeyjoinedon;
    /**
     * Matched against the groupkeyjoineekey child of joinedgroupsMI, so every record there with
     * this value receives the same status.
     */
    private String groupkeyjoineekey;

    public JoinedStudentListMessageNew()
    {
        // Default constructor required for calls to DataSnapshot.getValue(Message.class)
    }

    /**
     * Takes the twelve values in field order with no checks; the last two must agree with what is
     * stored, or the adapter's lookups find no record.
     */
    public JoinedStudentListMessageNew(String joinedbykey, String groupkey, String groupname, String joinedon, String joineecontact, String joineeemail, String joineename, String creatorname, String creatorkey, String status, String groupkeyjoineekeyjoinedon, String groupkeyjoineekey) {
        this.joinedbykey = joinedbykey;
        this.groupkey = groupkey;
        this.groupname = groupname;
        this.joinedon = joinedon;
        this.joineecontact = joineecontact;
        this.joineeemail = joineeemail;
        this.joineename = joineename;
        this.creatorname = creatorname;
        this.creatorkey = creatorkey;
        this.status = status;
        this.groupkeyjoineekeyjoinedon=groupkeyjoineekeyjoinedon;
        this.groupkeyjoineekey=groupkeyjoineekey;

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

    public String getStatus() {
        // Null, "Joined" or any value other than "Blocked" makes the adapter show the Block label;
        // only "Blocked" shows Unblock.
        return status;
    }

    public String getGroupkeyjoineekeyjoinedon() {
        return groupkeyjoineekeyjoinedon;
    }

    public String getGroupkeyjoineekey() {
        return groupkeyjoineekey;
    }


}
