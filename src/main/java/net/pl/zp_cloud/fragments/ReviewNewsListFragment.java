/*
 * Shows a paged, filterable list of review items fetched through ApiService.getReviewNewsList,
 * with three drop-down filters (state, priority and publish channel) whose ids go with every
 * request. onCreate takes the starting state id from the "type" argument and builds the publish
 * choices from the stored selected-system JSON. onActivityCreated then registers a broadcast
 * receiver, fills the fixed state and priority choices and wires up the views. pageIndex, dataList
 * and the three filter ids are shared by the click listeners, the network callbacks and the
 * receiver. A filter pick, pull-to-refresh, a matching activity result or a matching broadcast
 * resets pageIndex to 1 and calls getData, and load-more increments it first.
 */
package net.pl.zp_cloud.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.adapters.ReviewNewsAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.ChildSystem;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代办
 */
public class ReviewNewsListFragment extends Fragment {
    private ListView listView;
    private View noContentLayout;
    private ListView publishListview;
    private LinearLayout llState,llPriority,llPublish;
    /**
     * Fixed choices filled by initSeclect; the id of each SeclectBean is what gets sent as the
     * filter value, and the name is what the header shows.
     */
    List<SeclectBean> priorityList = new ArrayList<>();
    List<SeclectBean> stateList = new ArrayList<>();
    private TextView stateTv;
    private ListView stateListview;
    private TextView priorityTv;
    private ListView priorityListview;
    private TextView publishTv;
    private List<ChildSystem> publishList = new ArrayList<>();
    private String[] publishStrs={"全部","甬派","宁波网","纸媒"};
    /**
     * Whether each drop-down panel is open; clickListener and the pick handlers keep each flag in
     * step with the visibility of its ll layout and the arrow drawn by isSelected.
     */
    private boolean selectPriority = false,selectState = false,selectPublish = false;
    /**
     * One-based page number sent by getData; the callbacks read it when the reply arrives, so it
     * decides both the refresh-versus-load-more branch and which page is stepped back on failure.
     */
    private int pageIndex = 1;
    private ReviewNewsAdapter adapter;
    private LoadingBroadcastReceiver myReceiver;//全局广播接收器
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list handed to ReviewNewsAdapter once in initView; it is only cleared and appended
     * in place, so the adapter keeps seeing the same list object.
     */
    private List<GrgjBean2> dataList = new ArrayList<>();
    private RefreshToken refreshToken;
    /**
     * The three filter ids start at "0", which matches the first priority and publish choices;
     * stateId is overwritten in onCreate from the "type" argument.
     */
    private String priorityId = "0";
    private String stateId = "0";
    private String publishId = "0";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_news_list,container,false);
    }

    /**
     * Stores the source type under "type"; onCreate reads getArguments() without a null check, so
     * an instance needs arguments carrying that key.
     */
    public static ReviewNewsListFragment getInstance(String source_type){
        ReviewNewsListFragment reviewNewsListFragment = new ReviewNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", source_type);
        reviewNewsListFragment.setArguments(bundle);
        return reviewNewsListFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initial state id picks the tap branch in the list (only "1" and "2" open anything)
        // and is the value incoming broadcasts are matched against.
        stateId = getArguments().getString("type");
        // A synthetic first entry with id "0" keeps the publish list starting with the all choice,
        // matching the default publishId.
        ChildSystem childSystem = new ChildSystem();
        childSystem.setId("0");
        childSystem.setName("全部");
        publishList.add(childSystem);

        // Gson returns null for a null stored string, so the check covers both a missing and an
        // empty selection; only the children of entries whose id is "1" are added, and each such
        // entry adds its children again.
        List<ChildSystem>  childSystems = new Gson().fromJson(AppPreference.getUserPreference().getSelectedSystem(),new TypeToken<List<ChildSystem>>(){}.getType());
        if (childSystems != null && childSystems.size() != 0){
            for (ChildSystem c : childSystems){
                if (c.getId().equals("1")){
                    publishList.addAll(c.getChildSystem());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so a view made again registers only
        // the one receiver. Each registration must stay paired with exactly one unregister.
        receiveBroadcast();
        // initSeclect has to come before initView, which reads the first entry of both
        // priorityList and stateList to label the headers.
        initSeclect();
        initView();
    }

    private void initView() {
        // When a token refresh started from getData succeeds, this listener calls getData again
        // with whatever page and filters are current.
        refreshToken = RefreshToken.getInstance(getActivity());
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });
        listView = getView().findViewById(R.id.review_listview);
        adapter = new ReviewNewsAdapter(getActivity(),dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items that are still in the local upload queue are refused before any branch, so
                // a draft being uploaded is not opened twice.
                Object obj = parent.getItemAtPosition(position);
                if (obj == null) return;
                GrgjBean2 grgjBean2 = (GrgjBean2) obj;
                if (isLoading(grgjBean2.getId())){
                    PLToastUtils.showShort("当前稿件正在编辑上传中，不能打开该稿件");
                    return;
                }
                // In the state "1" branch only the four media types listed in Settings can open;
                // mediaType goes through String.valueOf because those constants are compared as
                // strings, and any other type just shows a toast.
                if (stateId.equals("1")) {
                    String mediaType = String.valueOf(grgjBean2.getMediaType());
                    if (mediaType.equals(Settings.NEWS_MEDIA_TYPE) ||mediaType.equals(Settings.NEWS_MEDIA_TYPE_VIDEO) ||mediaType.equals(Settings.NEWS_MEDIA_TYPE_IMAGE) ||mediaType.equals(Settings.NEWS_MEDIA_TYPE_LINK) ){
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("news_id", grgjBean2.getId());
                        intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiShen);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("news_intent", grgjBean2);
                        intent.putExtras(bundle);
                        // The same constant is used as request code here and expected as result
                        // code in onActivityResult, which then reloads page 1.
                        startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                    }else {
                        PLToastUtils.showShort("该类型稿件不能");
                    }
                }else if (stateId.equals("2")){
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("news_id", grgjBean2.getId());
                    intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiQian);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_intent", grgjBean2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                }
            }
        });
        noContentLayout = getView().findViewById(R.id.no_content_daiban);

        priorityTv = getView().findViewById(R.id.priority_tv);
        // The headers start on the first name of each list, whatever stateId the argument
        // supplied.
        priorityTv.setText(priorityList.get(0).getName());
        stateTv = getView().findViewById(R.id.state_tv);
        stateTv.setText(stateList.get(0).getName());
        publishTv = getView().findViewById(R.id.publish_tv);
        llState = getView().findViewById(R.id.ll_state);
        // Tapping the open panel closes it and resets its flag and header arrow without changing
        // any filter.
        llState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = false;
                llState.setVisibility(View.GONE);
                isSelected(false,stateTv);
            }
        });
        llPriority = getView().findViewById(R.id.ll_priority);
        llPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPriority = false;
                llPriority.setVisibility(View.GONE);
                isSelected(false,priorityTv);
            }
        });
        llPublish = getView().findViewById(R.id.ll_publish);
        llPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPublish = false;
                llPublish.setVisibility(View.GONE);
                isSelected(false,publishTv);
            }
        });

        // A pick resets to page 1 and clears and redraws the list at once, so old rows disappear
        // before the new reply; it then stores the id, relabels the header, closes the panel and
        // fetches.
        priorityListview = getView().findViewById(R.id.priority_seclect_listview);
        priorityListview.setAdapter(new StateAdapter(priorityList));
        priorityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if(obj != null){
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    SeclectBean seclectBean = (SeclectBean)obj;
                    priorityId = seclectBean.getId();
                    priorityTv.setText(seclectBean.getName());
                    selectPriority = false;
                    llPriority.setVisibility(View.GONE);
                    isSelected(false,priorityTv);
                    getData();
                }
            }
        });
        stateListview = getView().findViewById(R.id.state_seclect_listview);
        stateListview.setAdapter(new StateAdapter(stateList));
        // Changing stateId here also changes which tap branch rows take and which broadcasts
        // trigger a reload.
        stateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if(obj != null){
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    SeclectBean seclectBean = (SeclectBean)obj;
                    stateId = seclectBean.getId();
                    stateTv.setText(seclectBean.getName());
                    selectState = false;
                    llState.setVisibility(View.GONE);
                    isSelected(false,stateTv);
                    getData();
                }
            }
        });

        publishListview = getView().findViewById(R.id.publish_seclect_listview);
        publishListview.setAdapter(new PublishAdapter(publishList));
        // The publish list holds ChildSystem rather than SeclectBean, so its pick casts to that
        // type before taking the id.
        publishListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if(obj != null){
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    ChildSystem childSystem = (ChildSystem)obj;
                    publishId = childSystem.getId();
                    publishTv.setText(childSystem.getName());
                    selectPublish = false;
                    llPublish.setVisibility(View.GONE);
                    isSelected(false,publishTv);
                    getData();
                }
            }
        });

        // All three headers share clickListener, which works out from the view id which panel to
        // toggle.
        getView().findViewById(R.id.state_layout).setOnClickListener(clickListener);
        getView().findViewById(R.id.priority_layout).setOnClickListener(clickListener);
        getView().findViewById(R.id.publish_layout).setOnClickListener(clickListener);

        // No other code asks for the first page; autoRefresh starts the refresh whose listener is
        // set just below.
        smartRefreshLayout = getView().findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request; every failure path in getData lowers it
                // again so a retry asks for the same page.
                pageIndex++;
                getData();
            }
        });
    }

    /**
     * Each of the three switches owns one panel: the tapped header toggles its own panel, and the
     * default branch closes it for any other header, so at most one panel is open. For example,
     * tapping the priority header while the state panel is open closes state in the first switch,
     * opens priority in the second and keeps publish closed in the third.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.state_layout:
                    if (!selectState){
                        llState.setVisibility(View.VISIBLE);
                        selectState = true;
                        isSelected(true,stateTv);
                    }else {
                        llState.setVisibility(View.GONE);
                        selectState = false;
                        isSelected(false,stateTv);
                    }
                    break;
                default:
                    llState.setVisibility(View.GONE);
                    selectState = false;
                    isSelected(false,stateTv);
                    break;
            }
            switch (v.getId()){
                case R.id.priority_layout:
                    if (!selectPriority){
                        llPriority.setVisibility(View.VISIBLE);
                        selectPriority = true;
                        isSelected(true,priorityTv);
                    }else {
                        llPriority.setVisibility(View.GONE);
                        selectPriority = false;
                        isSelected(false,priorityTv);
                    }
                    break;
                default:
                    llPriority.setVisibility(View.GONE);
                    selectPriority = false;
                    isSelected(false,priorityTv);
                    break;
            }
            switch (v.getId()){
                case R.id.publish_layout:
                    if (!selectPublish){
                        llPublish.setVisibility(View.VISIBLE);
                        selectPublish = true;
                        isSelected(true,publishTv);
                    }else {
                        llPublish.setVisibility(View.GONE);
                        selectPublish = false;
                        isSelected(false,publishTv);
                    }
                    break;
                default:
                    llPublish.setVisibility(View.GONE);
                    selectPublish = false;
                    isSelected(false,publishTv);
                    break;
            }
        }
    };


    /**
     * Swaps the header arrow and colour for the open or closed look; setBounds is required because
     * setCompoundDrawables draws with the drawable's own bounds, unlike the intrinsic-bounds
     * variant.
     */
    private void isSelected(boolean select,TextView textView){
        Drawable drawable;
        if (select){
            drawable = getResources().getDrawable(R.mipmap.select_list_up);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_app));
        }else {
            drawable= getResources().getDrawable(R.mipmap.select_list_down);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
        }
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(null,null,drawable,null);
    }

    /**
     * Sends the token, pageIndex, Settings.pageLimit and the state, publish and priority ids; both
     * callbacks run later and read pageIndex as it is then.
     */
    private void getData(){

        PLHttpFactory.getCurrentApi(ApiService.class).getReviewNewsList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit,stateId,publishId,priorityId).enqueue(new Callback<BaseBean<List<GrgjBean2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean2>>> call, Response<BaseBean<List<GrgjBean2>>> response) {
                // On page 1 the old rows are cleared only once a reply arrives, so a
                // pull-to-refresh shows the previous list until then; the 100 passed to finish is
                // a delay before the header or footer closes.
                if(pageIndex == 1){
                    dataList.clear();
                    smartRefreshLayout.finishRefresh(100);
                }else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()){
                    BaseBean<List<GrgjBean2>> body = response.body();
                    if (body != null){
                        if (body.getCode() == 0){
                            List<GrgjBean2> list = body.getData();
                            // A null or empty page adds nothing; with code 0 pageIndex stays as it
                            // was sent.
                            if (list != null && list.size() != 0){
                                dataList.addAll(list);
                            }
                        }else if (pageIndex > 1){
                            pageIndex--;
                        }
                        // The list is redrawn whenever a body came back. A non-zero code only
                        // means nothing new is appended, and a load-more steps back so the next
                        // one asks for the same page.
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    try {
                        // A failed HTTP status still carries a JSON body, which is read as a
                        // SimpleBean to find the server code.
                        String errorResult = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorResult,SimpleBean.class);
                        // An error body with code 11 starts a token refresh. The global
                        // isRefreshedToken flag lets only one refresh start while it is set. When
                        // the refresh succeeds, the listener registered in initView calls getData
                        // again with the current page and filters. Any other error steps a
                        // load-more back so the next one asks for the same page.
                        if (simpleBean != null && simpleBean.getCode() == 11){
                            if (!MyApplication.getInstance().isRefreshedToken){
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        }else if (pageIndex > 1){
                            pageIndex--;
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        if (pageIndex > 1){
                            pageIndex--;
                        }
                        e.printStackTrace();
                    }
                }
                // The empty view is chosen from dataList after every reply, so a failed load-more
                // that leaves earlier rows keeps the list shown.
                if (dataList == null || dataList.size() == 0){
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    noContentLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean2>>> call, Throwable t) {
                // A network failure on page 1 leaves dataList untouched, so earlier rows stay
                // visible; in the else branch pageIndex is at least 2, so stepping back never goes
                // below 1.
                if(pageIndex == 1){
                    smartRefreshLayout.finishRefresh(100);
                }else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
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

    /**
     * Priority ids are "0", "1", "2" and "4" in display order; the state list has no all choice,
     * and its ids "1" and "2" are the ones the tap branches and the broadcast extra compare
     * against.
     */
    private void initSeclect(){
        priorityList.add(new SeclectBean("全部","0"));
        priorityList.add(new SeclectBean("时效性强","1"));
        priorityList.add(new SeclectBean("时效性中","2"));
        priorityList.add(new SeclectBean("时效性弱","4"));

        stateList.add(new SeclectBean("待审核","1"));
        stateList.add(new SeclectBean("待签发","2"));
    }
    /**
     * Shows SeclectBean names and colours the entry whose id equals the current filter id in the
     * app colour; getItemId is just the position.
     */
    private class StateAdapter extends BaseAdapter{
        List<SeclectBean> list = new ArrayList<>();
        public StateAdapter(List<SeclectBean> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call but replaced by the tagged one when a row view
            // is recycled, so findViewById runs only when a row is first inflated.
            TextHolder holder = new TextHolder();
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_text,null);
                holder.textView = convertView.findViewById(R.id.item_title);
                convertView.setTag(holder);
            }else {
                holder = (TextHolder) convertView.getTag();
            }
            holder.textView.setText(list.get(position).getName());
            // the same adapter serves both the state list and the priority list
            String selectedId = list == stateList ? stateId : priorityId;
            if (list.get(position).getId().equals(selectedId)){
                holder.textView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_app));
            }else {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_black));
            }
            notifyDataSetChanged();

            return convertView;
        }
    }
    private class TextHolder{
        TextView textView;
    }
    /**
     * A filter choice: name is the label shown in the list and header, id is the value sent to the
     * server.
     */
    private class SeclectBean{
        public SeclectBean(String name, String id) {
            this.name = name;
            this.id = id;
        }

        String name;
        String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
    /**
     * Same row layout and holder as StateAdapter, but over ChildSystem entries, highlighting the
     * one whose id equals publishId.
     */
    private class PublishAdapter extends BaseAdapter{
        List<ChildSystem> list = new ArrayList<>();
        public PublishAdapter(List<ChildSystem> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextHolder holder = new TextHolder();
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_text,null);
                holder.textView = convertView.findViewById(R.id.item_title);
                convertView.setTag(holder);
            }else {
                holder = (TextHolder) convertView.getTag();
            }
            holder.textView.setText(list.get(position).getName());
            if (list.get(position).getId().equals(publishId)){
                holder.textView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_app));
            }else {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_black));
            }
            notifyDataSetChanged();

            return convertView;
        }
    }

    /**
     * Reloads page 1 with the current filters only when both codes equal
     * intent_requestCode_ToNewsDetail; other results leave the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Settings.intent_requestCode_ToNewsDetail && resultCode == Settings.intent_requestCode_ToNewsDetail){
            pageIndex = 1;
            getData();
        }
    }
    /**
     * Registered on the activity rather than the fragment, so the unregister in onDestroyView has
     * to go through getActivity as well.
     */
    private void receiveBroadcast(){
        myReceiver = new LoadingBroadcastReceiver();
        IntentFilter myFilter = new IntentFilter("android.intent.action.ReviewNewsListFragment");
        getActivity().registerReceiver(myReceiver,myFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(myReceiver);
    }
    /**
     * Reloads page 1 only when the intent carries intent_shenorqian_type equal to the current
     * stateId; for example an extra of "2" while the list shows state "1" is ignored.
     */
    public class LoadingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // A null action or extra value throws inside the try and is only logged, so such a
                // broadcast is dropped.
                if (intent.getAction().equals("android.intent.action.ReviewNewsListFragment") && intent.hasExtra(Settings.intent_shenorqian_type)&&intent.getStringExtra(Settings.intent_shenorqian_type).equals(stateId)) {
                    pageIndex = 1;
                    getData();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans every upload that UploadManager reports as in progress, parsing its stored News JSON,
     * and returns true if any id matches; the loop does not stop early, and a null or empty queue
     * gives false.
     */
    private boolean isLoading(String newsId){
        boolean isLoading = false;
        List<Upload> uploadList = UploadManager.getInstance(getActivity()).queryUploading();
        if (uploadList != null && uploadList.size() != 0){
            for(int i = 0;i<uploadList.size();i++){
                Upload upload = uploadList.get(i);
                News news = new Gson().fromJson(upload.getNews(), News.class);
                if (news.getId().equals(newsId)){
                    isLoading = true;
                }
            }
        }
        return isLoading;
    }
}
