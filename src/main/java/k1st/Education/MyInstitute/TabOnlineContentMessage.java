/*
 * Plain holder for one online-content topic, filled once by its constructor; the public
 * no-argument constructor and getters match what Firebase's getValue(Class) mapping needs.
 */
package k1st.Education.MyInstitute;

public class TabOnlineContentMessage {
    private String topickey;
    private String topicname;
    private String creatorkey;
    private String creatorname;
    private String createdon;

    /**
     * Leaves every field null until a mapper fills it.
     */
    public TabOnlineContentMessage() {

    }
    public TabOnlineContentMessage(String topickey, String topicname, String creatorkey, String creatorname, String createdon) {
        this.topickey = topickey;
        this.topicname = topicname;
        this.creatorkey = creatorkey;
        this.creatorname = creatorname;
        this.createdon = createdon;
    }

    public String getTopickey() {
        return topickey;
    }
    public String getTopicname() {
        return topicname;
    }
    public String getCreatorkey() {
        return creatorkey;
    }
    public String getCreatorname() {
        return creatorname;
    }
    public String getCreatedon() {
        return createdon;
    }
}
