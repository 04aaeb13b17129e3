/*
 * Shows a paged list of manuscripts from getPublicManuscript, filtered by two dropdown selectors:
 * a fixed type list and a publish-channel list built from the ChannelPlugins JSON in user
 * preferences. Pull-to-refresh sets pageIndex to 1 and load-more increments it. getData sends the
 * page, the page limit and both selected ids, then clears or appends to dataList, which
 * ReviewNewsAdapter shares. Choosing a filter empties the list and reloads page one, and tapping a
 * row opens NewsDetailActivity for that item. Failed loads step pageIndex back so the next
 * load-more asks for the same page again.
 */
package net.pl.zp_cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import net.pl.zp_cloud.adapters.ReviewNewsAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.LoginBean;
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
 * 公共稿件页面
 */
public class PublicManuscriptActivity extends BaseActivity {

    private ListView listView;
    private View noContentLayout;
    /**
     * Set in onCreate before initView; StateAdapter and StateAdapter2 use it to inflate rows and
     * resolve colors.
     */
    private Context context;
    private ReviewNewsAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Obtained in initView, where its success listener is set to rerun getData after a token
     * refresh started from the error branch of getData.
     */
    private RefreshToken refreshToken;

    /**
     * Both lists are filled once in initSeclect. Index 0 of each holds the entry with an empty id,
     * which initView shows as the starting header label.
     */
    List<SeclectBean> priorityList = new ArrayList<>();
    List<SeclectBean> publishList = new ArrayList<>();

    /**
     * Pairs a filter's display name with the id that getData sends as priorityId or publishId.
     */
    private class SeclectBean {
        String name;
        String id;

        public SeclectBean(String name, String id) {
            this.name = name;
            this.id = id;
        }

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
     * This is the same list instance given to ReviewNewsAdapter, so getData changes it in place
     * and then calls notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<GrgjBean2> dataList = new ArrayList<>();

    private LinearLayout llPriority, llPublish;
    private TextView priorityTv, publishTv;
    private ListView priorityListview, publishListview;

