/*
 * Carries one group's creator key and name, group name, creation time, type and joining status as
 * strings, with equality based on creator key, group name and creation time.
 */
package k1st.Education.MyInstitute;

public class MessageGroupList {
    private String creatorkey;
    private String creatorname;
    private String groupname;
    private String createdon;
    private String grouptype;
    private String joiningstatus;
    /**
     * Lets Firebase's getValue(Class) build instances, which needs a public no-argument
     * constructor.
     */
    public MessageGroupList(){

    }
    /**
     * Leaves joiningstatus null; no constructor sets it.
     */
    public MessageGroupList(String creatorkey, String creatorname,String groupname, String createdon, String grouptype) {
        this.creatorkey = creatorkey;
        this.creatorname = creatorname;
        this.groupname = groupname;
        this.createdon = createdon;
        this.grouptype = grouptype;

    }
    public String getCreatorkey() {
        return creatorkey;
    }
    public String getCreatorname() {
        return creatorname;
    }
    public String getGroupname() {
        return groupname;
    }
    public String getCreatedon() {
        return createdon;
    }
    public String getGrouptype() {return grouptype; }
    public String getJoiningstatus() {return joiningstatus;}
    // TabCreated2 removes a deleted group with List.remove(the record read back): match on what never changes
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageGroupList)) return false;
        MessageGroupList other = (MessageGroupList) o;
        // TextUtils.equals treats two nulls as equal, so records missing the same fields still
        // match.
        return android.text.TextUtils.equals(creatorkey, other.creatorkey) && android.text.TextUtils.equals(groupname, other.groupname)
                && android.text.TextUtils.equals(createdon, other.createdon);
    }
    @Override
    public int hashCode() {
        // Hashing createdon alone stays consistent with equals, since equal records always share
        // createdon. String.valueOf turns a null into "null", so a missing date hashes without
        // throwing.
        return String.valueOf(createdon).hashCode();
    }
}
