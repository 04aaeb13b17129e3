/*
 * Shows the current user's entrustments in a paged, pull-to-refresh list and lets the user act on
 * each one by swiping it. getData loads the page chosen by pageIndex into dataList, which the
 * adapter renders. getItemViewType classifies each row by status and by whether the user sent or
 * received it; swipeMenuCreator builds buttons for that class, and mMenuItemClickListener maps the
 * pressed button to an agree, refuse, close or resend request. A successful action resets
 * pageIndex to 1 and reloads. An error body with code 11 starts a token refresh, whose success
 * listener calls getData again.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.UserEntrustmentAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RecyclerViewSpacesItemDecoration;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserEntrustmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in createAdapter over dataList itself, so rows change by editing dataList and then
     * calling notifyDataSetChanged.
     */
    private UserEntrustmentAdapter adapter;

    /**
     * View type for rows that get no swipe menu buttons at all.
     */
    private static final int VIEWTYPE_NONE = 0;
    /**
     * 委托失效项
     */
    private static final int VIEWTYPE_INVALID = 1;
    /**
     * 已同意委托
     */
    private static final int VIEWTYPE_AGREE = 2;
    /**
     * 未处理委托
     */
    private static final int VIEWTYPE_NOT_DEAL = 3;

    /**
     * 1-based page that getData requests. It is raised before a load-more and lowered again when
     * that page fails, so the next load-more asks for the same page.
     */
    private int pageIndex = 1;

    /**
     * Shared by the adapter, getItemViewType and the menu click listener, which all index it by
     * adapter position.
     */
    private List<EntrustmentBean> dataList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**刷新令牌*/
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_entrustment);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // createAdapter must run before initView, because initView hands the adapter to the
        // RecyclerView.
        createAdapter();
        initView();
    }

    private void initView(){
        SwipeMenuRecyclerView mRecyclerView = findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(20, 0, 0, 0));
        // The creator gets each row's view type from getItemViewType and lays out the buttons; the
        // click listener relies on that button order.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        findViewById(R.id.back_iv).setOnClickListener(this);

        refreshToken = RefreshToken.getInstance(this);
        // After a successful token refresh, the page at the current pageIndex is requested again,
        // so a getData call rejected with code 11 is repeated.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });

        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        // Puts the list into its refreshing state; the fetch itself runs in the refresh listener
        // below, which resets pageIndex to 1 first.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex is raised before the request, and getData's failure paths lower it
                // again if the page cannot be loaded.
                pageIndex++;
                getData();
            }
        });
    }

    /**
     * Overrides getItemViewType so a row's type encodes which swipe actions apply. NOT_DEAL is an
     * undecided entrustment addressed to the current user, AGREE an accepted one the user sent,
     * INVALID an expired one the user sent. Anything else is NONE, for example an accepted
     * entrustment the user received.
     */
    public UserEntrustmentAdapter createAdapter(){
        adapter = new UserEntrustmentAdapter(dataList){
            @Override
            public int getItemViewType(int position) {
                // Reads dataList by position; it is the same list the adapter was built on.
                EntrustmentBean bean = UserEntrustmentActivity.this.dataList.get(position);
                if (bean != null) {
                    if (bean.getStatus() == Settings.Entrustment_NotDeal
                            && bean.getToUserId().equals(AppPreference.getUserPreference().getUserId())) {
                        return VIEWTYPE_NOT_DEAL;
                    } else if (bean.getStatus() == Settings.Entrustment_Agreed
                            && bean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())) {
                        return VIEWTYPE_AGREE;
                    } else if (bean.getStatus() == Settings.Entrustment_OverTime
                            && bean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())) {
                        return VIEWTYPE_INVALID;
                    }
                }
                return VIEWTYPE_NONE;
            }
        };
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    private void getData(){
        // Sends the stored token and Settings.pageLimit rows per page. The callbacks read
        // pageIndex when they run, not when the request was made.
        PLHttpFactory.getCurrentApi(ApiService.class).getDelegateList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit).enqueue(new Callback<BaseBean<List<EntrustmentBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<EntrustmentBean>>> call, Response<BaseBean<List<EntrustmentBean>>> response) {
                // A first-page response, successful or not, clears the old rows and stops the
                // refresh spinner; a later page only stops the load-more spinner. The 100 is a
                // delay passed to the layout.
                if(pageIndex == 1){
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }

                if(response.isSuccessful()){
                    BaseBean<List<EntrustmentBean>> bean = response.body();
                    if(bean != null){
                        if(bean.getCode() == 0){
                            List<EntrustmentBean> list = bean.getData();
                            // An empty or null page adds nothing but still counts as success, so
                            // pageIndex stays advanced.
                            if(list != null && list.size() != 0){
                                dataList.addAll(list);
                            }
                        } else if(pageIndex > 1){
                            // A non-zero code on a load-more steps pageIndex back. For example, if
                            // page 3 fails, pageIndex returns to 2 and the next load-more asks for
                            // page 3 again.
                            pageIndex--;
                        }

                        adapter.notifyDataSetChanged();
                    }

                } else {
                    try {
                        // The error body is parsed as a SimpleBean to read the server's code; a
                        // failure to read or parse it steps a load-more's page back like any other
                        // error.
                        String errorS = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorS, SimpleBean.class);
                        // Code 11 refreshes the token and its listener asks for this page again; any
                        // other error steps a load-more's page back.
                        if(simpleBean != null && simpleBean.getCode() == 11){
                            refreshToken.refreshToken();
                        } else if(pageIndex > 1){
                            pageIndex--;
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        if(pageIndex > 1) pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<EntrustmentBean>>> call, Throwable t) {
                // A failed first-page request keeps the rows already shown; a failed load-more
                // undoes its pageIndex increment.
                if(pageIndex == 1){
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
            }
        });
    }

    /**
     * isAgree is sent as text, and the menu listener passes "1" to agree and "0" to refuse. On
     * code 0 the whole list reloads from page 1, since the row's status, and with it its view type
     * and menu, changes. Other codes are shown as a toast.
     */
    private void agreeOrRefuse(String id, String isAgree){
        PLHttpFactory.getCurrentApi(ApiService.class).getDelegateProcess(AppPreference.getUserPreference().getToken(), id, isAgree).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if(response.isSuccessful()){
                    SimpleBean bean = response.body();
                    if(bean.getCode() == 0){
                        pageIndex = 1;
                        getData();
                    } else {
                        PLToastUtils.showShort(bean.getMsg());
                    }
                } else {
                    try {
                        String s = response.errorBody().string();

                        SimpleBean bean = new Gson().fromJson(s, SimpleBean.class);
                        // Code 11 only starts a token refresh; this agree or refuse request is not
                        // sent again here.
                        if(bean != null && bean.getCode() == 11){
                            RefreshToken.getInstance(UserEntrustmentActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Every button has the width of the space_70 dimension and fills the row height.
            int width = getResources().getDimensionPixelSize(R.dimen.space_70);
            if (viewType == VIEWTYPE_INVALID) {
                SwipeMenuItem rejectItem = new SwipeMenuItem(UserEntrustmentActivity.this)
                        .setBackground(R.color.color_app)
                        .setText("委托\n推送")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // An expired entrustment the user sent gets a single resend button at menu
                // position 0.
                swipeRightMenu.addMenuItem(rejectItem); // 添加一个按钮到右侧菜单

            } else if (viewType == VIEWTYPE_AGREE) {
                SwipeMenuItem enableItem = new SwipeMenuItem(UserEntrustmentActivity.this)
                        .setBackground(R.color.color_gray_c)
                        .setText("结束")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(enableItem);// 添加一个按钮到右侧菜单
            } else if (viewType == VIEWTYPE_NOT_DEAL) {
                // Refuse is added first and agree second, giving menu positions 0 and 1, which
                // mMenuItemClickListener maps to "0" and "1".
                SwipeMenuItem refuseItem = new SwipeMenuItem(UserEntrustmentActivity.this)
                        .setBackground(R.color.color_red)
                        .setText("拒绝")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(refuseItem);// 添加一个按钮到右侧侧菜单

                SwipeMenuItem agreeItem = new SwipeMenuItem(UserEntrustmentActivity.this)
                        .setBackground(R.color.color_blue_item)
                        .setText("同意")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(agreeItem);// 添加一个按钮到右侧侧菜单
            }
        }
    };

    //菜单点击事件
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // The row's type is worked out again from the current data, so the menu position
                // is matched against the same button layout swipeMenuCreator built for that type.
                int itemType = adapter.getItemViewType(adapterPosition);
                if (itemType == VIEWTYPE_INVALID) {//失效项
                    if (menuPosition == 0) {//重新发送
                        EntrustmentBean bean = dataList.get(adapterPosition);
                        if (null != bean) {
                            reSend(bean.getId());
                        }
                    }
                } else if (itemType == VIEWTYPE_AGREE) {//同意项
                    if (menuPosition == 0) {//结束
                        EntrustmentBean bean = dataList.get(adapterPosition);
                        if (null != bean) {
                            close(bean.getId());
                        }
                    }
                } else if (itemType == VIEWTYPE_NOT_DEAL) {//未处理项
                    if (menuPosition == 0) {//拒绝
                        EntrustmentBean bean = dataList.get(adapterPosition);
                        if (null != bean) {
                            agreeOrRefuse(bean.getId(), "0");
                        }
                    }
                    if (menuPosition == 1) {//同意
                        EntrustmentBean bean = dataList.get(adapterPosition);
                        if (null != bean) {
                            agreeOrRefuse(bean.getId(), "1");
                        }
                    }
                }
            }
        }
    };

    /**
     * Ends an accepted entrustment the user sent. Success reloads from page 1, and a non-zero code
     * shows the server message. Code 11 in an error body starts a token refresh without sending
     * this request again.
     */
    private void close(String id) {
        PLHttpFactory.getCurrentApi(ApiService.class).getDelegateClose(AppPreference.getUserPreference().getToken(), id).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean.getCode() == 0) {
                        pageIndex = 1;
                        getData();
                    } else {
                        PLToastUtils.showShort(bean.getMsg());
                    }
                } else {
                    try {
                        String s = response.errorBody().string();

                        SimpleBean bean = new Gson().fromJson(s, SimpleBean.class);
                        if (bean != null && bean.getCode() == 11) {
                            RefreshToken.getInstance(UserEntrustmentActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    /**
     * Resends an expired entrustment; the response is handled the same way as in close.
     */
    private void reSend(String id) {
        PLHttpFactory.getCurrentApi(ApiService.class).getDelegateResend(AppPreference.getUserPreference().getToken(), id).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean.getCode() == 0) {
                        pageIndex = 1;
                        getData();
                    } else {
                        PLToastUtils.showShort(bean.getMsg());
                    }
                } else {
                    try {
                        String s = response.errorBody().string();

                        SimpleBean bean = new Gson().fromJson(s, SimpleBean.class);
                        if (bean != null && bean.getCode() == 11) {
                            RefreshToken.getInstance(UserEntrustmentActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only calls through to the superclass; this screen handles no request codes.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
