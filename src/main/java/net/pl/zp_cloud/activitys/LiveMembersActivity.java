/*
 * Shows the members of one live broadcast in a list. The liveId extra selects the broadcast, and a
 * single getLiveDetail request fetches it. Its userInfos are appended to datalist, the same list
 * the adapter was built on, before the adapter is told to redraw. Only a successful response with
 * code 0 and non-null data changes the list; any other outcome leaves it empty.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.LiveMembersAdapter;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播成员列表
 */

public class LiveMembersActivity extends BaseActivity {

    /**
     * Shared with LiveMembersAdapter by reference, so changes made here show after
     * notifyDataSetChanged.
     */
    List<AddLiveMemberBean> datalist=new ArrayList<>();
    private LiveMembersAdapter adapter;
    private String liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_done_doc layout; only its title, spacing and list adapter are set
        // here.
        setContentView(R.layout.activity_done_doc);
        mImmersionBar.titleBar(R.id.toolbar).init();
        liveId=getIntent().getStringExtra("liveId");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMembersActivity.this.finish();
            }
        });
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText("直播成员");
        SmartRefreshLayout refreshLayout = findViewById(R.id.smart_refreshlayout);
        // Pure scroll mode keeps the overscroll bounce but offers no pull-to-refresh or load-more,
        // so the list is filled only by the request in getLiveDetail.
        refreshLayout.setEnablePureScrollMode(true);
        ListView listView = findViewById(R.id.done_listview);
        listView.setDividerHeight(PLDensityUtils.dp2px(this,10));
        // Gives 10dp padding on the left, top and right and none at the bottom, with 10dp gaps
        // between rows.
        listView.setPadding(PLDensityUtils.dp2px(this,10),PLDensityUtils.dp2px(this,10),PLDensityUtils.dp2px(this,10),0);

        adapter = new LiveMembersAdapter(this, datalist);
        listView.setAdapter(adapter);

        // Called once, after the adapter is attached, so the response can update the list in
        // place.
        getLiveDetail();
    }

    private void getLiveDetail() {
        PLHttpFactory.getCurrentApi(ApiService.class)
                .getLiveDetail(AppPreference.getUserPreference().getToken(),liveId)
                .enqueue(new Callback<BaseBean<LiveBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<LiveBean>> call, Response<BaseBean<LiveBean>> response) {
                        if(response.isSuccessful()){
                            BaseBean<LiveBean> baseBean = response.body();
                            if(baseBean.getCode()==0){
                                LiveBean liveBean = baseBean.getData();
                                if(liveBean!=null){
                                    List<AddLiveMemberBean> list=liveBean.getUserInfos();
                                    if(list!=null&&list.size()!=0){
                                        // Appends without clearing first; an empty or null member
                                        // list adds nothing, but the adapter is still notified.
                                        datalist.addAll(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<LiveBean>> call, Throwable t) {

                    }
                });
    }
}
