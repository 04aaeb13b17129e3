/*
 * Shows a paged list of the user's live tasks in all states, with pull-to-refresh and load-more.
 * pageIndex is the shared cursor: refresh sets it to 1, and load-more raises it. When a later page
 * fails, the response handler steps it back so the next load-more retries that page. Page-1
 * responses clear the list before new rows are added. An error body with code 11 hands off to a
 * token refresh, whose success listener calls getLiveList again. A save result from a detail
 * screen reloads from page 1.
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
import net.pl.zp_cloud.adapters.ZhiboAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhiboTaskActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * A 1-based page number read by getLiveList and by its callback. Example: after page 3 has
     * loaded, load-more makes it 4, and if that request fails it drops back to 3.
     */
    private int pageIndex = 1;

    /**
     * The list given to the adapter. It is only cleared or appended in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<LiveBean> dataList = new ArrayList<>();
    private ZhiboAdapter adapter;

    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_task);
        mImmersionBar.titleBar(R.id.toolbar).init();

        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.zhibo_listview);
        adapter = new ZhiboAdapter(dataList,this);
        listView.setAdapter(adapter);

        refreshToken = RefreshToken.getInstance(this);
        // Re-runs getLiveList with whatever pageIndex holds, so the request rejected with code 11
        // is repeated for the same page after the token refresh succeeds.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getLiveList();
            }
        });

        // 获取直播任务
        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting before the request makes the response handler treat it as page 1 and
                // clear the old rows.
                pageIndex = 1;
                getLiveList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before the request; the failure paths in the callback lower it again.
                pageIndex++;
                getLiveList();
            }
        });
    }

    /**
     * Requests page pageIndex of all-state tasks, using the stored token and user id and
     * Settings.pageLimit rows per page. The callback reads pageIndex when the response arrives,
     * not when the call was made. A refresh or load-more started in between therefore changes
     * which branch runs.
     */
    private void getLiveList() {
        PLHttpFactory.getCurrentApi(ApiService.class)
                .getLiveList(AppPreference.getUserPreference().getToken(),
                        AppPreference.getUserPreference().getUserId(),
                        Settings.Live_State_All,
                        pageIndex,
                        Settings.pageLimit)
                .enqueue(new Callback<BaseBean<List<LiveBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<LiveBean>>> call, Response<BaseBean<List<LiveBean>>> response) {
                        // The list is cleared before success is checked, so a page-1 response with
                        // an error code or an HTTP error leaves it empty.
                        if (pageIndex == 1) {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            // Ends the spinner after a 100 ms delay.
                            smartRefreshLayout.finishRefresh(100);
                        } else {
                            smartRefreshLayout.finishLoadMore(100);
                        }
                        if (response.isSuccessful()) {
                            BaseBean<List<LiveBean>> baseBean = response.body();
                            // Only code 0 counts as success. Other codes add no rows, and a
                            // load-more steps its page back.
                            if (baseBean.getCode() == 0) {
                                List<LiveBean> liveBeans = baseBean.getData();
                                // A null or empty page adds nothing but keeps pageIndex, so the
                                // next load-more asks for the page after it.
                                if (liveBeans != null && liveBeans.size() != 0) {
                                    dataList.addAll(liveBeans);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (pageIndex > 1) {
                                pageIndex--;
                            }
                        } else {
                            try {
                                // The error body is parsed as SimpleBean only to read its code.
                                String errorStr = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorStr, SimpleBean.class);
                                // Code 11 starts a token refresh, and its success listener reloads
                                // the current page. Any other error steps a load-more's page back.
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    refreshToken.refreshToken();
                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                // A failure to read the error body is only logged, and a
                                // load-more steps its page back.
                                e.printStackTrace();
                                if (pageIndex > 1) pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<LiveBean>>> call, Throwable t) {
                        // Network failure stops the spinner and steps a load-more's page back. The
                        // list is neither cleared nor changed.
                        if (pageIndex == 1) {
                            smartRefreshLayout.finishRefresh(100);
                        } else {
                            smartRefreshLayout.finishLoadMore(100);
                            pageIndex--;
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same constant is compared with both the request code and the result code. A match
        // reloads from page 1, which replaces the whole list.
        if (requestCode == Settings.intent_requestCode_SaveLiveDetail &&
                resultCode == Settings.intent_requestCode_SaveLiveDetail) {
            pageIndex = 1;
            getLiveList();
        }
    }
}
