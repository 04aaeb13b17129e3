/*
 * Shows a paged list of organization users, either the members of one organization passed in by
 * intent or the results of a keyword search. Tapping a row opens the person's details or, in
 * choose mode, returns the picked user to the caller. onCreate reads the intent extras before
 * initView, which sets the title from orgBean and wires the refresh, load-more and token-refresh
 * listeners that each call getOrgUserList. getOrgUserList picks its request from isSearch and the
 * shared pageIndex, and its callbacks fill dataList, which the adapter displays. A swipe menu on
 * each row can add the user as a frequent contact through add or start an entrustment.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import net.pl.zp_cloud.adapters.UserTxlAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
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

/**
 * 通讯录用户列表
 */
public class UserTxlChildActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows shown by the adapter. The adapter is built on this same list, so any change here shows
     * only after notifyDataSetChanged.
     */
    private List<OrgUserBean> dataList=new ArrayList<>();
    private UserTxlAdapter adapter;
    /**
     * The 1-based page asked for next. Refresh resets it to 1 and load-more raises it before the
     * request. The callbacks lower it again when a later page fails, so a retry asks for the same
     * page.
     */
    private int pageIndex=1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Read from the intent only when not searching, so it stays null in search mode and the title
     * keeps its layout text.
     */
    private OrgBean orgBean;
    private RefreshToken refreshToken;
    /**
     * When true, tapping a row returns the user to the caller instead of opening the detail
     * screen.
     */
    private boolean isChoose;
    /**
     * Search mode flag and its keyword, both taken from the intent; in search mode getOrgUserList
     * queries by keyword instead of by orgBean.
     */
    private boolean isSearch;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_txl_child);
        mImmersionBar.titleBar(R.id.toolbar).init();

        // A search intent carries a keyword and any other intent carries the OrgBean whose members
        // to list. These fields must be set before initView runs, because it reads them.
        isSearch=getIntent().getBooleanExtra(Settings.intent_search_flag,false);
        if(isSearch){
            keyword=getIntent().getStringExtra(Settings.intent_search_keyword);
        }else {
            orgBean = (OrgBean) getIntent().getSerializableExtra(Settings.intent_org_bean);
        }
        isChoose=getIntent().getBooleanExtra(Settings.intent_org_choose,false);
        initView();
    }

    /*********************************************
     * 初始化控件
     *****************************************************/
    private void initView() {
        SwipeMenuRecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(10,3,3,10));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单项点击监听。
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // The adapter shares dataList, so the clear and addAll calls in the callbacks show once
        // notifyDataSetChanged runs.
        adapter=new UserTxlAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new UserTxlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In choose mode the picked user goes back under intent_org_detail, with
                // intent_requestCode_txl_choose as the result code.
                // UserTxlOrgActivity.onActivityResult checks for that code to pass the user
                // further up.
                OrgUserBean orgUserBean=dataList.get(position);
                if (orgUserBean!=null){
                    if(!isChoose){
                        Intent intent=new Intent(UserTxlChildActivity.this,PersonMessageActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail,orgUserBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail,orgUserBean);
                        intent.putExtras(bundle);
                        setResult(Settings.intent_requestCode_txl_choose,intent);
                        finish();
                    }
                }
            }
        });
        findViewById(R.id.back_iv).setOnClickListener(this);
        TextView title=findViewById(R.id.title);
        if (orgBean!=null){
            title.setText(orgBean.getName());
        }
        findViewById(R.id.search_org).setOnClickListener(this);

        smartRefreshLayout=findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        // Pull-to-refresh starts over from page 1; the response callback clears dataList whenever
        // pageIndex is 1.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex=1;
                getOrgUserList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page first. For example, with pages 1 and 2 loaded
                // pageIndex becomes 3, and a failed response brings it back to 2.
                pageIndex++;
                getOrgUserList();
            }
        });
        refreshToken=RefreshToken.getInstance(this);
        // After a token refresh succeeds, the request runs again with the current pageIndex, so
        // the refused page is fetched again.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getOrgUserList();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            // Opens the organization search and passes on choose mode, using the same request code
            // as the choose flow.
            case R.id.search_org:
                Intent intent=new Intent(this,SearchActivity.class);
                intent.putExtra(Settings.intent_org_choose,isChoose);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Org);
                startActivityForResult(intent,Settings.intent_requestCode_txl_choose);
                break;
        }
    }
    /**
     * Builds the request for the current pageIndex and Settings.pageLimit: a keyword search in
     * search mode, else the members of orgBean. Both requests send the stored user token.
     */
    private void getOrgUserList() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<OrgUserBean>>> call=null;
        if(isSearch){
            call= apiService.getSearchOrgList(AppPreference.getUserPreference().getToken(),pageIndex, Settings.pageLimit,keyword);
        }else {
            if (orgBean != null) {
                call = apiService.getOrgUserList(AppPreference.getUserPreference().getToken(), orgBean.getId(), pageIndex, Settings.pageLimit);
            }
        }

        try {
            call.enqueue(new Callback<BaseBean<List<OrgUserBean>>>() {
                @Override
                public void onResponse(Call<BaseBean<List<OrgUserBean>>> call, Response<BaseBean<List<OrgUserBean>>> response) {
                    // Page 1 replaces the list, so old rows are cleared before new ones are added,
                    // while later pages append. The matching refresh or load-more animation ends
                    // on every response, error responses included.
                    if(pageIndex==1){
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh(100);
                    }else {
                        smartRefreshLayout.finishLoadMore(100);
                    }
                    if (response.isSuccessful()) {
                        BaseBean<List<OrgUserBean>> baseBean=response.body();
                        // Code 0 means success, and a null or empty data list adds nothing. Any
                        // other code undoes a load-more's page step, so the next load-more retries
                        // that page.
                        if (baseBean.getCode()==0){
                            List<OrgUserBean> list=baseBean.getData();
                            if(list!=null&&list.size()!=0){
                                dataList.addAll(list);
                            }
                        }else if(pageIndex>1){
                            pageIndex--;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            String errorString = response.errorBody().string();
                            SimpleBean simpleBean = new Gson().fromJson(errorString, SimpleBean.class);
                            // Error code 11 in the error body starts a token refresh. The listener
                            // set in initView then repeats this request; any other error steps a
                            // load-more's page back.
                            if (simpleBean != null && simpleBean.getCode() == 11) {
                                refreshToken.refreshToken();
                            } else if (pageIndex > 1) {
                                pageIndex--;
                            }


                        } catch (IOException | JsonSyntaxException e) {
                            // An error body that cannot be read, or is not valid JSON, still
                            // undoes a load-more's page step.
                            e.printStackTrace();
                            if (pageIndex > 1) pageIndex--;
                        }
                    }


                }

                @Override
                public void onFailure(Call<BaseBean<List<OrgUserBean>>> call, Throwable t) {
                    // Ends the animation that matches the page; dataList keeps its rows and a
                    // load-more steps its page back.
                    if(pageIndex==1){
                        smartRefreshLayout.finishRefresh(100);
                    }else {
                        smartRefreshLayout.finishLoadMore(100);
                        pageIndex--;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only hands the result to the superclass; nothing returned from SearchActivity is handled
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds two right-side items to each row, each space_70 wide and as tall as the row. Their
     * order sets the menuPosition values 0 and 1 that mMenuItemClickListener reads.
     */
    private SwipeMenuCreator swipeMenuCreator=new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int size = getResources().getDimensionPixelSize(R.dimen.space_70);

            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            {
                SwipeMenuItem menuItem = new SwipeMenuItem(UserTxlChildActivity.this)
                        .setBackground(R.color.color_orange)
                        .setText("设置常用联系人")
                        .setTextColor(Color.WHITE)
                        .setWidth(size)
                        .setHeight(height);
                rightMenu.addMenuItem(menuItem);// 在Item右侧添加一个菜单。
            }


            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem menuItem = new SwipeMenuItem(UserTxlChildActivity.this)
                        .setBackground(R.color.color_app)
                        .setText("发起委托")
                        .setTextColor(Color.WHITE)
                        .setWidth(size)
                        .setHeight(height);
                rightMenu.addMenuItem(menuItem);
            }
        }
    };
    // RecyclerView的Item的Menu点击监听。
    private SwipeMenuItemClickListener mMenuItemClickListener =new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes first, so the row slides back whichever item was tapped.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only the right menu is handled. menuPosition 0 adds a frequent contact; 1 opens an
            // entrustment for that user.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION){
                if(menuPosition==0){
                    OrgUserBean orgUserBean=dataList.get(adapterPosition);
                    if (orgUserBean!=null){
                        add(orgUserBean.getId());
                    }
                }
                if(menuPosition==1){
                    OrgUserBean orgUserBean=dataList.get(adapterPosition);
                    if (orgUserBean!=null){
                        Intent intent=new Intent(UserTxlChildActivity.this, EntrustmentActivity.class);
                        Bundle bundle=new Bundle();
                        // EntrustmentActivity gets the user's id and name under the keys userId
                        // and userName.
                        bundle.putString("userId",orgUserBean.getId());
                        bundle.putString("userName",orgUserBean.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }

            }
        }
    };

    /**
     * Asks the server to add the user with this id as a frequent contact and reports the outcome
     * in a toast. Server code 0 means success. An HTTP error shows the failure toast and, when its
     * body carries code 11, starts a token refresh. Nothing in this method repeats the add after
     * that refresh.
     */
    private void add(String uuid){
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.getAddFrequentuser(AppPreference.getUserPreference().getToken(),uuid);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode()==0){
                        PLToastUtils.showShort("成功添加常用联系人");
                    }else {
                        PLToastUtils.showShort("添加常用联系人失败");
                    }
                } else {
                    PLToastUtils.showShort("添加常用联系人失败");
                    try {
                        String errorString = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorString, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(UserTxlChildActivity.this).refreshToken();
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();

                    }

                }

            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("添加常用联系人失败");
            }
        });
    }
}
