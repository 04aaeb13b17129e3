/*
 * Base activity that inflates the layout id returned by getLayoutID and fills the shared context
 * and image loader fields, so a subclass only has to supply a layout id. It forwards local
 * broadcasts to the overridable handleReceiver and view clicks to the overridable onClick. Its
 * single receiver is unregistered in onDestroy, and the back key always finishes the activity.
 */
package net.velnelin.plbasiccommon.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import net.velnelin.plbasiccommon.base.listener.OnQxyClickListener;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLSPUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;
import net.velnelin.plbasiccommon.utils.PLUtils;

/**
 * @des BaseActivity 基础基本组件
 */


public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Set to this in onCreate; it stays null until super.onCreate has run.
     */
    protected Context context;
    /**
     * Created by the first registerReceiver call and reused afterwards, so every registered action
     * reaches the same handleReceiver.
     */
    private InternalReceiver internalReceiver;


    // 图片加载
    protected PLImageLoaderUtil imageLoaderUtil;

    /**
     * Stays null until a subclass calls getSPUtils with a file name.
     */
    protected PLSPUtils sp;

    /**
     * super.onCreate runs first, so the compat view factory and the fragment host are ready when
     * the layout is inflated; then setContentView and the context and imageLoaderUtil fields. A
     * subclass can therefore call findViewById and use these fields right after calling
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        this.context = this;
        this.imageLoaderUtil = PLImageLoaderUtil.getInstance();
        // Runs on every creation, so each new activity initialises PLUtils again with itself.
        PLUtils.init(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PLToastUtils.showShort("当前应用已经内存不足，请注意。。。");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is null if registerReceiver was never called; any exception from
            // unregistering is caught and logged, so onDestroy still completes.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(internalReceiver);
        } catch (Exception e) {
            PLLogUtils.e("BaseActivity", "unregisterReceiver exception");
        }
    }


    /**
     * 返回key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here without calling super, so the default back handling through
        // onBackPressed does not run and the activity simply finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用intent的方式进行页面跳转
     *
     * @param mContext 当前的Context
     * @param clazz    需要跳转的目的Activity的类型
     */
    protected void goToActivity(Context mContext, Class<?> clazz) {
        // Delegates with a null bundle, so no extras are added.
        goToActivity(mContext, null, clazz);
    }

    /**
     * 获取 sp 存储类
     */
    protected void getSPUtils(String name) {
        sp = PLSPUtils.getInstance(name);
    }

    /**
     * 通过intent的方式进行页面跳转,携带导航参数
     *
     * @param mContext 当前的Context
     * @param bundle   携带bundle，需要传递的数据
     * @param clazz    需要跳转的目的组件的类型
     */
    protected void goToActivity(Context mContext, Bundle bundle, Class<?> clazz) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // No NEW_TASK flag is set, so mContext is expected to be an Activity.
        mContext.startActivity(intent);
    }

    /**
     * 注册广播
     */
    protected final void registerReceiver(String[] actions) {
        // A null array registers nothing. Each call adds one more registration of the shared
        // receiver with its own filter, and onDestroy removes them all at once.
        if (actions == null) return;
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(internalReceiver, intentFilter);
    }


    /**
     * 注册控件点击事件，在onClick 返回
     */
    protected final void setOnClickListenter(int... resIds) {
        // Ids are resolved with findViewById, so this must run after setContentView, and every id
        // must exist in the layout because the overload below calls each view.
        if (resIds == null) return;
        View[] views = new View[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            views[i] = findViewById(resIds[i]);
        }
        setOnClickListenter(views);
    }


    protected final void setOnClickListenter(View... views) {
        if (views == null) return;
        for (int i = 0; i < views.length; i++) {
            // Each view gets its own OnQxyClickListener built with this activity, and its
            // onQxyClick forwards to the overridable onClick.
            views[i].setOnClickListener(new OnQxyClickListener(this) {
                @Override
                public void onQxyClick(View v) {
                    BaseActivity.this.onClick(v);
                }
            });
        }
    }

    /**
     * onClick
     */
    protected void onClick(View v) {

    }

    /**
     * 返回当前页面的 layouint
     *
     * @return int
     */
    protected abstract int getLayoutID();

    /**
     * Called only for non-null intents that carry an action; the default ignores them.
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    /**
     * 内部广播接受者
     */
    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                handleReceiver(context, intent);
            }
        }
    }


}
