/*
 * Fragment base that tracks whether it is shown to the user, both through setUserVisibleHint and
 * through show/hide via onHiddenChanged. It calls onFragmentFirstVisible once and
 * onFragmentVisibleChange on each change. Visibility drives EventBus: the fragment subscribes on
 * first sight and whenever shown, and unsubscribes when hidden or destroyed, so
 * onEventBusHttpInterrupt is received while it is visible. initVariable resets the flags on create
 * and on destroy.
 */
package net.velnelin.plbasiccommon.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.velnelin.plbasiccommon.base.interrupter.NetInterruptEvent;
import net.velnelin.plbasiccommon.base.mvp.view.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des BaseFragment
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected Activity activity;
    private boolean isFragmentVisible;
    private boolean isReuseView;
    /**
     * Also marks that a view exists: setUserVisibleHint ignores calls until onViewCreated has
     * stored it.
     */
    private View rootView;
    private boolean isFirstVisible;
    protected View mRootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are dropped here; onViewCreated later reads
        // getUserVisibleHint and replays the visible case.
        if (rootView == null) {
            return;
        }
        //可见，并且没有加载过视图
        if (isFirstVisible && isVisibleToUser) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
            return;
        }
        // Only a change from visible to invisible is reported, so repeated false hints do not
        // unregister twice.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        initVariable();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    isFirstVisible = false;
                    onFragmentFirstVisible();
                }
                isFragmentVisible = true;
                onFragmentVisibleChange(true);
            }
        }
        // isReuseView defaults to true, and rootView is kept across recreated views, so super
        // receives the first stored view rather than the new one unless reuseView(false) was
        // called.
        super.onViewCreated(isReuseView ? rootView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment destroyed while visible is still on the bus; it leaves it here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Resets the flags and rootView so the same instance starts fresh if it is created again.
        initVariable();
    }


    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }

    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    /**
     * 当前Fragment的可见状态
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

        } else {
            EventBus.getDefault().unregister(this);
        }


    }

    /**
     * 第一次可见时回调
     */
    protected void onFragmentFirstVisible() {
        EventBus.getDefault().register(this);
    }

    /**
     * @return true表示Fragment可见
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 处理fragment隐藏显示的 问题
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide mirrors setUserVisibleHint: the first show triggers first-visible, each show
        // reports visible, and hiding reports only when the fragment was visible.
        if (isFirstVisible && !hidden) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        if (hidden) {
            if (isFragmentVisible) {
                isFragmentVisible = false;
                onFragmentVisibleChange(false);
            }

        } else {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }

    }


    /**
     * http中断请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusHttpInterrupt(NetInterruptEvent bean) {
        // Events without an interrupt type are ignored, and only NET_WORK_ERROR has a handler;
        // other types fall through the switch.
        if (bean == null || bean.getInterruptType() == null) return;
        switch (bean.getInterruptType()) {
            case NET_WORK_ERROR:
                onHttpInterruptNetworkError();
                break;
        }
    }

    /**
     * 中断请求状态
     */
    public abstract void onHttpInterruptNetworkError();
}
