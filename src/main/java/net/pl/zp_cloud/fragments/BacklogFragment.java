/*
 * Builds a to-do view: the toolbar goes to ImmersionBar's titleBar, then a tab strip is filled
 * from the user's stored permission codes. Codes 23 and 24 each add a ReviewNewsListFragment, with
 * argument "1" or "2". Any of 11, 14, 17 or 20 adds a single AllCommentsFragment, and code 8 adds
 * a ReportFragment. When none of these codes is held, the pager and tabs are hidden and an
 * empty-state layout and title are shown instead.
 */
package net.pl.zp_cloud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

public class BacklogFragment extends Fragment {
    private ViewPagerNoScroll viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backlog, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        // getView() is already non-null here because onCreateView has returned, so the toolbar can
        // be looked up and handed to ImmersionBar before the tabs are built.
        ImmersionBar.with(getActivity())
                .titleBar(toolbar)
                .init();
        initView();
    }

    private void initView() {
        String userPermisson = AppPreference.getUserPreference().getUserPermisson();
        Gson gson = new Gson();
        List<Integer> permisson = gson.fromJson(userPermisson, new TypeToken<List<Integer>>() {
        }.getType());
        boolean is8 = false;
        boolean is11 = false;
        boolean is23 = false;
        boolean is24 = false;
        // Set together with every other flag, so it is true exactly when at least one tab is added
        // below.
        boolean hasTab = false;
        if (permisson != null && permisson.size() != 0) {
            for (int i = 0; i < permisson.size(); i++) {
                // The four comment codes collapse into one flag, so holding several of them still
                // yields only one comments tab. AllCommentsFragment then rereads the same
                // permissions to choose its own inner pages.
                if ((permisson.get(i) == 11 ||
                        permisson.get(i) == 14 ||
                        permisson.get(i) == 17||
                        permisson.get(i) == 20)) {
                    is11 = true;
                    hasTab = true;
                }
                if (permisson.get(i) == 8) {
                    is8 = true;
                    hasTab = true;
                }
                if (permisson.get(i) == 23) {
                    is23 = true;
                    hasTab = true;
                }
                if (permisson.get(i) == 24) {
                    is24 = true;
                    hasTab = true;
                }
            }
        }

        tabLayout = getView().findViewById(R.id.tablayout);
        viewPager = getView().findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Tab order is fixed by these checks: a user holding 8 and 23 gets the pending-review list
        // first and the report page second.
        if (is23) {
            fragments.add(ReviewNewsListFragment.getInstance("1"));
            titles.add("待审");
        }
        if (is24) {
            fragments.add(ReviewNewsListFragment.getInstance("2"));
            titles.add("待签");
        }
        if (is11) {
            // This page nests a second pager: it holds its own tab strip of comment lists, built
            // through its own child fragment manager.
            fragments.add(new AllCommentsFragment());
            titles.add("评论");
        }
        if (is8) {
            fragments.add(new ReportFragment());
            titles.add("报料");
        }

        // The pages are nested inside this fragment, so they go through the child fragment manager
        // and follow this fragment's lifecycle.
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentPagersAdapter adapter = new FragmentPagersAdapter(childFragmentManager, fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);

        View dbsx_layout = getView().findViewById(R.id.no_content_daiban);
        TextView tv_title = getView().findViewById(R.id.title_dbsx);

        // The pager and tabs are still set up with an empty list when no code matched. This branch
        // then decides which views the user actually sees.
        if (hasTab) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            dbsx_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            dbsx_layout.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
        }
    }
}
