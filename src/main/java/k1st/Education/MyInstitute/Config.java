/*
 * Holds an email address and a password as public static constants.
 */
package k1st.Education.MyInstitute;

public class Config
{
        public static final String EMAIL = "sender@mail.example";
        public static final String PASSWORD = "YOUR_EMAIL_PASSWORD";


}
