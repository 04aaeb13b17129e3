/*
 * Base for the app's screens: it creates an ImmersionBar in onCreate and releases it in onDestroy,
 * reports resume and pause to MobclickAgent, and passes each activity result on to its fragments.
 * The result is handed to every top-level fragment and then, depth first, to each fragment nested
 * in their child managers.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.velnelin.plbasiccommon.utils.PLLogUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so subclasses must call super.onCreate before using it; they then chain
     * titleBar(...).init() to adjust the bar after their layout is set.
     */
    public ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
    private void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Indexes each top-level fragment; a null slot is logged with the request code in hex and
        // skipped.
        if (fragmentManager.getFragments() != null) {
            for (int i=0; i<fragmentManager.getFragments().size(); i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);
                if (fragment == null) {
                    PLLogUtils.e("url","Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode));
                } else {
                    handleResult(fragment, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 递归调用，对所有子Fragement生效
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // The fragment gets the result first, then its child fragments are visited recursively, so
        // a fragment nested two levels deep is reached through its parent's and grandparent's
        // child managers.
        fragment.onActivityResult(requestCode, resultCode, data);
        PLLogUtils.d("url","MyBaseFragmentActivity");
        List<Fragment> childFragment = fragment.getChildFragmentManager().getFragments();
        if (childFragment != null){
            for (Fragment f : childFragment){
                if (f != null){
                    handleResult(f , requestCode , resultCode , data);
                }
            }
        }
        if(childFragment==null){
            PLLogUtils.d("url","MyBaseFragmentActivity1111");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause calls come in pairs so the analytics library can time each
        // visible session of every subclass.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
