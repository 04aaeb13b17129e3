/*
 * Shows the signed-in user's manuscripts as a paged pull-to-refresh list, topped by a header with
 * an upload-in-progress banner and a pager of started live sessions. onActivityCreated styles the
 * status bar, runs initView to wire the list, refresh layout and header, then registers a
 * broadcast receiver. A refresh fires getLiveList and getData in parallel; each callback sets its
 * own flag, and showNoContent combines both flags to choose between the list and the empty view.
 * pageIndex and dataList are shared by every load path, and an expired-token answer (code 11)
 * starts one token refresh whose success reloads both requests.
 */
package net.pl.zp_cloud.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.FileTransferActivity;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.SearchActivity;
import net.pl.zp_cloud.adapters.GrgjAdapter;
import net.pl.zp_cloud.adapters.ViewPagerAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.ViewpagerDot;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GrgjFragment extends Fragment {

    /**
     * Both getData and getLiveList end its refresh animation, since one pull starts both requests.
     */
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Kept so onDestroyView unregisters the same instance that receiveBroadcast registered.
     */
    private LoadingBroadcastReceiver myReceiver;
    private RefreshToken refreshToken;
    private ViewPager viewPagerLive;
    private ImageView userCenterIv;
    private TextView loadingTitleTv;
    private View noContentLayout;
    private LinearLayout dotLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout headerLoadingLayout;
    private GrgjAdapter adapter;

    private ListView mListView;

    /**
     * One-based page of the last requested list page; load-more raises it before asking, and
     * failed load-mores lower it again.
     */
    private int pageIndex = 1;

    /**
     * The adapter holds this same list, so getData changes it in place and then notifies the
     * adapter.
     */
    private List<GrgjBean2> dataList = new ArrayList<>();

    /**
     * Either flag being true keeps the list visible; showNoContent shows the empty view only when
     * both are false.
     */
    private boolean isHasLiveData = false;
    private boolean isHasGrgjData = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_my_grgj, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshToken must be set before initView, which registers its success listener.
        refreshToken = RefreshToken.getInstance(getActivity());
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        ImmersionBar.with(getActivity())
                .titleBar(toolbar)
                .init();
        // initView must run before receiveBroadcast, because the receiver writes to userCenterIv,
        // headerLoadingLayout and loadingTitleTv, which initView and initHeaderLive assign.
        initView();
        receiveBroadcast();
    }

    //初始化View
    private void initView() {
        userCenterIv = getView().findViewById(R.id.user_center_iv);
        // The avatar opens the drawer that lives in the host activity's layout, not in this
        // fragment.
        userCenterIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        /*设置红点*/
        setUserRed();

        ImageView searchIv = getView().findViewById(R.id.search_iv);
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // The list must exist before initHeaderLive, which adds the header to it.
        mListView = getView().findViewById(R.id.grgj_listview);

        adapter = new GrgjAdapter(getActivity(), dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header added with addHeaderView(View) occupies position 0 and carries no
                // data object, so a header tap yields null and is ignored by the check below.
                GrgjBean2 news = (GrgjBean2) parent.getItemAtPosition(position);
                if (news != null) {
                    // A manuscript found among the uploading records is blocked from opening while
                    // its upload runs.
                    if (isLoading(news.getId())) {
                        PLToastUtils.showShort("当前稿件正在编辑上传中，不能打开该稿件");
                    } else {
                        // The numeric media type is compared as a string with four Settings
                        // constants; any other type only shows a toast.
                        String mediaType = String.valueOf(news.getMediaType());
                        if (!mediaType.equals(Settings.NEWS_MEDIA_TYPE)
                                && !mediaType.equals(Settings.NEWS_MEDIA_TYPE_VIDEO)
                                && !mediaType.equals(Settings.NEWS_MEDIA_TYPE_IMAGE)
                                && !mediaType.equals(Settings.NEWS_MEDIA_TYPE_LINK)) {
                            PLToastUtils.showShort("该类型稿件不能");
                        } else {
                            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                            intent.putExtra("news_id", news.getId());
                            intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_Grgj);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_intent", news);
                            intent.putExtras(bundle);
                            // Started for a result so onActivityResult can reload page 1 when the
                            // detail screen reports a change.
                            startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                        }
                    }
                }
            }
        });

        noContentLayout = getView().findViewById(R.id.no_content_grgj);

        // After a token refresh succeeds both requests go out again; getData reuses pageIndex as
        // it stands, which an expired-token answer leaves unchanged, so the same page is asked
        // for.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getLiveList();
                getData();
            }
        });

        smartRefreshLayout = getView().findViewById(R.id.smart_refreshlayout);
        // No direct load happens here; the first page comes through the refresh that autoRefresh
        // starts and the listener set next handles.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both flags are cleared so each request's answer decides its own flag afresh.
                isHasGrgjData = false;
                isHasLiveData = false;
                getLiveList();
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; every failing load-more path in getData steps it
                // back.
                pageIndex++;
                getData();
            }
        });

        //header view 正在发布的稿件
        initHeaderLive();
    }

    /*获取数据*/
    private void getData() {

        // Sends the stored user token with the page number and page size Settings.pageLimit.
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<GrgjBean2>>> call = service.getGrgjList(AppPreference.getUserPreference().getToken()
                , pageIndex, Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<GrgjBean2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GrgjBean2>>> call, Response<BaseBean<List<GrgjBean2>>> response) {

                // pageIndex is read when the answer arrives; on page 1 the old rows are dropped
                // only now, so they stay visible while the refresh runs.
                if (pageIndex == 1) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }

                if (response.isSuccessful()) {
                    BaseBean<List<GrgjBean2>> bean = response.body();
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            List<GrgjBean2> list = bean.getData();
                            // An empty page appends nothing, and on load-more pageIndex stays
                            // raised.
                            if (list != null && list.size() != 0) {
                                dataList.addAll(list);
                            }
                        } else if (pageIndex > 1) {
                            // A failed load-more asks for the same page next time.
                            pageIndex--;
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        // The error body is parsed only to read its code. On any code other than
                        // 11, a failed load-more steps back so the next one asks for the same page.
                        String errorString = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean bean = gson.fromJson(errorString, SimpleBean.class);
                        // 11: token expired
                        if (bean != null && bean.getCode() == 11) {
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        e.printStackTrace();
                    }
                }
                // Only a page-1 answer updates isHasGrgjData, so a load-more never changes the
                // empty view.
                if (pageIndex == 1) {

                    if (dataList == null || dataList.size() == 0) {
                        isHasGrgjData = false;
                    } else {
                        isHasGrgjData = true;
                    }

                    showNoContent();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<GrgjBean2>>> call, Throwable t) {

                // On page 1, the old flags decide the empty view. A failed load-more leaves the
                // current rows and the empty view as they are, and steps back so the next one asks
                // for the same page.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                    showNoContent();
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
            }
        });

    }

    private void getLiveList() {

        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        // Asks for sessions of the current user in state Settings.Live_State_Started, using the
        // stored token and user id.
        Call<BaseBean<List<LiveBean>>> call = service.getLiveList(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId()
                , Settings.Live_State_Started, 1, 5);
        call.enqueue(new Callback<BaseBean<List<LiveBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LiveBean>>> call, Response<BaseBean<List<LiveBean>>> response) {
                // An answer that arrives after the user left has no activity to build pages with.
                if (getActivity() == null) {
                    return;
                }
                // Ends the same pull animation that getData also ends.
                smartRefreshLayout.finishRefresh(100);
                if (response.isSuccessful()) {
                    BaseBean<List<LiveBean>> result = response.body();
                    if (result.getCode() == 0) {
                        List<LiveBean> data = result.getData();
                        // Each session becomes one pager page.
                        List<View> viewList = new ArrayList<>();
                        if (data != null && data.size() != 0) {
                            isHasLiveData = true;

                            // With a single session the dots are hidden; two or more show one dot
                            // per page.
                            if (data.size() == 1) {
                                dotLayout.setVisibility(View.GONE);
                            } else {
                                dotLayout.setVisibility(View.VISIBLE);
                            }

                            headerLayout.setVisibility(View.VISIBLE);
                            for (final LiveBean liveBean : data) {
                                View view = View.inflate(getActivity(), R.layout.item_grgj_zhibo, null);
                                TextView titleTv = view.findViewById(R.id.item_grgj_live_title);
                                TextView typeTv = view.findViewById(R.id.img_picture_cover);
                                TextView timeTv = view.findViewById(R.id.item_grgj_live_time);
                                TextView locationTv = view.findViewById(R.id.item_grgj_live_location);
                                TextView missionTv = view.findViewById(R.id.item_grgj_live_misson);
                                TextView start = view.findViewById(R.id.item_grgj_live_start);
                                titleTv.setText(liveBean.getTitle());
                                // Type 0 is labelled video and type 1 image-text; any other type
                                // keeps the label from the layout.
                                if (liveBean.getType() == 0) {
                                    typeTv.setText("视频");
                                } else if (liveBean.getType() == 1) {
                                    typeTv.setText("图文");
                                }
                                timeTv.setText("时间：" + liveBean.getStartTimeString());
                                locationTv.setText("地点：" + liveBean.getLocation());
                                missionTv.setText("任务：" + liveBean.getMission());
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The same type value chooses the screen: 0 opens
                                        // LiveReadyActivity, 1 opens ImageTextLiveActivity, both
                                        // getting the session under Settings.intent_live_detail;
                                        // other types do nothing.
                                        if (liveBean.getType() == 0) {
                                            Intent intent = new Intent(getActivity(), LiveReadyActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else if (liveBean.getType() == 1) {
                                            Intent intent = new Intent(getActivity(), ImageTextLiveActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                            intent.putExtras(bundle);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                });
                                ImageView imageView = view.findViewById(R.id.img_grgj_live_iv);
                                // Thumbnails get rounded corners of radius 10 and a placeholder
                                // while loading.
                                RequestOptions options = new RequestOptions()
                                        .transform(new GlideRoundTransform(getContext(), 10))
                                        .placeholder(R.mipmap.image_placher);
                                Glide.with(getActivity()).load(liveBean.getThumbUrl()).apply(options).into(imageView);
                                viewList.add(view);
                            }
                            // A new adapter each time replaces all earlier pages with the current
                            // session list.
                            ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
                            viewPagerLive.setAdapter(adapter);
                            // Dot count equals the page count, for example three sessions give
                            // three dots.
                            ViewpagerDot.addViewpagerDot(getActivity(), viewPagerLive, dotLayout, viewList.size());
                        } else {
                            // The header hides, but isHasLiveData is not touched here, so its
                            // value comes from onRefresh's reset or an earlier success.
                            headerLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean result = gson.fromJson(errorString, SimpleBean.class);
                        // 11: token expired
                        if (result != null && result.getCode() == 11) {
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Every answer that gets past the activity check re-evaluates the empty view.
                showNoContent();
            }

            @Override
            public void onFailure(Call<BaseBean<List<LiveBean>>> call, Throwable t) {
                // On a network failure the flags keep their values and only the empty view is
                // re-evaluated.
                smartRefreshLayout.finishRefresh(100);
                showNoContent();
            }
        });
    }

    private void initHeaderLive() {
        // Inflated without a parent; it holds the upload banner and the live-session pager.
        View header = View.inflate(getActivity(), R.layout.header_grgj_live, null);
        headerLoadingLayout = header.findViewById(R.id.header_loading_layout);
        loadingTitleTv = header.findViewById(R.id.loading_title_tv);
        // The upload banner opens the file transfer screen.
        headerLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FileTransferActivity.class);
                startActivity(intent);
            }
        });

        viewPagerLive = header.findViewById(R.id.header_viewpager_live);
        headerLayout = header.findViewById(R.id.header_live_layout);
        dotLayout = header.findViewById(R.id.dot_linear);
        // As a list header this view scrolls with the rows and is hidden whenever showNoContent
        // hides the list.
        mListView.addHeaderView(header);
    }

    private void showNoContent() {
        // Because the live header sits inside the list, live sessions alone are enough to keep the
        // list visible; for example, zero manuscripts and two sessions still hide the empty view.
        if (isHasGrgjData || isHasLiveData) {
            noContentLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload runs only when the detail screen returns a result code equal to this request
        // code.
        if (requestCode == Settings.intent_requestCode_ToNewsDetail
                && resultCode == Settings.intent_requestCode_ToNewsDetail) {
            //刷新列表
            pageIndex = 1;
            getData();
        }
    }

    /*广播*/
    private void receiveBroadcast() {
        myReceiver = new LoadingBroadcastReceiver();
        // The sender must use exactly this action string. The receiver is tied to the activity and
        // released in onDestroyView, so a view made again registers only the one receiver.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.GrgjFragment");
        // Registration happens on the activity, so unregistering must use the activity too.
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    /*设置用户信息红点*/
    private void setUserRed() {
        // The host must be a MainActivity; a count above 0 gives the highlighted avatar, 0 or less
        // the plain one.
        if (((MainActivity) getActivity()).setUploadFileCount() > 0) {
            userCenterIv.setImageResource(R.mipmap.ic_navbar_userhead_h);
        } else {
            userCenterIv.setImageResource(R.mipmap.ic_navbar_userhead);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in receiveBroadcast, so a recreated view registers
        // exactly one.
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * An inner class, so it can update this fragment's views and call getData and getLiveList
     * directly.
     */
    public class LoadingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any exception, such as a null action or a news JSON that fails to parse, is printed
            // and the broadcast dropped.
            try {
                String action = intent.getAction();
                if (action.equals("android.intent.action.GrgjFragment")) {
                    if (intent.hasExtra(Settings.intent_receiver_loading)) {
                        boolean isLoading = intent.getBooleanExtra(Settings.intent_receiver_loading, false);
                        // When loading with an upload record, the banner shows the title parsed
                        // from the record's news JSON; for a title of Foo the text reads 稿件"Foo".
                        if (isLoading) {
                            Upload upload = (Upload) intent.getSerializableExtra(Settings.intent_receiver_uploadBean);
                            if (upload != null) {

                                userCenterIv.setImageResource(R.mipmap.ic_navbar_userhead_h);
                                headerLoadingLayout.setVisibility(View.VISIBLE);
                                News news = new Gson().fromJson(upload.getNews(), News.class);
                                loadingTitleTv.setText("稿件\"" + news.getTitle() + "\"");
                            }
                        } else {
                            // A loading value of false clears and hides the banner.
                            loadingTitleTv.setText("");
                            headerLoadingLayout.setVisibility(View.GONE);
                        }

                        // Recomputes the avatar from MainActivity's count, so it can replace the
                        // highlight set just above.
                        setUserRed();
                    }

                    // Checked independently of the loading extra, so one intent can carry both.
                    if (intent.hasExtra(Settings.intent_refresh_data)) {
                        boolean isRefresh = intent.getBooleanExtra(Settings.intent_refresh_data, false);
                        if (isRefresh) {
                            // Reloads page 1 and the live header; unlike onRefresh, the flags are
                            // not cleared first.
                            pageIndex = 1;
                            getData();
                            getLiveList();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*该稿件是否正在上传*/
    private boolean isLoading(String newsId) {
        boolean isLoading = false;

        // Parses each uploading record's news JSON and compares ids; the scan does not stop at a
        // match, and no records means false.
        List<Upload> uploadList = UploadManager.getInstance(getActivity()).queryUploading();
        if (uploadList != null && uploadList.size() != 0) {
            for (int i = 0; i < uploadList.size(); i++) {
                Upload upload = uploadList.get(i);
                News news = new Gson().fromJson(upload.getNews(), News.class);
                if (news.getId().equals(newsId)) {
                    isLoading = true;
                }
            }
        }

        return isLoading;
    }
}
