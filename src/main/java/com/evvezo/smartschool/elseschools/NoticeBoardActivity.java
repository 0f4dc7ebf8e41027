/*
 * Shows notices on two pages, public and private, in a ViewPager paired with a two-segment tab
 * control. Tapping a segment sets the page and swiping sets the selected segment, so the two stay
 * in step. Page order comes from the order in which fragments are added to the adapter.
 */
package com.evvezo.smartschool.elseschools;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evvezo.smartschool.elseschools.fragments.NoticeBoardPrivateFragment;
import com.evvezo.smartschool.elseschools.fragments.NoticeBoardPublicFragment;
import com.evvezo.smartschool.shivsagar.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeBoardActivity extends AppCompatActivity{
    private ViewPager viewPager;
    private SegmentTabLayout tabLayout;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticemainlayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        setupViewPager(viewPager);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tabs);

        // Add order sets page indexes, Public at 0 and Private at 1, which match the segment
        // indexes below.
        NoticePagerAdapter adapter = new NoticePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NoticeBoardPublicFragment(), "Public");
        adapter.addFragment(new NoticeBoardPrivateFragment(), "Private");
        viewPager.setAdapter(adapter);
        // The segment count comes from this array: two entries for two pages. Its labels are
        // blank; "Public" and "Private" are kept only in the adapter.
        String mTitles[] ={"",""};
        tabLayout.setTabData(mTitles);


        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moves the pager to the tapped segment's index; reselecting the current segment
                // does nothing.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected segment in step with swipes.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void setupViewPager(ViewPager viewPager) {
    }

    /**
     * Keeps two parallel lists, where index i in each describes page i. Pages must be added before
     * setAdapter, since getCount reads the list size.
     */
    class NoticePagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public NoticePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built and added, rather than a new fragment for each
            // request.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
