/*
 * Holds one chapter-taught entry: its date and time stamps, group key, chapter name and details.
 * The empty constructor and getters let Firebase build it from, and write it to, the
 * "chaptertaught" node.
 */
package k1st.Education.MyInstitute;

class ChapterTaughtMessage {
    private String date, time, groupkey, chapter, chapterdetails;

    public ChapterTaughtMessage() {
    }

    /**
     * Takes the group key fourth and the time last, an order that differs from the field
     * declaration. Callers must pass arguments in this order.
     */
    public ChapterTaughtMessage(String date, String chapter, String chapterdetails, String groupkey, String time ) {
        this.date = date;
        this.chapter = chapter;
        this.chapterdetails = chapterdetails;
        this.groupkey = groupkey;
        this.time = time;

    }

    public String getDate() {
        return date;
    }
    public String getChapter() {
        return chapter;
    }
    public String getChapterdetails() {
        return chapterdetails;
    }
    public String getGroupkey() {
        return groupkey;
    }
    public String getTime() {
        return time;
    }

}
