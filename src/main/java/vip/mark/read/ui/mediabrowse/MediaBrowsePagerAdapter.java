/*
 * Serves a fixed, caller-supplied list of preview fragments to a ViewPager, one page per list
 * entry in list order. The page count is the list size, and FragmentStatePagerAdapter may destroy
 * off-screen pages and later ask getItem for them again.
 */
package vip.mark.read.ui.mediabrowse;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 大图浏览的分页：每页一个图片/GIF 浏览 Fragment
 */
public class MediaBrowsePagerAdapter extends FragmentStatePagerAdapter {
    private List<BasePreviewFragment> fragments;

    public MediaBrowsePagerAdapter(FragmentManager fm, List<BasePreviewFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BasePreviewFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
