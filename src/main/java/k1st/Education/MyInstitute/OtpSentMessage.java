/*
 * Plain holder for one OtpLogin row. The five-argument constructor takes the columns in the order
 * name, email, phoneno, otp, date, and the getters return them unchanged.
 */
package k1st.Education.MyInstitute;

public class OtpSentMessage {
    private String name;
    private String email;
    private String phoneno;
    private String otp;
    private String date;

    /**
     * Leaves all five fields null.
     */
    public OtpSentMessage(){
    }
    public OtpSentMessage(String name, String email, String phoneno, String otp, String date) {
        this.date = date;
        this.name = name;
        this.email = email;
        this.phoneno = phoneno;

        this.otp = otp;

    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
    public String getPhoneno() {
        return phoneno;
    }
    public String getOtp() {
        return otp;
    }
    public String getDate() {
        return date;
    }
}
