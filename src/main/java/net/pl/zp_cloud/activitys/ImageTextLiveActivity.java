/*
 * Runs an image-and-text live room: it shows the room's posts in a list, polls the server for new
 * ones about once a second, loads older posts on pull-down, and lets the user send text, pictures
 * or videos. getContentList is the hub. The first call from initView and every later non-history
 * response call repeadGetList, which goes through mHandler and runnable, waits one second and
 * calls getContentList again, so polling goes on until the screen is destroyed. datalist backs the
 * adapter and also holds locally created posts, while newDatalist holds only server items and
 * supplies the time cursors that getNowTime sends with each request. Broadcasts put ids into
 * contentIdList so that polled items with those ids are skipped once, and on the first response
 * the posts LiveManager stored for this live within the last 24 hours are appended once.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.live.LiveTask;
import net.pl.zp_cloud.adapters.LiveRecycleViewAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.manager.LiveManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.retrofit.FileRequestBody;
import net.pl.zp_cloud.retrofit.RetrofitCallback;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogPickPhotoOrVideo;
import net.pl.zp_cloud.views.MyRefreshHeader;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in initView routes to
 * onClick and is told apart there by view id.
 */
public class ImageTextLiveActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private LiveBean liveBean;
    /**
     * Backs the adapter directly. It holds server items plus posts created on this device and the
     * stored posts added by addFailList, so it must be mutated in place and followed by a matching
     * notify call.
     */
    private List<LiveImageTextBean> datalist = new ArrayList<>();
    /**
     * Holds only items returned by the server, in ascending order, so that getNowTime can read the
     * earliest cursor from index 0 and the latest from the last index. Local posts are never added
     * here.
     */
    private List<LiveImageTextBean> newDatalist = new ArrayList<>();
    private LiveRecycleViewAdapter adapter;
    private EditText editContent;
    private SmartRefreshLayout smartRefreshLayout;
    private MyRefreshHeader myRefreshHeader;
    private DialogPickPhotoOrVideo dialogAlbumCamera;
    private LiveManager manager;
    private LiveBroadcastReceiver myReceiver;
    /**
     * Ids received through LiveBroadcastReceiver. During polling, each id suppresses one returned
     * item with the same id and is then removed.
     */
    private List<String> contentIdList = new ArrayList<>();
    private long newDateTime = 0;
    private static String TAG = ImageTextLiveActivity.class.getSimpleName();
    /**
     * Lets addFailList run once, on the first list response, whatever that response was.
     */
    private boolean isFirst = true;

    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_live);
        View toolbar = findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
        // liveBean supplies liveId and contentId for every request, every new post and the members
        // screen.
        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);
        manager = new LiveManager(this);
        // Registers the receiver before initView starts the first fetch. onDestroy unregisters it.
        receiveBroadcast();
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        editContent = findViewById(R.id.edit_content);
        // Passing false lets long input wrap onto new lines instead of scrolling sideways.
        editContent.setHorizontallyScrolling(false);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(10);//设置圆角
        gradientDrawable.setStroke(1, ContextCompat.getColor(this, R.color.color_gray_c));//设置边框
        editContent.setBackground(gradientDrawable);


        ImageView add_from_album = findViewById(R.id.add_from_album);
        add_from_album.setOnClickListener(this);
        ImageView add_from_camera = findViewById(R.id.add_from_camera);
        add_from_camera.setOnClickListener(this);
        TextView send = findViewById(R.id.live_image_text_send);
        send.setOnClickListener(this);
        findViewById(R.id.live_image_text_members).setOnClickListener(this);

        recyclerView = findViewById(R.id.recycleview);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacks items from the bottom, so the newest posts sit just above the input bar, as in a
        // chat.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this same datalist reference, which is why later code mutates datalist
        // and then calls notifyItemRangeInserted instead of replacing the list.
        adapter = new LiveRecycleViewAdapter(ImageTextLiveActivity.this, datalist);
        recyclerView.setAdapter(adapter);

        TextView tv_title = findViewById(R.id.live_image_text_title);
        if (liveBean != null && !TextUtils.isEmpty(liveBean.getTitle())) {
            tv_title.setText(liveBean.getTitle());
        }

        //刷新时的提示文字
        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        myRefreshHeader = new MyRefreshHeader(this);
        // These header texts are static and shared with every MyRefreshHeader. They are switched
        // to "load" wording here, and onDestroy sets them back to "refresh" wording.
        MyRefreshHeader.REFRESH_HEADER_PULLING = "下拉可以加载";
        MyRefreshHeader.REFRESH_HEADER_REFRESHING = "正在加载...";
        MyRefreshHeader.REFRESH_HEADER_FINISH = "加载完成";
        MyRefreshHeader.REFRESH_HEADER_RELEASE = "释放立即加载";
        smartRefreshLayout.setRefreshHeader(myRefreshHeader);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down fetches older history (isLoadHistory true), which is prepended and
                // does not restart polling.
                getContentList(false, true);
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With only whitespace typed, the send button hides and the album and camera
                // buttons show. Any real text swaps them back.
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    send.setVisibility(View.GONE);
                    add_from_album.setVisibility(View.VISIBLE);
                    add_from_camera.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.VISIBLE);
                    add_from_album.setVisibility(View.GONE);
                    add_from_camera.setVisibility(View.GONE);
                }
            }
        });

        // First fetch, in latest-modify mode. newDatalist is still empty, so the modifyDateTime
        // cursor sent is an empty string. Its response starts the polling loop and triggers
        // addFailList.
        getContentList(false, false);

    }


    /**
     * @param isFirst true 取最早一条的修改时间，false 取最新一条的修改时间
     * @return 时间戳字符串，没有数据时为空串
     */
    private String getNowTime(boolean isFirst) {
        // Returns an empty string when there are no server items yet. Example: with modifyDateTime
        // values 100, 200 and 300 in newDatalist, true gives "100" and false gives "300".
        String startTime = "";
        if (newDatalist == null || newDatalist.size() == 0)
            return startTime;
        // The parameter shadows the field isFirst. This method reads only the parameter, never the
        // addFailList flag.
        if (isFirst) {
            startTime = "" + newDatalist.get(0).getModifyDateTime();
        } else {
            startTime = "" + newDatalist.get(newDatalist.size() - 1).getModifyDateTime();
        }

        return startTime;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_from_album://相册
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_ALBUM);
                dialogAlbumCamera.show();

                break;
            case R.id.add_from_camera://拍照
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_CAMERA);
                dialogAlbumCamera.show();
                break;
            case R.id.live_image_text_send:
                // Trimmed input is checked again here even though the button only shows for
                // non-blank text, and a blank value just shows a toast.
                String content = editContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    PLToastUtils.showShort("请输入内容");
                    return;
                }
                // Clears the input at once, which hides the send button again through the
                // TextWatcher before the post is even handed off.
                editContent.setText("");
                LiveImageTextBean imageTextBean = new LiveImageTextBean();
                // The same millisecond value fills both the formatted date strings and the numeric
                // sort times, so they always agree for a local post.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long time = System.currentTimeMillis();
                String timeStr = sdf.format(new Date(time));
                imageTextBean.setModifyDate(timeStr);
                imageTextBean.setCreateDate(timeStr);//创建时间yyyy-mm-dd hh:mm:ss
                imageTextBean.setModifyDateTime(time);//最新修改时间排序
                imageTextBean.setCreateDateTime(time);//创建时间排序
                imageTextBean.setContent(content);
                imageTextBean.setNickname(AppPreference.getUserPreference().getRealName());
                imageTextBean.setAvatarUrl(AppPreference.getUserPreference().getUserThumb());
                imageTextBean.setUserId(AppPreference.getUserPreference().getUserId());
                imageTextBean.setLiveId(liveBean.getId());
                imageTextBean.setContentId(liveBean.getContentId());
                // Sending is delegated to LiveTask. The list gets the task's liveBean rather than
                // imageTextBean, so the row shows the object the task works on.
                LiveTask liveTask = new LiveTask(ImageTextLiveActivity.this, imageTextBean);
                liveTask.startText();
                // The insert position is taken before the add, so for 7 existing rows the new row
                // is announced at index 7.
                int countAdd = datalist.size();
                datalist.add(liveTask.liveBean);
                adapter.notifyItemRangeInserted(countAdd, 1);
                recyclerView.smoothScrollToPosition(datalist.size());
                break;
            case R.id.live_image_text_members://成员列表
                Intent intent = new Intent(ImageTextLiveActivity.this, LiveMembersActivity.class);
                // Passes the live id under the key "liveId" for LiveMembersActivity to read.
                intent.putExtra("liveId", liveBean.getId());
                startActivity(intent);

                break;
        }
    }

    /**
     * 发布内容
     */
    private void postContent(String content) {
        // Posts one HTML content string to the live. In the shown code it is called from
        // uploadFile's success path.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("contentId", liveBean.getContentId());
        params.put("liveId", liveBean.getId());
        params.put("userId", AppPreference.getUserPreference().getUserId());
        params.put("content", content);
        // The user token goes as the first argument of every API call in this class, beside the
        // form params.
        apiService.postLiveContent(AppPreference.getUserPreference().getToken(), params).
                enqueue(new Callback<BaseBean<List<String>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<String>>> call, Response<BaseBean<List<String>>> response) {
                        if (response.isSuccessful()) {
                            BaseBean<List<String>> body = response.body();
                            if (body != null) {
                                String str = "";
                                // Code 0 in the body means success, and only then is the input
                                // cleared. Any other code shows a send-failed toast. A null body
                                // does nothing.
                                if (body.getCode() == 0) {
                                    editContent.setText("");
                                    List<String> dataList = body.getData();
                                    if (dataList != null && dataList.size() != 0) {
                                        str = dataList.get(0);
                                    }
                                } else {
                                    PLToastUtils.showShort("发送失败");
                                }
                            }

                        } else {
                            try {
                                // The error body is read once and parsed as a SimpleBean. An
                                // unreadable or non-JSON body is caught and only logged, so no
                                // token refresh happens then.
                                String errorBodyStr = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorBodyStr, SimpleBean.class);
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    //token 过期，重新请求token
                                    RefreshToken.getInstance(ImageTextLiveActivity.this).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // A network-level failure is ignored here, with no toast and no retry.
                    @Override
                    public void onFailure(Call<BaseBean<List<String>>> call, Throwable t) {

                    }
                });

    }

    /**
     * isLoadHistory true fetches posts older than the earliest server item. Otherwise isTap picks
     * the cursor field: createDateTime for polling rounds, modifyDateTime for the first load. Both
     * use the latest server item's time.
     */
    private void getContentList(final boolean isTap, final boolean isLoadHistory) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("contentId", liveBean.getContentId());
        params.put("liveId", liveBean.getId());
        params.put("limit", Settings.pageLimit + "");
        // History always uses the earliest modifyDateTime, so repeated pull-downs walk further
        // back one page (Settings.pageLimit) at a time.
        if (isLoadHistory) {
            params.put("modifyDateTime", getNowTime(true));
        } else {
            if (isTap) {
                params.put("createDateTime", getNowTime(false));
            } else {
                params.put("modifyDateTime", getNowTime(false));
            }
        }
        apiService.getListLiveImageText(AppPreference.getUserPreference().getToken(), params).
                enqueue(new Callback<BaseBean<List<LiveImageTextBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<LiveImageTextBean>>> call, Response<BaseBean<List<LiveImageTextBean>>> response) {
                        // For history loads the refresh spinner is closed first, 100 ms later,
                        // whatever the outcome below.
                        if (isLoadHistory) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                        if (response.isSuccessful()) {
                            BaseBean<List<LiveImageTextBean>> body = response.body();
                            if (body.getCode() == 0) {
                                List<LiveImageTextBean> dataList = body.getData();
                                // An empty page ends a history load quietly but still schedules
                                // the next poll when polling.
                                if (dataList == null || dataList.size() == 0) {
                                    if (!isLoadHistory) {
                                        repeadGetList();
                                    }
                                } else {
                                    // The batch is reversed before merging so that newDatalist
                                    // keeps ascending order when the server sends newest first.
                                    // Index 0 must stay earliest for getNowTime.
                                    Collections.reverse(dataList);
                                    if (isLoadHistory) {//加载到最前端
                                        // Older items go at index 0 of both lists. The visible
                                        // range shifts down by the batch size, matching the notify
                                        // call.
                                        datalist.addAll(0, dataList);
                                        newDatalist.addAll(0, dataList);
                                        adapter.notifyItemRangeInserted(0, dataList.size());
                                    } else {
                                        List<LiveImageTextBean> add = new ArrayList<>();
                                        // Drops each polled item whose id was announced by
                                        // broadcast, consuming that id so that a later item with
                                        // the same id is shown.
                                        for (LiveImageTextBean imageTextBean : dataList) {
                                            boolean isAdd = true;
                                            for (String id : contentIdList) {
                                                if (id.equals(imageTextBean.getId())) {
                                                    isAdd = false;
                                                    // The break right after remove leaves the for-each
                                                    // before its iterator is used again, which avoids a
                                                    // ConcurrentModificationException.
                                                    contentIdList.remove(id);
                                                    break;
                                                }
                                            }
                                            if (isAdd)
                                                add.add(imageTextBean);
                                        }
                                        int count = datalist.size();
                                        datalist.addAll(add);
                                        // newDatalist takes the whole batch, including skipped
                                        // items, so the next cursor moves past them and they are
                                        // not fetched again.
                                        newDatalist.addAll(dataList);
                                        adapter.notifyItemRangeInserted(count, add.size());
                                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                        int totalItemCount = datalist.size();
                                        // Auto-scrolls only when the user is near the bottom. With
                                        // 20 rows and last visible index 16, 20−16=4 is under 5,
                                        // so it scrolls. With last visible index 10 the gap is 10,
                                        // so the reading position is kept.
                                        if (totalItemCount - lastVisibleItem < 5)
                                            recyclerView.smoothScrollToPosition(datalist.size());
                                        // Each successful polling round schedules the next one, so
                                        // rounds run one after another, each about one second
                                        // after the previous response.
                                        repeadGetList();
                                    }
                                }
                            } else if (!isLoadHistory) {
                                repeadGetList();
                            }
                        } else {
                            // An HTTP error while polling also keeps the loop alive, before the
                            // error body is checked for code 11.
                            if (!isLoadHistory) {
                                repeadGetList();
                            }
                            try {
                                String errorBodyStr = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorBodyStr, SimpleBean.class);
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    //token 过期，重新请求token
                                    RefreshToken.getInstance(ImageTextLiveActivity.this).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Called after every response, but the isFirst flag makes it act only on
                        // the first, after that response's items are already in datalist.
                        addFailList();
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<LiveImageTextBean>>> call, Throwable t) {
                        // A network failure closes the spinner for history loads or schedules
                        // another poll otherwise, then gives addFailList its one chance.
                        if (isLoadHistory) {
                            smartRefreshLayout.finishRefresh(100);
                        } else {
                            repeadGetList();
                        }
                        addFailList();
                    }
                });
    }

    /**
     * 获取失败的数记录，24小时内
     */
    private List<LiveImageTextBean> getFailList() {
        // Reads this live's posts stored by LiveManager, keeps those modified less than 24 whole
        // hours ago and deletes older ones from storage.
        List<LiveImageTextBean> nullList = new ArrayList<>();
        List<LiveImageTextBean> dataList = new ArrayList<>();
        List<LiveImageTextBean> list = manager.queryListByLiveid(liveBean.getId());
        long currentTime = System.currentTimeMillis();
        Date date1 = new Date(currentTime);
        for (LiveImageTextBean it : list) {
            long it_time = it.getModifyDateTime();
            Date date2 = new Date(it_time);
            // Entries stamped at or after the current millisecond are neither returned nor
            // deleted.
            if (date1.compareTo(date2) > 0) {//小于当前时间内
                long c_time = currentTime - it_time;
                // Integer division truncates to whole hours. 23 h 59 min gives 23 and is kept,
                // while exactly 24 h gives 24 and is deleted.
                long hours = c_time / (1000 * 60 * 60);
                if (hours < 24) {
                    dataList.add(it);
                } else {
                    manager.deleteObject(it);
                }
            }
        }
        return dataList;
    }

    /**
     * 添加发送失败的数据
     */
    private void addFailList() {
        // getFailList always returns a list, possibly empty, so size() below is safe. An empty
        // list notifies a zero-length range and still scrolls.
        if (isFirst) {
            List<LiveImageTextBean> failList = getFailList();
            int start = datalist.size();
            if (failList != null && failList.size() != 0) {
                datalist.addAll(failList);
            }
            // Stored posts are placed after whatever the first response added, so they appear at
            // the bottom.
            adapter.notifyItemRangeInserted(start, failList.size());
            recyclerView.smoothScrollToPosition(datalist.size());
            isFirst = false;
        }
    }

    /**
     * Posts runnable right away. The real one-second wait happens inside it through a delayed
     * message 1.
     */
    public void repeadGetList() {
        mHandler.post(runnable);
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, which
     * is the main thread. This lets its messages touch views and call getContentList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Message 0 is sent first to drop any queued runnable posts, and then the next
                    // polling request starts in tap mode. After the activity is destroyed only the
                    // cleanup runs, which ends the loop.
                    if (!isDestroyed()) {//判断页面是否被销毁
                        mHandler.sendEmptyMessage(0);
                        getContentList(true, false);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
                }
                case 0: {
                    // removeCallbacks removes only pending posts of runnable. An already delayed
                    // message 1 is not touched here.
                    mHandler.removeCallbacks(runnable);
                    PLLogUtils.d("", "结束---");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Turns each repeadGetList call into a message 1 delivered 1000 ms later.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            //execute the task
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };


    int count = 1;
    int COUNT_DOWN = count;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only while a pick dialog exists. The field is cleared afterwards, so
        // a second result without a new dialog is ignored.
        if (dialogAlbumCamera != null) {
            String path = "";
            switch (requestCode) {
                case 1001://相册图片
                    if (resultCode == Activity.RESULT_OK) {
                        // Album picks come back through Matisse as a list of paths. Each non-empty
                        // path becomes its own image post, in the returned order.
                        for (String url : Matisse.obtainPathResult(data)) {
                            if (!TextUtils.isEmpty(url)) {
                                // The media-scan broadcast makes the system index the file so that
                                // other gallery apps can see it.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(url))));
                                addContent(true, url);
                            }
                        }
                    }

                    break;
                case 1002://视频

                    // Cases other than the album ask the dialog to resolve the path and do not
                    // check resultCode here. An empty path means nothing is added.
                    path = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(path)) {
                        addContent(false, path);
                    }

                    break;
                case 1003://图片

                    path = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(path)) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                        addContent(true, path);
                    }

                    break;
                case 1004://视频
                    path = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(path)) {
                        addContent(false, path);
                    }
                    break;
            }
            dialogAlbumCamera = null;
        }

    }

    /**
     * @param isImage true 图片，false 视频
     */
    private void addContent(boolean isImage, String path) {
        // Builds a local post whose HTML points at the on-device file path and hands it to
        // LiveTask. The row appears at the bottom immediately, stamped with local time.
        LiveImageTextBean imageTextBean = new LiveImageTextBean();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = System.currentTimeMillis();
        String timeStr = sdf.format(new Date(time));
        imageTextBean.setModifyDate(timeStr);
        imageTextBean.setCreateDate(timeStr);
        imageTextBean.setModifyDateTime(time);//最新修改时间排序
        imageTextBean.setCreateDateTime(time);//创建时间排序
        String content = "";
        if (isImage) {
            // The image post is a paragraph with an img tag followed by an empty break paragraph.
            // The alt text stays empty until a server copy replaces it.
            content = "<p><img src=\"" + path + "\" alt=\"\" /></p><p><br/></p>";
        } else {//视频
            content = "<p><video controls=\"\" poster=\"\" paicent-data-id=\"\"><source src=\"" + path + "\" type=\"video/mp4\"/></video></p><p><br/></p>";
            // For video, the whole HTML snippet, not the bare path, is stored as VideoInfo's url
            // and kept as JSON on the bean.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setUrl(content);
            Gson gson = new Gson();
            imageTextBean.setToAliVideoInfo(gson.toJson(videoInfo));
        }
        imageTextBean.setContent(content);
        imageTextBean.setNickname(AppPreference.getUserPreference().getRealName());
        imageTextBean.setAvatarUrl(AppPreference.getUserPreference().getUserThumb());
        imageTextBean.setUserId(AppPreference.getUserPreference().getUserId());
        imageTextBean.setLiveId(liveBean.getId());
        imageTextBean.setContentId(liveBean.getContentId());
        LiveTask liveTask = new LiveTask(ImageTextLiveActivity.this, imageTextBean);
        if (isImage) {
            liveTask.startImage();
        } else {
            liveTask.startVideo();
        }
        int countAdd = datalist.size();
        datalist.add(liveTask.liveBean);
        adapter.notifyItemRangeInserted(countAdd, 1);
        recyclerView.smoothScrollToPosition(datalist.size());
    }


    /**
     * @param path
     * @param isImage true 图片 false 视频
     */
    private void uploadFile(final String path, final boolean isImage) {
        // On success it builds HTML from the server's FileBean (url, original name, cover and id
        // for video) and sends it through postContent. Missing data or a non-zero code shows an
        // upload-failed toast.
        RetrofitCallback callback = new RetrofitCallback<BaseBean<FileBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<FileBean> body = response.body();
                    if (body.getCode() == 0) {
                        FileBean fileBean = body.getData();
                        if (fileBean != null) {
                            String text;
                            if (isImage) {
                                text = "<p><img src=\"" + fileBean.getUrl() + "\" alt=\"" + fileBean.getOriginal() + "\" /></p><p><br/></p>";
                            } else {
                                text = "<p><video controls=\"\" poster=\"" + fileBean.getCoverUrl() + "\" paicent-data-id=\"" + fileBean.getId() + "\" ><source src=\"" + fileBean.getUrl() + "\" type=\"video/mp4\"/></video></p><p><br/></p>";
                            }
                            postContent(text);
                        } else {
                            PLToastUtils.showShort("上传失败");
                        }
                    } else {
                        PLToastUtils.showShort("上传失败");
                    }
                } else {
                    try {
                        String errorBodyStr = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorBodyStr, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            //token 过期，重新请求token
                            RefreshToken.getInstance(ImageTextLiveActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onLoading(long total, long progress) {
                // Progress from FileRequestBody arrives here as bytes sent against total and is
                // only logged.
                Log.d("progress===", progress + "------" + total);
            }

            @Override
            public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                // Network failure shows a toast with the exception message.
                PLToastUtils.showShort("失败" + t.getMessage());
            }
        };


        // These calls change the shared PLServerClient setup (logging, HTTP method, base URL), not
        // only this request. Other API calls made afterwards through PLHttpFactory may see them.
        PLServerClient.openLogOut(false);
        PLServerClient.registerHttpWay(PLApiEnum.Retrofit);

        //设置请求服务器地址
        PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);

        //创建api接口
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 0, 0, 0);
        File file = new File(path);

        // A multipart form with the user id and the file. The part uses the file's own name and a
        // multipart/form-data media type.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))

                .build();

        // Wraps the body so that write progress is reported to the same callback that gets the
        // result.
        FileRequestBody fileRequestBody = new FileRequestBody<>(requestBody, callback);

        //进度和请求结果都回调到 callback
        apiService.uploadFiles(AppPreference.getUserPreference().getToken(), fileRequestBody).enqueue(callback);


    }

    @Override
    protected void onDestroy() {
        // Restores the shared refresh-header wording that initView changed, so other screens using
        // MyRefreshHeader show "refresh" texts again.
        super.onDestroy();
        MyRefreshHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";
        MyRefreshHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        MyRefreshHeader.REFRESH_HEADER_FINISH = "刷新完成";
        MyRefreshHeader.REFRESH_HEADER_RELEASE = "释放立即刷新";
        if (timer != null) {
            timer.cancel();
        }
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }

        // Stops queued runnable posts. A message 1 already waiting is still delivered, but the
        // isDestroyed check in mHandler then ends the loop without a request.
        mHandler.removeCallbacks(runnable);

    }

    private void receiveBroadcast() {
        myReceiver = new LiveBroadcastReceiver();
        // Listens for a custom action string. Only broadcasts sent with exactly this action reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.ImageTextLiveActivity");
        registerReceiver(myReceiver, intentFilter);

    }

    public class LiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The try block also catches a null action, which would otherwise throw from
                // equals. Such broadcasts are only logged.
                if (intent.getAction().equals("android.intent.action.ImageTextLiveActivity")) {
                    if (intent.hasExtra(Settings.intent_receiver_liveId)) {
                        String contentId = intent.getStringExtra(Settings.intent_receiver_liveId);
                        // The value stored under Settings.intent_receiver_liveId is kept as-is and
                        // later compared with item ids during polling.
                        contentIdList.add(contentId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
