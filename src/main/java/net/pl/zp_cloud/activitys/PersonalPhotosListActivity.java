/*
 * Shows a paged list of the user's photo and video resources, either from one folder or from a
 * keyword search, and lets the user pick one photo to hand back to the caller. The refresh and
 * load-more listeners set pageIndex and call getData, which picks an endpoint by mode and appends
 * each returned page to dataList, the list the adapter draws from. Tapping a photo opens
 * PhotoActivity, and tapping a video plays it. A photo picked here, in PhotoActivity or in
 * SearchActivity returns to the caller in an intent under Settings.intent_photobean_back. When the
 * server reports an expired token, RefreshToken refreshes it and its success listener calls
 * getData again.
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.PersonalPhotosListAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalPhotosListActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so each change to it must be followed by
     * notifyDataSetChanged.
     */
    List<PhotoBean> dataList = new ArrayList<>();
    private PersonalPhotosListAdapter adapter;
    private RefreshToken refreshToken;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set only by the adapter's select callback; while it is null the finish button does nothing.
     */
    private PhotoBean selectPhotoBean;
    String folderId = "";
    /**
     * 1-based page number: refresh resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again so the next attempt asks for the same page.
     */
    private int pageIndex = 1;
    private Boolean isSearch;
    private String keyword;
    private String resType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_photos);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // The mode decides which extra is read and which endpoint getData calls; only one of
        // keyword and folderId is filled.
        isSearch = getIntent().getBooleanExtra(Settings.intent_search_flag, false);
        if(isSearch){
            keyword = getIntent().getStringExtra(Settings.intent_search_keyword);
        }else {
            folderId = getIntent().getStringExtra("folderId");
        }

        resType = getIntent().getStringExtra("ResourceType");
        // Obtained before initView, because initView registers its success listener.
        refreshToken = RefreshToken.getInstance(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        ListView folderListView = findViewById(R.id.folder_listview);
        adapter = new PersonalPhotosListAdapter(PersonalPhotosListActivity.this,dataList);
        folderListView.setAdapter(adapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoBean photoBean = (PhotoBean) parent.getItemAtPosition(position);
                if(photoBean == null){
                    return;
                }
                // Resource type "1" is handled as a photo; any other value takes the video path.
                if(photoBean.getResType().equals("1")){
                    // Compared by id, so PhotoActivity can show whether this item is the one
                    // already chosen.
                    boolean isSelected = false;
                    if(selectPhotoBean!=null){
                        isSelected = selectPhotoBean.getId().equals(photoBean.getId());
                    }
                    Intent intent = new Intent(PersonalPhotosListActivity.this,PhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photo_detail", photoBean);
                    bundle.putBoolean("isSeclected", isSelected);
                    intent.putExtras(bundle);
                    // This request code is the one onActivityResult checks, so a pick made in
                    // PhotoActivity is passed on to this activity's caller.
                    startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
                }else{
                    // A missing or empty URL shows a short toast and stops.
                    if (photoBean.getResUrl() == null || photoBean.getResUrl().length() == 0) {
                        PLToastUtils.showShort("视频地址为空");
                        return;
                    }

                    // If the TBS player cannot be used, the click does nothing.
                    if (TbsVideo.canUseTbsPlayer(PersonalPhotosListActivity.this)) {
                        TbsVideo.openVideo(PersonalPhotosListActivity.this, photoBean.getResUrl());
                    }
                }

            }
        });

        adapter.setOnSecletListener(new PersonalPhotosListAdapter.OnSecletListener() {
            @Override
            public void OnSeclect(PhotoBean photoBean) {
                selectPhotoBean = photoBean;
            }
        });

        findViewById(R.id.finish_seclect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectPhotoBean!=null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Settings.intent_photobean_back, selectPhotoBean);
                    intent.putExtras(bundle);
                    // The result code is the request-code constant, not RESULT_OK, and callers
                    // must compare against that value.
                    setResult(Settings.intent_requestCode_PhotoResource, intent);
                    finish();
                }
            }
        });

        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        // Nothing else loads the first page; the initial fetch comes from this refresh reaching
        // the listener set below.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and redrawn before the request, because getData only
                // appends.
                pageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before the request; the failure paths in getData lower it again.
                pageIndex++;
                getData();
            }
        });

        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                // pageIndex is left unchanged, so the page whose request failed on the expired
                // token is fetched again.
                getData();
            }
        });

        LinearLayout searchLayout = findViewById(R.id.search_layout);
        if(isSearch){
            searchLayout.setVisibility(View.GONE);
        }else {
            searchLayout.setVisibility(View.VISIBLE);
        }

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search gets the same resType and request code, so a pick from the search results
                // comes back through onActivityResult.
                Intent intent = new Intent(PersonalPhotosListActivity.this,SearchActivity.class);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Files);
                intent.putExtra("ResourceType",resType);
                startActivityForResult(intent,Settings.intent_requestCode_PhotoResource);
            }
        });

    }

    /**
     * Enqueues one list request for the current mode and pageIndex. On success it appends the
     * page; on failure it steps a load-more back. For example, a load-more to page 3 that gets a
     * nonzero code sets pageIndex back to 2, and the next load-more asks for 3 again.
     */
    private void getData() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        String token = AppPreference.getUserPreference().getToken();
        String userId = AppPreference.getUserPreference().getUserId();
        Call<BaseBean<List<PhotoBean>>> call = null;
        if(isSearch){
            call = apiService.getSearchPersonSckList(token,pageIndex,Settings.pageLimit,keyword,resType);
        }else {
            call = apiService.getPersonSckList(token, userId, folderId,pageIndex,Settings.pageLimit,resType);
        }
        call.enqueue(new Callback<BaseBean<List<PhotoBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PhotoBean>>> call, Response<BaseBean<List<PhotoBean>>> response) {
                // pageIndex 1 means the call came from a refresh; any higher value means a
                // load-more, and each indicator is closed after 100 ms.
                if(pageIndex ==1){
                    smartRefreshLayout.finishRefresh(100);
                }else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<PhotoBean>> baseBean = response.body();
                    if (baseBean != null) {
                        // Code 0 means success. Any other code leaves the list unchanged and steps
                        // a load-more's page back.
                        if (baseBean.getCode() == 0) {
                            List<PhotoBean> data = baseBean.getData();
                            // An empty or null page adds nothing and does not lower pageIndex, so
                            // the next load-more asks for the page after it.
                            if(data!=null&&data.size()!=0)
                                dataList.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                } else {
                    try {
                        // The error body is parsed as SimpleBean only to read its code.
                        String errorBody = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        // code 11: token expired, refresh and reload; any other error steps a
                        // load-more's page back
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            // pageIndex is not lowered here, because the refresh success listener
                            // requests the same page again.
                            refreshToken.refreshToken();
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // An unreadable or non-JSON error body is handled like any other error.
                        if (pageIndex > 1) pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PhotoBean>>> call, Throwable t) {
                // On a network failure, a refresh only stops its indicator, while a load-more also
                // steps its page back.
                if(pageIndex ==1){
                    smartRefreshLayout.finishRefresh(100);
                }else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal the constant, which PhotoActivity and this activity's finish
        // button both use as the result code.
        if(requestCode == Settings.intent_requestCode_PhotoResource&&resultCode==Settings.intent_requestCode_PhotoResource&&data!=null){
            if(data.hasExtra(Settings.intent_photobean_back)){
                // Passes the received intent on unchanged, so a photo chosen in PhotoActivity or
                // in search reaches this activity's caller.
                setResult(Settings.intent_requestCode_PhotoResource,data);
                finish();
            }
        }
    }
}
