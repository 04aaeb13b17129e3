/*
 * Shows the workflow log of one news item. It reads an "id" from the launching intent, requests
 * that item's flow log entries with the stored user token, and fills a list adapter with them. The
 * request runs on creation and again each time the token refresher reports success. Only a
 * successful response with code 0 and a non-empty list makes the scroll view and workflow section
 * visible. An error body carrying code 11 starts a token refresh, which then reloads the entries.
 */
package net.pl.zp_cloud.activitys;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.WorkflowAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaperMediumActivity extends BaseActivity implements View.OnClickListener {

    //标题、时间
    private TextView newsTitle, newsTime;
    //流程记录布局
    private LinearLayout workFlowLayout;

    //原新闻内容
    private GrgjBean2 newsContent;
    //id
    private String newsId;
    //滚动布局
    private ScrollView scrollView;

    private WorkflowAdapter workflowAdapter;
    /**
     * The adapter is built on this exact list instance, so the list is updated in place and never
     * reassigned; assigning a new list would leave the adapter showing the old one.
     */
    private List<GrgjBean2.FlowLogListBean> flowLogLists = new ArrayList<GrgjBean2.FlowLogListBean>();

    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_paper_medium);


        //沉浸式状态栏设置
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true).init();

        // A missing extra leaves newsId null, and it is still sent with the request unchanged.
        newsId = getIntent().getStringExtra("id");


        // initView must run first, because the response callback uses the scroll view, adapter and
        // token refresher that it assigns.
        initView();
        initContent();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        scrollView = findViewById(R.id.news_scrollview);
        newsTitle = findViewById(R.id.news_title);
        newsTime = findViewById(R.id.news_time);
        workFlowLayout = findViewById(R.id.work_flow_layout);

        ListViewNew lvn = findViewById(R.id.listview_workflow);
        workflowAdapter = new WorkflowAdapter(PaperMediumActivity.this, flowLogLists);
        lvn.setAdapter(workflowAdapter);

        refreshToken = RefreshToken.getInstance(this);
        // Rerunning initContent after a successful refresh retries the same request with the newly
        // stored token.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                initContent();
            }
        });
    }

    private void initContent() {
        PLHttpFactory.getCurrentApi(ApiService.class)
                .getPaperMedium(AppPreference.getUserPreference().getToken(), newsId)
                .enqueue(new Callback<BaseBean<List<GrgjBean2.FlowLogListBean>>>() {

                    @Override
                    public void onResponse(Call<BaseBean<List<GrgjBean2.FlowLogListBean>>> call, Response<BaseBean<List<GrgjBean2.FlowLogListBean>>> response) {
                        // Only successful HTTP statuses reach the body branch; any other status is
                        // read from the error body instead.
                        if (response.isSuccessful()) {
                            BaseBean<List<GrgjBean2.FlowLogListBean>> bean = response.body();
                            if (bean != null) {
                                if (bean.getCode() == 0) {
                                    List<GrgjBean2.FlowLogListBean> datas = bean.getData();
                                    // A null or empty list returns without touching the views, so
                                    // entries from an earlier load stay on screen.
                                    if (datas == null || datas.size() == 0)
                                        return;
                                    scrollView.setVisibility(View.VISIBLE);
                                    // Clearing before adding keeps a reload after a token refresh
                                    // from duplicating entries.
                                    flowLogLists.clear();
                                    workFlowLayout.setVisibility(View.VISIBLE);
                                    flowLogLists.addAll(datas);
                                    workflowAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            try {
                                // Reading the error body can throw IOException, and non-JSON text
                                // makes Gson throw JsonSyntaxException; both are only logged, with
                                // no retry.
                                String errorString = response.errorBody().string();
                                Gson gson = new Gson();
                                SimpleBean simpleBean = gson.fromJson(errorString, SimpleBean.class);
                                // code 11: token expired, refresh and reload
                                if (simpleBean != null && simpleBean.getCode() == 11)
                                    refreshToken.refreshToken();
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Network failures are ignored, so the screen keeps whatever it last showed.
                    @Override
                    public void onFailure(Call<BaseBean<List<GrgjBean2.FlowLogListBean>>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so its case is the one that acts.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
