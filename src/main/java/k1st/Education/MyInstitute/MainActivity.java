/*
 * Runs the home screen: four swipeable tabs kept in step with a tab strip, a floating button that
 * drafts a support email signed with the user's details, and an options menu that opens the
 * profile, help, privacy policy and OTP list screens. onCreate copies name, contact, email and
 * code from the shared preferences file written at login into fields. The button's handler and
 * onPrepareOptionsMenu use those fields later, so both rely on onCreate having run first, as the
 * activity lifecycle ensures.
 */
package k1st.Education.MyInstitute;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "MyPrefsFile";
    private String email2;
    private String mobile2;
    private String otp2;
    private String name2;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private String mActivityTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Both listeners are needed: the first moves the tab indicator when the user swipes pages,
        // and the second moves the pager when a tab is tapped. With only one, the two drift apart.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Read once per creation, so changes made elsewhere after this point are not seen until
        // the activity is created again.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        email2 = settings.getString("email", "not found");
        mobile2 = settings.getString("contact", "not found");
        otp2 = settings.getString("otp", "not found");
        name2 = settings.getString("name", "not found");
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Redirecting to GMAIL to send email to support@mail.example", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Rank Booster App Related Issue");
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "Dear Team of My Rank Booster App," + "\n\n" +
                                "\n\n\n\n\n\n" +
                                "Thanks" + "\n" + name2 + "\n" + mobile2 + "\n" + email2);
                // Among the apps that accept a plain-text send, the last one whose package ends in
                // ".gm" or whose activity name contains "gmail" is targeted directly. If none
                // matches, the intent stays implicit and the system resolves it.
                ResolveInfo best = null;
                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;
                if (best != null)
                    emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                startActivity(emailIntent);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem OTPmenuItem = menu.findItem(R.id.action_OTP);
        // The OTP item is made visible only when the stored email equals one fixed address; for
        // every other user it keeps the visibility set in menu_main.
        if (email2.equals("admin@mail.example")) {
            OTPmenuItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested separately and no branch returns early, so the call always ends by
        // handing the item to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_Profile) {

            Intent UserProfile = new Intent(this, UserProfile.class);
            startActivity(UserProfile);
        }

        if (id == R.id.action_Help) {
            Intent Help = new Intent(this, Help.class);
            startActivity(Help);
        }
        if (id == R.id.action_PrivacyPolicy) {
            Intent PP = new Intent(this, PrivacyPolicy.class);
            startActivity(PP);
        }
        if (id == R.id.action_OTP) {
            Intent OTPsent = new Intent(this, OtpSent.class);
            startActivity(OTPsent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty, so the back key does not leave the home screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        View rootView;

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, which the framework keeps when
            // it recreates the fragment, unlike a constructor parameter.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Section numbers 1 to 4 pick one of four layouts. Any other number leaves rootView
            // null on a new fragment, so the fragment then has no view.
            int sec_num = getArguments().getInt(ARG_SECTION_NUMBER);
            switch (sec_num) {
                case 1:
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.fragment_main2, container, false);
                    break;
                case 3:
                    rootView = inflater.inflate(R.layout.fragment_main3, container, false);
                    break;
                case 4:
                    rootView = inflater.inflate(R.layout.fragment_main4, container, false);
                    break;
            }
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position, and
         * keeps the returned instance afterwards. Positions 0 to 3 map to the four tab classes.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    return new TabJoined1();

                case 1:

                    return new TabCreated2();

                case 2:
                    return new TabFeedback3();
                case 3:
                    return new TabOnlioneContent4();


            }

            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem, so the pager never asks for a position
            // that returns null.
            return 4;
        }

    }
}
