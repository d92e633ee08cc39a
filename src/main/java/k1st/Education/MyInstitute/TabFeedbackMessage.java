/*
 * Read-only holder of one feedback comment: its text and time, the commenter's name, contact and
 * email, the group it was made in and a creator key. It has only an empty constructor and getters.
 */
package k1st.Education.MyInstitute;

public class TabFeedbackMessage {
    private String comment;
    private String time;
    private String commentedbyname;
    private String commentedbycontact;
    private String commentedbyemail;
    private String commentingroup;
    private String creatorkey;

    public TabFeedbackMessage() {

    }

    public String getComment() {
        return comment;
    }
    public String getTime() {
        return time;
    }
    public String getCommentedbyname() {
        return commentedbyname;
    }
    public String getCommentedbycontact() {
        return commentedbycontact;
    }
    public String getCommentedbyemail() {
        return commentedbyemail;
    }
    public String getCommentingroup() {
        return commentingroup;
    }
    public String getCreatorkey() {
        return creatorkey;
    }
}
