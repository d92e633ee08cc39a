package k1st.Education.MyInstitute;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "k1st.Education.MyInstitute";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "2.05";
}
