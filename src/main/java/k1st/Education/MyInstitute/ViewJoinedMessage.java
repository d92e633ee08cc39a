/*
 * Holds one group entry as it is stored under "usersMI": fifteen string fields, each with a getter
 * and no setters. Values such as question counts and time allotted are kept as text, not as
 * numbers. ViewJoinedMainActivity reads entries into this type with getValue and writes new ones
 * with setValue.
 */
package k1st.Education.MyInstitute;

public class ViewJoinedMessage {
    private String forBatch;
    private String time;
    private String message;
    private String link;
    private String attachDetails;
    private String extension;
    private String groupkey;
    private String taskstatus;
    private String chaptername;
    private String totalque;
    private String timeallotted;
    private String lastdate;
    private String tasktype;
    private String challengestatus;
    private String noofsubjects;

    /**
     * The empty public constructor is what Firebase's getValue(Class) needs in order to create an
     * instance.
     */
    public ViewJoinedMessage()
    {

    }
    public String getChallengestatus() {return challengestatus;}

    public String getForBatch() {return forBatch;    }
    /**
     * ViewJoinedMainActivity also uses time, with the message, as the identity when matching
     * changed or removed entries.
     */
    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }
    public String getAttachDetails() {return attachDetails;    }
    public String getExtension() { return extension;    }
    /**
     * This value is the child that ViewJoinedMainActivity filters on, so an entry appears in a
     * group's list only when it matches that group's key exactly.
     */
    public String getGroupkey() {return groupkey;    }
    public String getTaskstatus() {return taskstatus;    }
    public String getChaptername() {return chaptername;    }
    public String getTotalque() {return totalque;    }
    public String getTimeallotted() {return timeallotted;    }
    public String getLastdate() {return lastdate;    }
    public String getTasktype() { return tasktype;    }
    public String getNoofsubjects() { return noofsubjects;    }

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. Callers
     * must follow the order of this parameter list, which matches the field declarations.
     */
    public ViewJoinedMessage(String forBatch, String time, String message, String link, String attachDetails, String extension, String groupkey, String taskstatus,String chaptername, String totalque, String timeallotted,String lastdate, String tasktype, String challengestatus, String noofsubjects) {
        this.forBatch=forBatch;
        this.time = time;
        this.message = message;
        this.link = link;
        this.attachDetails=attachDetails;
        this.extension=extension;
        this.groupkey=groupkey;
        this.taskstatus=taskstatus;
        this.chaptername=chaptername;
        this.totalque=totalque;
        this.timeallotted=timeallotted;
        this.lastdate=lastdate;
        this.tasktype=tasktype;
        this.challengestatus=challengestatus;
        this.noofsubjects=noofsubjects;
    }

}
