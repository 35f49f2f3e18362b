/*
 * ViewPager adapter that returns fragments by index from the caller-supplied list, which it keeps
 * by reference. A null list counts as zero pages.
 */
package vip.mark.read.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Base FragmentPagerAdapter, {@link android.support.v4.view.PagerAdapter}
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> contentFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> contentFragments) {
        super(fm);
        this.contentFragments = contentFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return contentFragments.get(position);
    }

    @Override
    public int getCount() {
        return this.contentFragments != null ? this.contentFragments.size() : 0;
    }
}
