/*
 * Lists the signed-in user's photo folders and passes a photo chosen further down back to whoever
 * opened this screen. initView binds the list to beanlist through the adapter and starts an
 * automatic refresh. Each refresh clears the list and calls getData, which appends the server's
 * folders. An expired token (code 11) triggers refreshToken, whose success listener calls getData
 * again. Tapping a folder or the search bar opens a child screen for a result, and
 * onActivityResult relays a returned photo upward and closes.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.PersonalPhotosAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.PersonScBean;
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
 * 个人图片文件夹列表
 */

public class PersonalPhotosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_photos);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // Obtained before initView, because initView registers its success listener on this
        // instance.
        refreshToken = RefreshToken.getInstance(this);
        resType = getIntent().getStringExtra("ResourceType");
        initView();

    }

    private ListView listView;
    private PersonalPhotosAdapter adapter;
    private RefreshToken refreshToken;
    private String resType;

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.folder_listview);
        // The adapter holds beanlist itself, so updates are made by changing beanlist and calling
        // notifyDataSetChanged; beanlist is created at its declaration, before onCreate runs.
        adapter = new PersonalPhotosAdapter(PersonalPhotosActivity.this, beanlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonScBean personScBean = (PersonScBean) parent.getItemAtPosition(position);
                if (personScBean != null) {
                    Intent intent =new Intent(PersonalPhotosActivity.this, PersonalPhotosListActivity.class);
                    intent.putExtra("folderId", personScBean.getId());
                    intent.putExtra("ResourceType", resType);
                    // Search uses the same request code, so onActivityResult handles results from
                    // both screens in one branch.
                    startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
                }
            }
        });

        // Retries the load after a token refresh; the failed request added nothing to beanlist, so
        // appending again does not duplicate rows.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });
        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        // onCreate makes no direct getData call; the first load relies on this auto refresh
        // reaching the listener registered next.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before the fetch makes each pull-to-refresh replace the rows instead of
                // adding to them.
                beanlist.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        LinearLayout searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(PersonalPhotosActivity.this, SearchActivity.class);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Files);
                intent.putExtra("ResourceType",resType);
                startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
            }
        });
    }

    private ArrayList<PersonScBean> beanlist = new ArrayList<PersonScBean>();
    private SmartRefreshLayout smartRefreshLayout;

    //返回人员随拍图片
    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Only the token and user id vary here; resType is not sent and is only passed on to child
        // screens.
        final Call<BaseBean<List<PersonScBean>>> call = apiService.getPersonscku(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId(),"0", "0");
        call.enqueue(new Callback<BaseBean<List<PersonScBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PersonScBean>>> call, Response<BaseBean<List<PersonScBean>>> response) {
                // Called in both callbacks so the refresh indicator ends, after 100 ms, however
                // the call completes.
                smartRefreshLayout.finishRefresh(100);
                if (response.isSuccessful()) {
                    BaseBean<List<PersonScBean>> baseBean = response.body();
                    beanlist.addAll(baseBean.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        //错误处理
                        String message = response.errorBody().string();
                        Gson gson = new Gson();
                        //返回SimpleBean对象
                        SimpleBean simpleBean = gson.fromJson(message, SimpleBean.class);
                        // Code 11 starts a token refresh, and its success listener calls getData
                        // again.
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            //Token失效,刷新Token后重新请求
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PersonScBean>>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(100);

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child must finish with a result code equal to the request code, and only a result
        // carrying intent_photobean_back is relayed.
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource) {
            if (data != null) {
                if (data.hasExtra(Settings.intent_photobean_back)) {
                    // The same intent is handed up unchanged, so the photo bean reaches this
                    // screen's caller as if it came from here.
                    setResult(Settings.intent_requestCode_PhotoResource, data);
                    finish();
                }
            }
        }
    }
}