    /**
     * Whether each dropdown panel is open. clickListener toggles from these flags rather than from
     * the views, so every place that shows or hides llPriority or llPublish also updates the
     * matching flag.
     */
    private boolean selectPriority = false, selectPublish = false;
    /**
     * One-based page number sent with each request; a value of 1 makes onResponse replace dataList
     * instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Ids of the current filters. Both start empty, matching the first entry of each list, so
     * those rows are highlighted at first.
     */
    private String priorityId = "", publishId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_manuscript);
        mImmersionBar.titleBar(R.id.toolbar).init();
        context = this;
        // Must run before initView, which calls get(0) on both selector lists to set the header
        // texts.
        initSeclect();
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicManuscriptActivity.this.finish();
            }
        });
        // Once a token refresh succeeds, this listener resends the request with the current
        // pageIndex and filters.
        refreshToken = RefreshToken.getInstance(this);
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getData();
            }
        });
        listView = findViewById(R.id.review_listview);
        adapter = new ReviewNewsAdapter(PublicManuscriptActivity.this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GrgjBean2 item = (GrgjBean2) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(PublicManuscriptActivity.this, NewsDetailActivity.class);
                    // The item is passed both as its id and as a serializable object, together
                    // with a flag for the common-preview mode.
                    intent.putExtra("news_id", item.getId());
                    intent.putExtra("isCommonPreview", true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_intent", item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_ToNewsDetail);
                }
            }
        });

        noContentLayout = findViewById(R.id.no_content_daiban);

        priorityTv = findViewById(R.id.priority_tv);
        // Never fails on an empty list, because initSeclect always adds a first entry to both
        // lists.
        priorityTv.setText(priorityList.get(0).getName());
        publishTv = findViewById(R.id.publish_tv);
        publishTv.setText(publishList.get(0).getName());
        llPriority = findViewById(R.id.ll_priority);
        // llPriority is the open dropdown panel. Tapping it anywhere outside a list row closes it
        // and turns the header arrow back down.
        llPriority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPriority = false;
                llPriority.setVisibility(View.GONE);
                isSelected(false, priorityTv);
            }
        });
        llPublish = findViewById(R.id.ll_publish);
        llPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPublish = false;
                llPublish.setVisibility(View.GONE);
                isSelected(false, publishTv);
            }
        });
        priorityListview = findViewById(R.id.priority_seclect_listview);
        // The two adapters differ only in which id marks the highlighted row: priorityId here,
        // publishId in StateAdapter2.
        priorityListview.setAdapter(new StateAdapter(priorityList));
        priorityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SeclectBean item = (SeclectBean) parent.getItemAtPosition(position);
                if (item != null) {
                    // A new filter starts over from page one and drops the old rows before the
                    // request. For example, if three pages are loaded and channel "5" is picked,
                    // the next request asks for page 1 with publishId "5", and the other filter is
                    // kept.
                    pageIndex = 1;
                    dataList.clear();
                    priorityId = item.getId();
                    priorityTv.setText(item.getName());
                    selectPriority = false;
                    llPriority.setVisibility(View.GONE);
                    isSelected(false, priorityTv);
                    getData();
                }
            }
        });
        publishListview = findViewById(R.id.publish_seclect_listview);
        publishListview.setAdapter(new StateAdapter2(publishList));
        publishListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SeclectBean item = (SeclectBean) parent.getItemAtPosition(position);
                if (item != null) {
                    pageIndex = 1;
                    dataList.clear();
                    publishId = item.getId();
                    publishTv.setText(item.getName());
                    selectPublish = false;
                    llPublish.setVisibility(View.GONE);
                    isSelected(false, publishTv);
                    getData();
                }
            }
        });
        findViewById(R.id.priority_layout).setOnClickListener(clickListener);
        findViewById(R.id.publish_layout).setOnClickListener(clickListener);
        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        // onCreate never calls getData directly, so the first page is requested only through this
        // refresh and the listener set below.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // dataList is not cleared here. onResponse clears it when pageIndex is 1, so the
                // old rows stay visible until the reply arrives.
                pageIndex = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and the callbacks step it back on
                // error. Example: with pages 1 and 2 loaded, pageIndex goes to 3; if the request
                // fails, it returns to 2.
                pageIndex++;
                getData();
            }
        });
    }

    private void initSeclect() {
        priorityList.add(new SeclectBean("全部", ""));
        priorityList.add(new SeclectBean("普通新闻", "1"));
        priorityList.add(new SeclectBean("图片新闻", "2"));
        priorityList.add(new SeclectBean("视频新闻", "3"));
        priorityList.add(new SeclectBean("外链新闻", "4"));
        // The stored JSON string is parsed into ChannelPlugin entries. Each entry becomes a
        // publish filter with its own name and id, in the order they appear in the JSON, after the
        // fixed first entry.
        String channelPlugins = AppPreference.getUserPreference().getChannelPlugins();
        List<LoginBean.ChannelPlugin> list = new Gson().fromJson(channelPlugins, new TypeToken<List<LoginBean.ChannelPlugin>>() {
        }.getType());
        publishList.add(new SeclectBean("全部", ""));
        for (int i = 0; i < list.size(); i++) {
            publishList.add(new SeclectBean(list.get(i).getName(), list.get(i).getId()));
        }
    }

    /**
     * Shared by both header layouts. The two switches run one after the other, so a tap toggles
     * its own panel and the default branch closes the other. Example: with the priority panel
     * open, tapping publish_layout closes priority in the first switch and opens publish in the
     * second.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.priority_layout:
                    if (!selectPriority) {
                        llPriority.setVisibility(View.VISIBLE);
                        selectPriority = true;
                        isSelected(true, priorityTv);
                    } else {
                        llPriority.setVisibility(View.GONE);
                        selectPriority = false;
                        isSelected(false, priorityTv);
                    }
                    break;
                default:
                    llPriority.setVisibility(View.GONE);
                    selectPriority = false;
                    isSelected(false, priorityTv);
                    break;
            }
            switch (v.getId()) {
                case R.id.publish_layout:
                    if (!selectPublish) {
                        llPublish.setVisibility(View.VISIBLE);
                        selectPublish = true;
                        isSelected(true, publishTv);
                    } else {
                        llPublish.setVisibility(View.GONE);
                        selectPublish = false;
                        isSelected(false, publishTv);
                    }
                    break;
                default:
                    llPublish.setVisibility(View.GONE);
                    selectPublish = false;
                    isSelected(false, publishTv);
                    break;
            }
        }
    };

    private void getData() {
        // The token from user preferences goes with every request, along with the page, the page
        // size from Settings and both filter ids.
        PLHttpFactory.getCurrentApi(ApiService.class).getPublicManuscript(AppPreference.getUserPreference().getToken(),
                pageIndex, Settings.pageLimit, priorityId, publishId)
                .enqueue(new Callback<BaseBean<List<GrgjBean2>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<GrgjBean2>>> call, Response<BaseBean<List<GrgjBean2>>> response) {
                        // On page 1 the old rows are dropped before the response is checked, so a
                        // refresh that fails with an error status leaves the list empty and shows
                        // the no-content view. The refresh or load-more animation is finished with
                        // a 100 ms delay.
                        if (pageIndex == 1) {
                            dataList.clear();
                            smartRefreshLayout.finishRefresh(100);
                        } else {
                            smartRefreshLayout.finishLoadMore(100);
                        }
                        if (response.isSuccessful()) {
                            BaseBean<List<GrgjBean2>> bean = response.body();
                            if (bean != null) {
                                // A code of 0 means success. A null or empty data list adds
                                // nothing. Any other code on a later page steps pageIndex back, so
                                // the next load-more retries that page.
                                if (bean.getCode() == 0) {
                                    List<GrgjBean2> list = bean.getData();
                                    if (list != null && list.size() != 0) {
                                        dataList.addAll(list);
                                    }
                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                // Runs for any non-null body, so a list cleared for page 1 is
                                // redrawn even when the code is not 0.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            try {
                                // The error body is read as a SimpleBean only to get the server's
                                // code. An error while reading it, or JSON that is not valid, also
                                // steps a load-more's page back in the catch block.
                                String reponseStr = response.errorBody().string();
                                SimpleBean bean = new Gson().fromJson(reponseStr, SimpleBean.class);
                                // Code 11 starts a token refresh only when the application-wide
                                // isRefreshedToken flag is still false. The flag is set before the
                                // refresh call, so other failing requests will not start a second
                                // refresh. On success, the listener registered in initView calls
                                // getData again with the current page and filters. This class
                                // never clears the flag. Any other error steps a load-more's page
                                // back.
                                if (bean != null && bean.getCode() == 11 && !MyApplication.getInstance().isRefreshedToken) {
                                    MyApplication.getInstance().isRefreshedToken = true;
                                    refreshToken.refreshToken();
                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                                if (pageIndex > 1) pageIndex--;
                            }
                        }
                        // Runs after every response path and switches between the empty-state view
                        // and the list, based only on how many rows dataList holds.
                        if (dataList == null || dataList.size() == 0) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noContentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<GrgjBean2>>> call, Throwable t) {
                        // A network failure never clears dataList, so earlier rows stay on screen.
                        // Only a load-more gives back the page it advanced.
                        if (pageIndex == 1) {
                            smartRefreshLayout.finishRefresh(100);
                        } else {
                            smartRefreshLayout.finishLoadMore(100);
                            pageIndex--;
                        }
                        if (dataList == null || dataList.size() == 0) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noContentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * An open panel gets an up arrow and the app color, a closed one a down arrow and black.
     * setCompoundDrawables draws using the drawable's bounds, so setBounds has to be called first
     * or the arrow has no size.
     */
    private void isSelected(boolean isSelected, TextView textView) {
        Drawable drawable;
        if (isSelected) {
            drawable = getResources().getDrawable(R.mipmap.select_list_up);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_app));
        } else {
            drawable = getResources().getDrawable(R.mipmap.select_list_down);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_black));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Holds a row's TextView through setTag, so reused rows skip findViewById.
     */
    private class TextHolder {
        TextView textView;
    }

    private class StateAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list with the one it is given, so the adapter reads
         * priorityList itself.
         */
        List<SeclectBean> list = new ArrayList<>();

        public StateAdapter(List<SeclectBean> list) {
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
            // A fresh holder is made on every call but is replaced by the tagged one when
            // convertView is reused.
            TextHolder holder = new TextHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
                holder.textView = convertView.findViewById(R.id.item_title);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }
            holder.textView.setText(list.get(position).getName());
            // Compares each row id with the current priorityId to color the selected row, so it is
            // highlighted when the dropdown next opens.
            if (list.get(position).getId().equals(priorityId)) {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.color_app));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.color_black));
            }
            notifyDataSetChanged();
            return convertView;
        }
    }

    /**
     * Same as StateAdapter, except that the highlighted row is the one whose id equals publishId.
     */
    private class StateAdapter2 extends BaseAdapter {
        List<SeclectBean> list = new ArrayList<>();

        public StateAdapter2(List<SeclectBean> list) {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
                holder.textView = convertView.findViewById(R.id.item_title);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }
            holder.textView.setText(list.get(position).getName());
            // Publish ids come from the parsed ChannelPlugin JSON, apart from the fixed empty id
            // of the first entry.
            if (list.get(position).getId().equals(publishId)) {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.color_app));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.color_black));
            }
            notifyDataSetChanged();
            return convertView;
        }
    }
}
