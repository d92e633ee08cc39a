package k1st.Education.MyInstitute;

public class MessageGroupList {
    private String creatorkey;
    private String creatorname;
    private String groupname;
    private String createdon;
    private String grouptype;
    private String joiningstatus;
    public MessageGroupList(){

    }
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
}
