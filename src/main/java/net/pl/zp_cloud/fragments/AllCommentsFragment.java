/*
 * Builds a tabbed view of comment lists, adding one CommentNewsFragment page for each of the
 * permission codes 11, 14, 17 and 20 that the user holds. The stored permission string is parsed
 * from JSON into integers and scanned into four flags, and each set flag adds a page with a type
 * argument from 1 to 4 and a fixed title. The pager and tab strip are wired in onActivityCreated,
 * after onCreateView has inflated the layout that initView reads.
 */
package net.pl.zp_cloud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.views.ViewPagerNoScroll;

public class AllCommentsFragment extends Fragment {

    private ViewPagerNoScroll viewPager;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_comments, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initView looks up widgets through
        // getView(), which is only set once onCreateView has returned the inflated layout.
        initView();
    }

    private void initView() {
        String userPermisson = AppPreference.getUserPreference().getUserPermisson();
        Gson gson = new Gson();
        // Gson returns null for a null input string, and the check below treats that like an empty
        // list: no flags are set and no pages are added.
        List<Integer> permisson = gson.fromJson(userPermisson, new TypeToken<List<Integer>>() {
        }.getType());
        boolean is11 = false;
        boolean is14 = false;
        boolean is17 = false;
        boolean is20= false;
        if (permisson != null && permisson.size() != 0) {
            for (int i = 0; i < permisson.size(); i++) {
                // Each element is unboxed to compare with the int literal; a duplicate code just
                // sets the same flag again.
                if (permisson.get(i) == 11) {
                    is11 = true;
                }
                if (permisson.get(i) == 14) {
                    is14 = true;
                }
                if (permisson.get(i) == 17) {
                    is17 = true;
                }
                if (permisson.get(i) == 20) {
                    is20 = true;
                }
            }
        }

        tabLayout = getView().findViewById(R.id.tablayout);
        viewPager = getView().findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Page order follows these checks, not the code values: a user holding 11, 14 and 17 gets
        // pages of type 1, 2 and 3 in that order, because code 17 is placed before 14.
        if (is11) {
            fragments.add(CommentNewsFragment.newInstance(1));
            titles.add("新闻");
        }
        if (is17) {
            fragments.add(CommentNewsFragment.newInstance(2));
            titles.add("报料");
        }
        if (is14) {
            fragments.add(CommentNewsFragment.newInstance(3));
            titles.add("留言板");
        }
        if (is20) {
            fragments.add(CommentNewsFragment.newInstance(4));
            titles.add("思政");
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentPagersAdapter adapter = new FragmentPagersAdapter(childFragmentManager, fragments, titles);
        viewPager.setAdapter(adapter);
        // There are at most four pages, so a limit of four keeps every page alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
    }
}
