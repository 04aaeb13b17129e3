/*
 * Shows a paged list of done documents from the server, where pull-down refresh and load-more both
 * drive one shared pageIndex. Each gesture sets pageIndex and calls getData. Its Retrofit callback
 * clears or extends dataList, tells the adapter, and stops the matching spinner. When an error
 * body carries code 11, the shared RefreshToken is asked to renew the token, and its success
 * listener calls getData again for the same page. Tapping a row opens NewsDetailActivity for that
 * item.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.pl.zp_cloud.adapters.DoneDocAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description ：已办公文
 */

public class DoneDocActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page numbers start at 1; a pull-down refresh sets this back to 1, and each load-more adds 1
     * (taken back when the load-more fails).
     */
    private int pageIndex = 1;//第一页

    /**
     * Rows on screen. The same list object is given to DoneDocAdapter in initView, so each change
     * made here is followed by notifyDataSetChanged.
     */
    private List<GrgjBean2> dataList = new ArrayList<>();
    private DoneDocAdapter adapter;
    private RefreshToken refreshToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_doc);
        mImmersionBar.titleBar(R.id.toolbar).init();

        initView();
    }

    private void initView() {
        ImageView backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoneDocActivity.this.finish();

            }
        });

        adapter = new DoneDocAdapter(this, dataList);
        ListView lvDone = findViewById(R.id.done_listview);
        lvDone.setAdapter(adapter);
        lvDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's row object, and the cast assumes every
                // row is a GrgjBean2.
                GrgjBean2 mData = (GrgjBean2) parent.getItemAtPosition(position);
                if (mData != null) {
                    Intent intent = new Intent(DoneDocActivity.this, NewsDetailActivity.class);
                    //putExtra存放基本数据，bundle存放对象
                    intent.putExtra("news_id", mData.getId());
                    intent.putExtra("isCommonPreview", true);
                    Bundle bundle = new Bundle();
                    // The whole bean goes in as a Serializable next to its id, so the detail
                    // screen gets the full item and not only its id.
                    bundle.putSerializable("news_intent", mData);
                    intent.putExtras(bundle);
                    DoneDocActivity.this.startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);

                }
            }
        });

        //刷新
        refreshToken = RefreshToken.getInstance(this);
        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        // Starts a refresh as soon as the screen opens, so the first page arrives through the
        // refresh path with pageIndex at 1.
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
                pageIndex += 1;
                getData();
            }
        });

        // A renewed token re-runs getData with pageIndex unchanged, so the page whose request hit
        // the expired token is asked for again.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });

    }

    private void getData() {
        // Asks for page pageIndex with Settings.pageLimit rows, using the stored user token. The
        // two trailing "1" arguments are the same on every call.
        retrofit2.Call call = PLHttpFactory.getCurrentApi(ApiService.class).getDoneList(
                AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit, "1", "1");
        call.enqueue(new retrofit2.Callback<BaseBean<List<GrgjBean2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean2>>> call, Response<BaseBean<List<GrgjBean2>>> response) {
                // On page 1 the rows are cleared before the response is checked, so a refresh that
                // comes back with an error leaves the list empty. Later pages only stop the
                // load-more spinner and keep what is shown.
                if (pageIndex == 1) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<GrgjBean2>> body = response.body();
                    if (body != null) {
                        // With code 0, any rows are appended, and a null or empty list adds
                        // nothing but leaves pageIndex advanced. Any other code on a load-more
                        // steps pageIndex back, so the same page is requested next time.
                        if (body.getCode() == 0) {
                            List<GrgjBean2> list = body.getData();
                            if (list != null && list.size() != 0) {
                                dataList.addAll(list);
                            }
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                        // Runs for every non-null body, which also repaints the list after the
                        // page-1 clear above.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // For a non-2xx reply the error body is read as a SimpleBean. An
                        // unreadable or non-JSON body lands in the catch, which undoes a
                        // load-more's increment just as a code other than 11 does.
                        String string = response.errorBody().string();
                        SimpleBean fromJson = new Gson().fromJson(string, SimpleBean.class);
                        //判断token是否失效
                        if (fromJson != null && fromJson.getCode() == 11) {
                            refreshToken.refreshToken();
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        if (pageIndex > 1) pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean2>>> call, Throwable t) {
                // A failed call stops the spinner and steps a load-more's pageIndex back, so the
                // failed page is asked for again. Rows are left as they are.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex -= 1;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
