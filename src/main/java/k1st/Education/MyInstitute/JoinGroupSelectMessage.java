/*
 * Data holder for one group record read from "CreatedGroupsMI", with six string fields exposed
 * through getters.
 */
package k1st.Education.MyInstitute;

public class JoinGroupSelectMessage {
    private String creatorkey, creatorname, groupname,createdon, grouptype,joiningstatus;

    /**
     * No-argument constructor that Firebase's getValue(Class) needs to create the object before
     * filling its fields from the snapshot by getter names.
     */
    public JoinGroupSelectMessage(){

    }
    public JoinGroupSelectMessage(String key,String name, String class_name, String createdon, String classtype,String status) {
        this.creatorkey = key;
        this.creatorname = name;
        this.groupname = class_name;
        this.createdon = createdon;
        this.grouptype = classtype;
        this.joiningstatus = status;
    }

    public String getCreatorkey() {
        return creatorkey;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getGroupname(){
        return groupname;
    }

    public String getCreatedon() {
        return createdon;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public String getJoiningstatus() {
        return joiningstatus;
    }
}
