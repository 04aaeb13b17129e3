/*
 * Shows paged search results for the keyword passed in the Intent, with pull-to-refresh and
 * load-more both driving getDataList. pageIndex is shared state: the listeners set it before each
 * request, and the response callbacks read it to tell a first-page load from a load-more and to
 * step it back when a later page fails. dataList is the adapter's backing list, so it is cleared
 * and appended in place. When the server reports error code 11, RefreshToken is asked to refresh,
 * and its success listener issues getDataList again.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SearchResultAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity {

    private SearchResultAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page number sent to the server. A value of 1 also means the next response replaces
     * dataList instead of appending to it.
     */
    private int pageIndex = 1;
    private List<SearchResultBean> dataList = new ArrayList<>();
    private String keyword;
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        mImmersionBar.titleBar(R.id.toolbar).init();
        keyword = getIntent().getStringExtra(Settings.intent_search_keyword);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.listview_search);
        adapter = new SearchResultAdapter(this,dataList);
        listView.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        // Triggers a refresh straight away, so the first page is requested without a pull from the
        // user.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                getDataList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number goes up before the request is sent, and the same field tells the
                // response handlers whether it was a refresh. A failed load-more steps it back.
                pageIndex++;
                getDataList();
            }
        });
        // The retry uses whatever pageIndex holds at that moment, so a load-more that hit code 11
        // asks for the same page again.
        refreshToken = RefreshToken.getInstance(this);
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getDataList();
            }
        });
    }

    /**
     * Requests page pageIndex of Settings.pageLimit results for keyword, using the stored token.
     * The call is asynchronous, and its callbacks read the activity's fields as they are when the
     * reply arrives.
     */
    private void getDataList(){
        ApiService api = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<SearchResultBean>>> call = api.getSearchResult(
                AppPreference.getUserPreference().getToken(),pageIndex, Settings.pageLimit,keyword);
        call.enqueue(new Callback<BaseBean<List<SearchResultBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<SearchResultBean>>> call, Response<BaseBean<List<SearchResultBean>>> response) {
                // A first-page response clears the old results before anything else, even when the
                // request then turns out to have failed. A failed refresh therefore leaves an
                // empty list and the not-found toast.
                if(pageIndex == 1){
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    smartRefreshLayout.finishLoadMore(100);
                }

                if(response.isSuccessful()){
                    BaseBean<List<SearchResultBean>> body = response.body();
                    // Code 0 is success, and an empty page adds nothing while leaving pageIndex
                    // advanced. Any other code on a later page steps pageIndex back, so the same
                    // page is asked for next time. Example: pageIndex 3 with code 5 goes back to
                    // 2, and the next load-more sends 3 again.
                    if(body.getCode()==0){
                        List<SearchResultBean> data = body.getData();
                        if(data != null&& data.size()!=0){
                            dataList.addAll(data);
                            PLLogUtils.d("jsonObject",data.get(0).getData().toString());
                            adapter.notifyDataSetChanged();
                        }
                    }else if(pageIndex > 1){
                        pageIndex--;
                    }
                }else{
                    try {
                        // The error body is parsed as a SimpleBean to read its code. A body that
                        // can't be read or isn't valid JSON is handled like any other error.
                        String string = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(string,SimpleBean.class);
                        // Error code 11 starts a token refresh. Its success listener then repeats
                        // this request, so only the other errors step a load-more's page back.
                        if(simpleBean != null && simpleBean.getCode() == 11){
                            refreshToken.refreshToken();
                        }else if(pageIndex > 1){
                            pageIndex--;
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        if(pageIndex > 1) pageIndex--;
                    }
                }
                // Shown only when nothing has been collected at all, so after a later page it
                // appears only if the list was already empty.
                if(dataList == null || dataList.size() == 0){
                    PLToastUtils.showShort("没有找到相应的内容");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<SearchResultBean>>> call, Throwable t) {
                // On a network or conversion failure the list stays as it was. The matching
                // spinner is stopped, and a load-more's page number is stepped back.
                if(pageIndex == 1){
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
                if(dataList == null || dataList.size() == 0){
                    PLToastUtils.showShort("没有找到相应的内容");
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
