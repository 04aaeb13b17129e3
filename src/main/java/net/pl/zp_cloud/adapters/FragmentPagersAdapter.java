/*
 * Serves a fixed list of fragments to a ViewPager by position, with page titles in an optional
 * parallel list. The list passed in is used as is, so its size is the page count. When titles are
 * given, the title list must be at least as long as the fragment list.
 */
package net.pl.zp_cloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager as fragments, with the tab titles where the caller gives them.
 */
public class FragmentPagersAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public FragmentPagersAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // Without titles, every page title is null.
        this(fm, fragments, null);
    }

    public FragmentPagersAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position as the fragment list.
        return titles == null ? null : titles.get(position);
    }
}
