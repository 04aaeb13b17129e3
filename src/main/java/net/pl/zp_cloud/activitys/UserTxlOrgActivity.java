/*
 * Browses the organization tree one level at a time: it loads and lists the children of the
 * OrgBean passed in. Tapping a child that has children of its own opens another copy of this
 * screen for it, while a leaf opens UserTxlChildActivity to list its users. Every screen is
 * started for a result, so in choose mode a user picked at any depth comes back through
 * onActivityResult. Each level then finishes and hands the user up until the first caller receives
 * it.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.UserTxlOrgAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通讯录 采用ListView 实现
 */
public class UserTxlOrgActivity extends BaseActivity implements View.OnClickListener {
    private List<OrgBean> dataList = new ArrayList<>();
    private UserTxlOrgAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The intent must carry this organization, because initView reads its name and getOrgUser
     * reads its id.
     */
    private OrgBean orgBean;
    private RefreshToken refreshToken;
    /**
     * Choose mode, passed on to every screen opened from here.
     */
    private boolean isChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_txl_org);
        mImmersionBar.titleBar(R.id.toolbar).init();

        orgBean = (OrgBean) getIntent().getSerializableExtra(Settings.intent_org_bean);
        isChoose = getIntent().getBooleanExtra(Settings.intent_org_choose, false);
        initView();
    }

    /*********************************************
     * 初始化控件
     *****************************************************/
    private void initView() {
        refreshToken = RefreshToken.getInstance(this);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText(orgBean.getName());
        findViewById(R.id.search_org).setOnClickListener(this);

        ListView listView = findViewById(R.id.listview_org);
        adapter = new UserTxlOrgAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every deeper level gets the same choose flag, so the whole chain returns a
                // picked user instead of opening details.
                OrgBean orgBean = (OrgBean) parent.getItemAtPosition(position);
                if (orgBean != null) {
                    if (orgBean.isParent()) {
                        Intent intent = new Intent(UserTxlOrgActivity.this, UserTxlOrgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, orgBean);
                        bundle.putBoolean(Settings.intent_org_choose, isChoose);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                    } else {
                        Intent intent = new Intent(UserTxlOrgActivity.this, UserTxlChildActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, orgBean);
                        bundle.putBoolean(Settings.intent_org_choose, isChoose);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                    }
                }

            }
        });
        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        // There is no load-more here, because one request returns all children of orgBean.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrgUser();
            }
        });
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getOrgUser();
            }
        });


    }


    /**
     * Fetches the children of orgBean with the user token and replaces dataList with them. The
     * list is cleared on any response, so an error response leaves it empty. An error body with
     * code 11 starts a token refresh, and the listener set in initView then calls this method
     * again. A network failure only ends the refresh animation and keeps the current rows.
     */
    private void getOrgUser() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<OrgBean>>> call = apiService.getOrgChildren(AppPreference.getUserPreference().getToken(), orgBean.getId());
        call.enqueue(new Callback<BaseBean<List<OrgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<OrgBean>>> call, Response<BaseBean<List<OrgBean>>> response) {
                smartRefreshLayout.finishRefresh(100);
                dataList.clear();
                adapter.notifyDataSetChanged();
                if (response.isSuccessful()) {
                    BaseBean<List<OrgBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        List<OrgBean> list = baseBean.getData();
                        if (list != null && list.size() != 0) {
                            dataList.addAll(list);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorString, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }


                }


            }

            @Override
            public void onFailure(Call<BaseBean<List<OrgBean>>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(100);


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result sent back with intent_requestCode_txl_choose and holding a non-null user
        // is passed on. The same Intent goes to this screen's own caller and this level closes, so
        // the pick travels up through every open level.
        if (requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose) {
            if (data != null) {
                if (data.hasExtra(Settings.intent_org_detail)) {
                    OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                    if (orgUserBean != null) {
                        setResult(Settings.intent_requestCode_txl_choose, data);
                        finish();
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search opens with the same request code, so a result that comes back with that code
            // is handled like a pick made in the tree.
            case R.id.search_org:
                Intent intent=new Intent(this,SearchActivity.class);
                intent.putExtra(Settings.intent_org_choose,isChoose);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Org);
                startActivityForResult(intent,Settings.intent_requestCode_txl_choose);
                break;
        }
    }
}
