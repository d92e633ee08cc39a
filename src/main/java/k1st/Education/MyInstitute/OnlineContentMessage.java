/*
 * Plain data holder for one post stored under OnlineContentMaterial; its getters name the
 * properties Firebase writes, and snapshot.getValue builds instances through the empty
 * constructor.
 */
package k1st.Education.MyInstitute;

public class OnlineContentMessage {
    private String forBatch;
    private String time;
    private String message;
    private String link;
    private String attachDetails;
    private String extension;
    private String groupkey;




    public OnlineContentMessage() {
    }

    /**
     * Text-only posts pass null for link, attachDetails and extension, and the adapter treats
     * empty attachDetails as having no attachment.
     */
    public OnlineContentMessage(String forBatch, String time, String message, String link, String attachDetails, String extension,String groupkey) {
        this.forBatch = forBatch;
        this.time = time;
        this.message = message;
        this.link = link;
        this.attachDetails= attachDetails;
        this.extension = extension;
        this.groupkey=groupkey;

    }

    public String getForBatch() {
        return forBatch;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getAttachDetails() {
        return attachDetails;
    }

    public String getExtension() {
        return extension;
    }

    public String getGroupkey() {
        return groupkey;
    }
}
