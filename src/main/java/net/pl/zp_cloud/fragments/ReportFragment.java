/*
 * Shows a paged list of report materials from the server, where pull-to-refresh reloads page 1 and
 * load-more asks for the next page. pageIndex is the state everything shares: each trigger
 * (refresh, load more, a successful token refresh, or a matching result from the detail screen)
 * sets or bumps it and then calls getReportMaterialList. The callback reads it again to decide
 * whether to clear the list and which animation to finish. Rows are kept in dataList, which the
 * adapter displays, and an empty list swaps the list view for a no-content view.
 */
package net.pl.zp_cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaoliaoDetailActivity;
import net.pl.zp_cloud.adapters.ReportAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.ReportMaterial;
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
 * 报料素材列表
 */
public class ReportFragment extends Fragment {

    /**
     * Handed to the adapter at creation; the callbacks clear and append to it in place and then
     * notify the adapter, rather than supplying a new list.
     */
    private List<ReportMaterial> dataList = new ArrayList<>();

    private ReportAdapter adapter;

    /**
     * Page of the request in flight or last loaded, starting at 1; a value of 1 also tells the
     * callback the request is a refresh. Example: after two load-mores it is 3, and if page 3
     * fails it steps back to 2.
     */
    private int pageIndex = 1;

    private View noContentLayout;
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;
    private RefreshToken refreshToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtained before initView, which registers a success listener on it.
        this.refreshToken = RefreshToken.getInstance(getActivity());
        initView();
    }

    private void initView() {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        noContentLayout = getView().findViewById(R.id.no_content_daiban);
        listView = getView().findViewById(R.id.report_listview);
        adapter = new ReportAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, so it is null-checked before the detail
                // screen opens.
                ReportMaterial item = (ReportMaterial) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), BaoliaoDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ReportMaterial", item);
                    intent.putExtras(bundle);

                    // Started from the fragment rather than the activity so that this fragment's
                    // onActivityResult receives the result and can reload page 1.
                    startActivityForResult(intent, Settings.intent_requestCode_BaoliaoDetail);
                }
            }
        });

        smartRefreshLayout = getView().findViewById(R.id.smart_refreshlayout);
        // Triggers the first pull-to-refresh, which runs the refresh listener set below and so
        // loads page 1.
        smartRefreshLayout.autoRefresh();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request so the callback treats the response as a refresh and
                // clears the old rows.
                pageIndex = 1;
                getReportMaterialList();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Bumped before the request; every failure path in the callback steps it back, so
                // a failed page is not skipped.
                pageIndex++;
                getReportMaterialList();
            }
        });

        // After a token refresh succeeds, the same pageIndex is requested again, repeating the
        // call that met the expired token.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
               getReportMaterialList();
            }
        });
    }

    public static ReportFragment instance() {
        return new ReportFragment();
    }

    private void getReportMaterialList() {
        // The user's stored token goes with every request, which is why an expired token comes
        // back through the error-body path below.
        PLHttpFactory.getCurrentApi(ApiService.class).getReportMaterialList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit,"0")
                .enqueue(new Callback<BaseBean<List<ReportMaterial>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<ReportMaterial>>> call, Response<BaseBean<List<ReportMaterial>>> response) {
                        // Rows are cleared only when page 1 comes back, so old rows stay visible
                        // while a refresh runs; the 100 passed to finishRefresh and finishLoadMore
                        // is a delay in milliseconds before the header or footer closes.
                        if(pageIndex == 1){
                            dataList.clear();
                            smartRefreshLayout.finishRefresh(100);
                        }else {
                            smartRefreshLayout.finishLoadMore(100);
                        }

                        if(response.isSuccessful()){
                            BaseBean<List<ReportMaterial>> body = response.body();
                            // Code 0 means success. On page 1 any other code leaves the list
                            // empty, because it was already cleared above; on a load-more it steps
                            // back so the next one asks for the same page.
                            if(body.getCode() == 0){
                                List<ReportMaterial> list = body.getData();
                                if(list != null && list.size() != 0){
                                    dataList.addAll(list);
                                }
                            }else if(pageIndex > 1){
                                pageIndex--;
                            }

                            // Called on every successful HTTP response, including those with a
                            // non-zero code, because page 1 may just have been cleared.
                            adapter.notifyDataSetChanged();
                        }else {
                            try {
                                // A non-2xx response carries the server code in its error body,
                                // which is parsed here as a SimpleBean.
                                String errBody = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errBody, SimpleBean.class);
                                // Server code 11 in the error body starts one token refresh. The
                                // app-wide flag blocks further refreshes from any screen until
                                // something clears it. Otherwise a failed load-more steps back.
                                if(simpleBean.getCode() == 11  && !MyApplication.getInstance().isRefreshedToken){
                                    MyApplication.getInstance().isRefreshedToken = true;
                                    //token 过期，刷新Token
                                    refreshToken.refreshToken();
                                }else if(pageIndex > 1){
                                    pageIndex--;
                                }
                            } catch (Exception e) {
                                // An error body that is missing or unparsable is ignored, apart from
                                // the load-more step back, and the empty-state check below still runs.
                                if(pageIndex > 1){
                                    pageIndex--;
                                }
                                e.printStackTrace();
                            }
                        }

                        // The no-content view shows whenever no rows remain, for example after a
                        // page-1 refresh that returns an empty page or a non-zero code.
                        if (dataList == null || dataList.size() == 0){
                            noContentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            noContentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<ReportMaterial>>> call, Throwable t) {
                        // A failed request leaves the list unchanged, so a failed pull-to-refresh
                        // keeps the rows already shown. A failed load-more steps back so the next
                        // one asks for the same page.
                        if(pageIndex == 1){
                            smartRefreshLayout.finishRefresh(100);
                        }else {
                            smartRefreshLayout.finishLoadMore(100);
                            pageIndex--;
                        }

                        // Same empty-state check as in onResponse, so a failed first load also
                        // shows the no-content view.
                        if (dataList == null || dataList.size() == 0){
                            noContentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            noContentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Page 1 is reloaded only when both the request code and the result code equal the same
        // constant.
        if (requestCode == Settings.intent_requestCode_BaoliaoDetail && resultCode == Settings.intent_requestCode_BaoliaoDetail){
            pageIndex = 1;
            getReportMaterialList();
        }
    }
}
