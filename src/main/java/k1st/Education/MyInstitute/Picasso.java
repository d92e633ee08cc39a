/*
 * Declares an empty package-private class with no members.
 */
package k1st.Education.MyInstitute;

class Picasso {
}
