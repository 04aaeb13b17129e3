/*
 * Shows one news item for review or editing and drives its workflow actions. onCreate reads the
 * id, source type, preview flag and a serialized bean from the intent, and derives two submit
 * rights from stored permission codes. initView then wires the views and picks which action bars
 * show from the bean's flow status, before getNewsContent loads the server copy. Each action (edit
 * lock, pass, refuse, forward, submit, withdraw, comment) is an asynchronous API call, and the
 * workflow ones set a result and finish on success. An error body with code 11 starts a token
 * refresh, whose success listener reloads the content.
 */
package net.pl.zp_cloud.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hzw.graffiti.GraffitiActivity;
import cn.hzw.graffiti.GraffitiParams;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.PhotoInfoAdapter;
import net.pl.zp_cloud.adapters.WorkflowAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.FlowMsgBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.ScreenShott;
import net.pl.zp_cloud.views.DialogScore;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLPermissionConstants;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for all of its buttons, and onClick dispatches on the view
 * id. Two other callback families feed back into it: Retrofit responses and activity results for
 * the editors, the user picker and the doodle screen.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView newsTitle, newsTime;
    private RelativeLayout showVideoLayout;
    private ImageView videoImg, videoPlay;
    private ListViewNew newsImgListview;
    /**
     * This is the same list object handed to photoInfoAdapter. getNewsContent clears and refills
     * it in place, then calls notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    private PhotoInfoAdapter photoInfoAdapter;
    private WorkflowAdapter workflowAdapter;
    private TextView passTv, refuseTv, turnTv, postTv;
    /**
     * The workflow log backing workflowAdapter. It is refilled in place on every content load, so
     * a reload after a comment replaces the entries rather than appending to them.
     */
    private List<GrgjBean2.FlowLogListBean> flowLogLists = new ArrayList<>();
    private EditText commentEditText;
    private RelativeLayout loadingLayout;
    private ScrollView scrollView;
    private TextView noticeTv;
    private LinearLayout workFlowLayout;
    private RefreshToken refreshToken;
    private LinearLayout checkLLayout, postLLayout;
    private TextView tv_withdraw;
    private TextView paper_medium;

    /**
     * Request codes for the three editor screens opened from lock(). onActivityResult matches on
     * them to decide whether this detail page should close as well.
     */
    private static int intent_general_news = 1001;
    private static int intent_image_news = 1002;
    private static int intent_video_news = 1003;

    /**
     * Both dialogs share a single DialogScore.Callback, which tells them apart by the Type it
     * receives.
     */
    private DialogScore agreeDialog, refuseDialog;

    private String newsId;
    /**
     * Says which list the item was opened from. It changes which buttons show and, for the DaiQian
     * source, makes the page load the forward URL instead of the content.
     */
    private int editSourceType;

    /**
     * The server copy of the item. It stays null until getNewsContent succeeds, and lock() reads
     * its media type and passes it to the editor, so editing depends on a completed load.
     */
    private GrgjBean2 newsContent;
    private boolean isCommonPreview;//是否是公共文档查看

    /**
     * The bean passed in by the launching screen. Its flow status, not the server's, selects the
     * action bars in initView and the endpoint pair used by getNewsContent and lock. Both
     * dereference it without a null check, so the extra is required.
     */
    private GrgjBean2 newsIntent;

    /**
     * Both flags start false and can only be switched on in onCreate, by permission code 6 for
     * this one and code 7 for isHasPost.
     */
    private boolean isHasSubmit = false; // 撰稿提交权限
    private boolean isHasPost = false; // 现场提交


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_news_detail);
        // ImmersionBar pads the toolbar below the status bar. keyboardEnable lets the layout
        // adjust when the soft keyboard opens, which keeps the comment box in view.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
        newsId = getIntent().getStringExtra("news_id");
        // If the caller passes no source type, the page behaves as if it had been opened from the
        // Grgj list.
        editSourceType = getIntent().getIntExtra("Edit_Source_Type", Settings.Edit_Source_Type_Grgj);

        isCommonPreview = getIntent().getBooleanExtra("isCommonPreview", false);

        // Cast straight to GrgjBean2. A missing extra gives null here and then fails in initView.
        newsIntent = (GrgjBean2) getIntent().getSerializableExtra("news_intent");

        // 判断提交权限
        Gson gson = new Gson();
        // The permission preference holds a JSON array of integers, parsed with Gson using a Guava
        // TypeToken for the generic List type. A null result leaves both flags false.
        List<Integer> permissions = gson.fromJson(AppPreference.getUserPreference().getUserPermisson(), new TypeToken<List<Integer>>() {
        }.getType());
        if (permissions != null && permissions.size() != 0) {
            for (int i = 0; i < permissions.size(); i++) {
                // Each Integer is unboxed for the comparison. For example, a stored "[3,6,7]" sets
                // both isHasSubmit and isHasPost, while "[6]" sets only isHasSubmit.
                if (permissions.get(i) == 7) {
                    isHasPost = true;
                }
                if (permissions.get(i) == 6) {
                    isHasSubmit = true;
                }
            }
        }

        // initView must run first: it creates the views and the refreshToken listener that the
        // load callback uses, and it reads the permission flags set just above.
        initView();
        getNewsContent();
    }

    private void initView() {
        loadingLayout = findViewById(R.id.loading_layout);
        ListViewNew workflowLv = findViewById(R.id.listview_workflow);
        workflowAdapter = new WorkflowAdapter(NewsDetailActivity.this, flowLogLists);
        workflowLv.setAdapter(workflowAdapter);

        noticeTv = findViewById(R.id.notice);
        noticeTv.setOnClickListener(this);

        mWebView = findViewById(R.id.webView_newsdetail);

        // JavaScript, DOM storage, file access and multiple windows are enabled so that HTML
        // bodies and external pages can run their scripts inside this WebView.
        WebSettings s = mWebView.getSettings();
        s.setDomStorageEnabled(true);
        s.setSupportMultipleWindows(true);
        s.setAllowFileAccess(true);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!url.startsWith("http")) {
                    return true;
                }

                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                int type = hitTestResult.getType();
                // An UNKNOWN_TYPE hit means the navigation came from no tapped element, as with a
                // redirect or a script-driven load. Returning false lets the WebView load it in
                // place, which keeps redirects of the current page working.
                if (hitTestResult == null || type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                // A tapped link or other hit element opens in a separate WebviewActivity, so this
                // page stays on the news body.
                Intent intent = new Intent(NewsDetailActivity.this, WebviewActivity.class);
                intent.putExtra(Settings.intent_webview_url, url);
                startActivity(intent);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        findViewById(R.id.back_iv).setOnClickListener(this);

        newsTitle = findViewById(R.id.news_title);
        newsTime = findViewById(R.id.news_time);
        showVideoLayout = findViewById(R.id.show_video_layout);
        videoImg = findViewById(R.id.bg_video_iv);
        videoPlay = findViewById(R.id.play_video_iv);

        newsImgListview = findViewById(R.id.news_image_listview);
        newsImgListview.setFocusable(false);
        photoInfoAdapter = new PhotoInfoAdapter(this, photoInfoList);
        newsImgListview.setAdapter(photoInfoAdapter);

        scrollView = findViewById(R.id.news_scrollview);
        workFlowLayout = findViewById(R.id.work_flow_layout);

        // When a token refresh triggered by a code 11 error succeeds, the content is fetched again
        // with the new token.
        refreshToken = RefreshToken.getInstance(this);
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getNewsContent();
            }
        });

        passTv = findViewById(R.id.pass_tv);
        passTv.setOnClickListener(this);
        refuseTv = findViewById(R.id.refuse_tv);
        refuseTv.setOnClickListener(this);
        turnTv = findViewById(R.id.turn_tv);
        turnTv.setOnClickListener(this);

        checkLLayout = findViewById(R.id.check_layout);
        postTv = findViewById(R.id.post_tv);
        // The submit button always reads 提交, whatever the layout file sets.
        postTv.setText("提交");
        postTv.setOnClickListener(this);
        postLLayout = findViewById(R.id.post_layout);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);

        paper_medium = findViewById(R.id.paper_medium);
        paper_medium.setOnClickListener(this);

        // In public document preview every workflow action is hidden. Only the 转报/转网 entry can
        // appear, and only when the item is already approved (YiShen).
        if (isCommonPreview) {// 公共文档预览
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);
            tv_withdraw.setVisibility(View.GONE);
            if (newsIntent.getFlowStatus() == Settings.FlowStatus_YiShen) {
                paper_medium.setVisibility(View.VISIBLE);
            } else {
                paper_medium.setVisibility(View.GONE);
            }
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_Reject || newsIntent.getFlowStatus() == Settings.FlowStatus_CaoGao || newsIntent.getFlowStatus() == Settings.FlowStatus_YiCheGao) {
            checkLLayout.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
            tv_withdraw.setVisibility(View.GONE);
            if (isHasSubmit || isHasPost) {// 有提交权限，显示提交
                postLLayout.setVisibility(View.VISIBLE);
                if (isHasPost) {// 现场提交
                    postTv.setVisibility(View.VISIBLE);
                } else {// 端上只有撰稿提交，没有现场提交
                    postTv.setVisibility(View.GONE);
                }
            } else {// 没有权限，不显示提交
                postLLayout.setVisibility(View.GONE);
            }
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_Submit) {
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);
            tv_withdraw.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
            if (isHasPost) {// 现场提交
                postTv.setVisibility(View.VISIBLE);
                postLLayout.setVisibility(View.VISIBLE);
            } else {
                postTv.setVisibility(View.GONE);
            }
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_ShenHe) {
            if (editSourceType == Settings.Edit_Source_Type_DaiShen) { // 我收到的,状态待审
                checkLLayout.setVisibility(View.VISIBLE);
                postLLayout.setVisibility(View.GONE);
                tv_withdraw.setVisibility(View.GONE);
                turnTv.setText("转审");
            } else if (editSourceType == Settings.Edit_Source_Type_Grgj) { // 我发出的，状态待审
                tv_withdraw.setVisibility(View.VISIBLE);
                checkLLayout.setVisibility(View.GONE);
                postLLayout.setVisibility(View.GONE);
            } else {
                checkLLayout.setVisibility(View.GONE);
                postLLayout.setVisibility(View.GONE);
                tv_withdraw.setVisibility(View.GONE);
            }
            paper_medium.setVisibility(View.GONE);
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian) { // 待审核
            if (editSourceType == Settings.Edit_Source_Type_DaiQian) {
                checkLLayout.setVisibility(View.VISIBLE);
                postLLayout.setVisibility(View.GONE);
                turnTv.setText("转签");
            } else {
                checkLLayout.setVisibility(View.GONE);
                postLLayout.setVisibility(View.GONE);
            }
            tv_withdraw.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_YiShen) { // 已审
            paper_medium.setVisibility(View.VISIBLE);
            tv_withdraw.setVisibility(View.GONE);
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);
        } else {
            tv_withdraw.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);
        }

        ImageView scrawl_iv = findViewById(R.id.scrawl_iv);
        scrawl_iv.setOnClickListener(this);
        commentEditText = findViewById(R.id.click_show_edit);
        //设置EditText是否启用水平自动换行,默认为true
        commentEditText.setHorizontallyScrolling(false);
        // Builds a white background with 10px rounded corners and a 1px border in the gray colour
        // resource, in code rather than from a drawable file.
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(10);
        drawable.setStroke(1, ContextCompat.getColor(this, R.color.color_gray_c));
        commentEditText.setBackground(drawable);

        TextView sendTv = findViewById(R.id.text_send);
        sendTv.setOnClickListener(this);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before the check, so whitespace-only input counts as empty.
                // Typing "  " keeps the doodle button showing and the send button hidden.
                String text = commentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    sendTv.setVisibility(View.GONE);
                    scrawl_iv.setVisibility(View.VISIBLE);
                } else {
                    sendTv.setVisibility(View.VISIBLE);
                    scrawl_iv.setVisibility(View.GONE);
                }
            }
        });

        //初始化 审核通过/拒绝
        DialogScore.Callback callback = new DialogScore.Callback() {
            @Override
            public void callback(DialogScore.Type type, int score, String msg) {
                // The score and message from the dialog are not used here. audit() and reject()
                // each send a fixed value of 1, and the dialog is dismissed before the request
                // starts.
                switch (type) {
                    case PASS:
                        agreeDialog.dismiss();
                        audit();
                        break;
                    case REFUSE:
                        refuseDialog.dismiss();
                        reject();
                        break;
                }
            }
        };
        // Both dialogs are built once with the news id, and the click handlers only show them.
        agreeDialog = new DialogScore(this, DialogScore.Type.PASS, newsId, callback);
        refuseDialog = new DialogScore(this, DialogScore.Type.REFUSE, newsId, callback);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.notice:
                // The label shows that opening is in progress. lock() disables this view until its
                // request answers, which blocks repeat taps, and then restores the 点击此处可编辑 text.
                noticeTv.setText("正在打开编辑");
                // 占锁
                lock();
                break;
            case R.id.pass_tv:
                agreeDialog.show();
                break;
            case R.id.refuse_tv:
                refuseDialog.show();
                break;
            case R.id.turn_tv:
                // 选择转审人
                UserTXLActivity.startActivityForChoose(NewsDetailActivity.this);
                break;
            case R.id.text_send:
                String text = commentEditText.getText().toString().trim();
                // Empty input sends nothing, but the soft keyboard is hidden in either case.
                if (text != null && text.length() != 0) {
                    comment(text);
                }
                if (PLKeyboardUtils.isSoftInputVisible(this)) {
                    PLKeyboardUtils.hideSoftInput(this);
                }
                break;
            case R.id.scrawl_iv:
                // Captures the root view containing the tapped button, which is the whole visible
                // screen. A null bitmap ends the handler without asking for permission.
                Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfRootView(v);
                if (bitmap == null) {
                    return;
                }
                // Storage permission is needed before the capture can be written to the pictures
                // folder. Only after it is granted does the doodle screen open, with request code
                // 101 and a paint size of 20.
                PLPermissionUtils.permission(PLPermissionConstants.getPermissions(Manifest.permission_group.STORAGE))
                        .callback(new PLPermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                try {
                                    File path = ScreenShott.getInstance().saveScreenshotToPicturesFolder(NewsDetailActivity.this, bitmap, "screenshot_");
                                    GraffitiParams params = new GraffitiParams();
                                    params.mImagePath = path.getPath();
                                    params.mPaintSize = 20;
                                    NewsGraffitiActivity.startActivityForResult(NewsDetailActivity.this, params, 101);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                Toast.makeText(NewsDetailActivity.this, "Permission Denied! You cannot save image!", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .request();
                break;
            case R.id.post_tv://提交
                sendAudit();
                break;
            case R.id.tv_withdraw: // 稿件追回
                withdraw();
                break;
            case R.id.paper_medium: // 转报/转网
                paperMedium();
                break;
        }
    }

    // 转报/转网
    private void paperMedium() {
        // The target screen receives only the news id, under the key "id".
        Intent intent = new Intent(this, PaperMediumActivity.class);
        intent.putExtra("id", newsId);
        startActivity(intent);
    }

    // 稿件追回
    private void withdraw() {
        // Asks the server to recover a submitted item. On code 0 the page returns
        // Settings.intent_requestCode_ToNewsDetail as its result code and closes, so the calling
        // list can refresh.
        PLHttpFactory.getCurrentApi(ApiService.class).getRecover(AppPreference.getUserPreference().getToken(), newsId).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.isSuccessful()) {
                    BaseBean body = response.body();
                    if (body.getCode() == 0) {// 成功
                        PLToastUtils.showShort("追回成功");
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        finish();
                    } else {
                        PLToastUtils.showShort("操作失败");
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        SimpleBean bean = new Gson().fromJson(string, SimpleBean.class);
                        if (bean != null && bean.getCode() == 11) {
                            // Unlike the other handlers, this one refreshes the token at most once
                            // per app process, guarded by the application-wide isRefreshedToken
                            // flag, which this code never clears.
                            if (!MyApplication.getInstance().isRefreshedToken) {// 未刷新过Token
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure here gives no feedback, and the button stays enabled.
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    private void getNewsContent() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<GrgjBean2>> call;
        // Items in the sign-off statuses (DaiQian, YiQian, CheQian) are read through the "APP"
        // endpoint and all others through the "Work" one. lock() uses the same split for its lock
        // endpoints.
        if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsIntent.getFlowStatus() == Settings.FlowStatus_YiQian || newsIntent.getFlowStatus() == Settings.FlowStatus_CheQian) {// 待审核
            call = apiService.getNewsContentAPP(AppPreference.getUserPreference().getToken(), newsId);
        } else {
            call = apiService.getNewsContentWork(AppPreference.getUserPreference().getToken(), newsId);
        }
        call.enqueue(new Callback<BaseBean<GrgjBean2>>() {
            @Override
            public void onResponse(Call<BaseBean<GrgjBean2>> call, Response<BaseBean<GrgjBean2>> response) {
                if (response.isSuccessful()) {
                    BaseBean<GrgjBean2> body = response.body();
                    if (body != null && body.getCode() == 0) {
                        newsContent = body.getData();
                        if (newsContent != null) {
                            // The numeric media type is turned into a string because the Settings
                            // constants it is compared against are strings.
                            String mediaType = String.valueOf(newsContent.getMediaType());

                            scrollView.setVisibility(View.VISIBLE);
                            newsTitle.setText(newsContent.getTitle());
                            newsTime.setText(newsContent.getCreateUserName() + "  " + newsContent.getModifyDate());
                            // Pages opened from the DaiQian list always load the forward URL and
                            // hide the title and time, whatever the media type.
                            if (editSourceType == Settings.Edit_Source_Type_DaiQian) {
                                mWebView.setVisibility(View.VISIBLE);
                                mWebView.loadUrl(newsContent.getForwardUrl());
                                newsTime.setVisibility(View.GONE);
                                newsTitle.setVisibility(View.GONE);
                            } else {
                                if (mediaType.equals(Settings.NEWS_MEDIA_TYPE)) {//文字
                                    mWebView.setVisibility(View.VISIBLE);
                                    newsImgListview.setVisibility(View.GONE);
                                    showVideoLayout.setVisibility(View.GONE);
                                    // HTML bodies are loaded with a null base URL, so they have no
                                    // page origin and their relative links have nothing to resolve
                                    // against.
                                    mWebView.loadDataWithBaseURL(null, newsContent.getContent(), "text/html", "utf-8", null);
                                } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {//视频
                                    mWebView.setVisibility(View.VISIBLE);
                                    newsImgListview.setVisibility(View.GONE);
                                    showVideoLayout.setVisibility(View.VISIBLE);
                                    mWebView.loadDataWithBaseURL(null, newsContent.getContent(), "text/html", "utf-8", null);

                                    if (newsContent.getExtAttrs() != null) {
                                        VideoInfo videoInfo = newsContent.getExtAttrs().getVideoInfo();
                                        if (videoInfo != null) {
                                            PLImageLoaderUtil.getInstance().loadImage(videoInfo.getThumbUrl(), videoImg);
                                            videoPlay.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String videoUrl = videoInfo.getUrl();
                                                    if (!TextUtils.isEmpty(videoUrl)) {
                                                        // The server returns the literal text 转码中 in place
                                                        // of a URL while the video is still transcoding, so
                                                        // that value is reported instead of played.
                                                        if (videoUrl.equals("转码中")) {
                                                            PLToastUtils.showShort("视频正在转码中，不能播放");
                                                        } else {
                                                            // If the TBS player cannot be used on this device,
                                                            // tapping play does nothing.
                                                            if (TbsVideo.canUseTbsPlayer(NewsDetailActivity.this)) {
                                                                TbsVideo.openVideo(NewsDetailActivity.this, videoUrl);
                                                            }
                                                        }
                                                    } else {
                                                        PLToastUtils.showShort("播放地址不能为空");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {//图片
                                    newsImgListview.setVisibility(View.VISIBLE);
                                    showVideoLayout.setVisibility(View.GONE);
                                    mWebView.setVisibility(View.GONE);
                                    // The list is cleared before refilling so that a reload, for
                                    // example after a comment, does not duplicate the images. It
                                    // is left empty when no photo info exists.
                                    photoInfoList.clear();
                                    if (newsContent.getExtAttrs() != null) {
                                        List<PhotoInfo> photoInfo = newsContent.getExtAttrs().getPhotoInfo();
                                        if (photoInfo != null && photoInfo.size() != 0) {
                                            photoInfoList.addAll(photoInfo);
                                        }
                                    }
                                    photoInfoAdapter.notifyDataSetChanged();
                                } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_LINK)) {//外链
                                    mWebView.setVisibility(View.VISIBLE);
                                    // External links load their own URL, and the page's title and
                                    // time views are hidden because the linked page shows its own.
                                    mWebView.loadUrl(newsContent.getContentUrl());
                                    newsTime.setVisibility(View.GONE);
                                    newsTitle.setVisibility(View.GONE);
                                }
                            }

                            flowLogLists.clear();
                            if (newsContent.getFlowLogList() != null && newsContent.getFlowLogList().size() != 0) {
                                // The workflow section is only ever made visible here, never
                                // hidden again. An empty log on a later load therefore leaves it
                                // showing, with an empty list.
                                workFlowLayout.setVisibility(View.VISIBLE);
                                flowLogLists.addAll(newsContent.getFlowLogList());
                            }
                            workflowAdapter.notifyDataSetChanged();

                            // 是否可编辑
                            int flowStatus = newsContent.getFlowStatus();

                            if (isCommonPreview) {// 公共
                                noticeTv.setVisibility(View.GONE);
                            } else {
                                // Only text, video and image items can be edited. External links
                                // never show the edit notice, and lock() has no editor for them.
                                if (mediaType.equals(Settings.NEWS_MEDIA_TYPE) || mediaType.equals(Settings.NEWS_MEDIA_TYPE_VIDEO)
                                        || mediaType.equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
                                    // This relies on the numeric order of the status constants:
                                    // every status below ShenHe counts as not yet in review and is
                                    // editable. YiCheGao, checked next, is the one later status
                                    // that is also editable.
                                    if (flowStatus < Settings.FlowStatus_ShenHe) {
                                        noticeTv.setVisibility(View.VISIBLE);
                                    } else if (flowStatus == Settings.FlowStatus_YiCheGao) {
                                        noticeTv.setVisibility(View.VISIBLE);
                                    } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian) {//待审核状态
                                        // A reviewer can edit a sign-off item they received, but
                                        // the sender cannot edit it while it waits.
                                        if (editSourceType == Settings.Edit_Source_Type_DaiQian) {// 我收到的，进入待审核列表的详情页
                                            noticeTv.setVisibility(View.VISIBLE);
                                        } else {// 我发出的，进入待审核列表的详情页
                                            noticeTv.setVisibility(View.GONE);
                                        }
                                    } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_ShenHe) {//待审状态
                                        if (editSourceType == Settings.Edit_Source_Type_DaiShen) {// 客户端，我收到的，进入待审列表的详情页
                                            noticeTv.setVisibility(View.VISIBLE);
                                        } else {// 客户端，我发出的，进入待审列表的详情页
                                            noticeTv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        noticeTv.setVisibility(View.GONE);
                                    }
                                } else {
                                    noticeTv.setVisibility(View.GONE);
                                }
                            }

                            // This runs after initView's status table and overrides its
                            // tv_withdraw choice. Whether the withdraw button shows depends only
                            // on the server's similar-content flag from this point on.
                            if (newsContent.isHasSimilarContent()) {
                                tv_withdraw.setVisibility(View.VISIBLE);
                            } else {
                                tv_withdraw.setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    // A code 11 error body starts a refresh on every failed load, and the refresh
                    // listener then calls this method again.
                    try {
                        String string = response.errorBody().string();
                        SimpleBean bean = new Gson().fromJson(string, SimpleBean.class);
                        if (bean != null && bean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<GrgjBean2>> call, Throwable t) {
                PLToastUtils.showShort("失败");
            }
        });
    }

    private void lock() {
        // Disabling the notice view keeps a second lock request from starting while this one is in
        // flight. Both callbacks re-enable it.
        noticeTv.setEnabled(false);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call;
        if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsIntent.getFlowStatus() == Settings.FlowStatus_YiQian || newsIntent.getFlowStatus() == Settings.FlowStatus_CheQian) {// 待审核
            call = apiService.lockNewsApp(AppPreference.getUserPreference().getToken(), newsId);
        } else {
            call = apiService.lockNews(AppPreference.getUserPreference().getToken(), newsId);
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                noticeTv.setEnabled(true);
                noticeTv.setText("点击此处可编辑");
                if (response.isSuccessful()) {
                    SimpleBean body = response.body();
                    // Code 0 means the edit lock was granted. The editor for the item's media type
                    // is then opened with the full content bean, the source type and one of the
                    // three request codes.
                    if (body.getCode() == 0) {
                        String mediaType = String.valueOf(newsContent.getMediaType());
                        if (mediaType.equals(Settings.NEWS_MEDIA_TYPE)) {//文字
                            Intent intent = new Intent(NewsDetailActivity.this, GeneralNewActivity.class);
                            intent.putExtra("isEdit", true);
                            intent.putExtra("Edit_Source_Type", editSourceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_Content", newsContent);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, intent_general_news);
                        } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {//图片
                            Intent intent = new Intent(NewsDetailActivity.this, ImageViewNewActivity.class);
                            intent.putExtra("isEdit", true);
                            intent.putExtra("Edit_Source_Type", editSourceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_Content", newsContent);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, intent_image_news);
                        } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {//视频
                            Intent intent = new Intent(NewsDetailActivity.this, VideoNewsActivity.class);
                            intent.putExtra("isEdit", true);
                            intent.putExtra("Edit_Source_Type", editSourceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_Content", newsContent);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, intent_video_news);
                        }
                    } else {
                        // A non-zero code usually means the lock was refused, and the server's
                        // message is shown as given.
                        PLToastUtils.showShort(body.getMsg());
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        SimpleBean bean = new Gson().fromJson(string, SimpleBean.class);
                        if (bean != null && bean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                noticeTv.setEnabled(true);
                noticeTv.setText("点击此处可编辑");
            }
        });
    }

    /**
     * 现场提交
     */
    private void sendAudit() {
        // The button is disabled and the loading overlay shown until a response or failure
        // arrives, and both callbacks undo the two steps in that same order.
        postTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        PLHttpFactory.getCurrentApi(ApiService.class).send_audit(AppPreference.getUserPreference().getToken(), newsId).enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call, Response<BaseBean<List<FlowMsgBean>>> response) {
                postTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> body = response.body();
                    // On success, the server message is shown only when it is non-empty, then the
                    // page closes with the refresh result code.
                    if (body.getCode() == 0) {// 成功
                        if (!TextUtils.isEmpty(body.getMsg())) {
                            PLToastUtils.showShort(body.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        finish();
                    } else {
                        // On refusal, the reason is the message of the first FlowMsgBean. An empty
                        // or null list gives no feedback at all.
                        List<FlowMsgBean> data = body.getData();
                        if (data != null && data.size() != 0) {
                            PLToastUtils.showShort(data.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(string, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                postTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Approval goes through the same overlay and button locking as sendAudit, and sends the fixed
     * value 1 chosen in the dialog callback.
     */
    private void audit() {
        passTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        PLHttpFactory.getCurrentApi(ApiService.class).audit(AppPreference.getUserPreference().getToken(), newsId, 1).enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call, Response<BaseBean<List<FlowMsgBean>>> response) {
                passTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> body = response.body();
                    // Code 0 shows the optional message, returns the refresh result code and
                    // closes the page. Any other code shows the first flow message, if there is
                    // one.
                    if (body.getCode() == 0) {
                        if (!TextUtils.isEmpty(body.getMsg())) {
                            PLToastUtils.showShort(body.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        finish();
                    } else {
                        List<FlowMsgBean> data = body.getData();
                        if (data != null && data.size() != 0) {
                            PLToastUtils.showShort(data.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(string, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                passTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rejection uses the same request and response handling as audit(), with only the endpoint and
     * the locked button changed.
     */
    private void reject() {
        refuseTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        PLHttpFactory.getCurrentApi(ApiService.class).reject(AppPreference.getUserPreference().getToken(), newsId, 1).enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call, Response<BaseBean<List<FlowMsgBean>>> response) {
                refuseTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> body = response.body();
                    // As in audit(), a failing code is reported through the first FlowMsgBean
                    // message rather than the top-level message.
                    if (body.getCode() == 0) {// 成功
                        if (!TextUtils.isEmpty(body.getMsg())) {
                            PLToastUtils.showShort(body.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        finish();
                    } else {
                        List<FlowMsgBean> data = body.getData();
                        if (data != null && data.size() != 0) {
                            PLToastUtils.showShort(data.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(string, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                refuseTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    // 转审
    private void forward(String userId) {
        // Hands the item to userId, sending the same fixed value of 1 as audit and reject. Unlike
        // those two, the reply is a SimpleBean, so a failure shows its top-level message.
        turnTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        apiService.forward(AppPreference.getUserPreference().getToken(), newsId, 1, userId).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                turnTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    SimpleBean body = response.body();
                    // Once forwarded, the item has left this user's queue, so the page returns the
                    // refresh result code and closes.
                    if (body.getCode() == 0) {// 成功
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        finish();
                    } else {
                        PLToastUtils.showShort(body.getMsg());
                    }
                } else {
                    try {
                        String string = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(string, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                turnTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果是涂鸦页面的返回结果
        if (requestCode == 101) {
            // A missing result intent ends the method here. That is harmless, because none of the
            // later branches can match request code 101.
            if (data == null) {
                return;
            }

            // 涂鸦成功
            if (resultCode == RESULT_OK) {
                // 图片路径
                String imagePath = data.getStringExtra(GraffitiActivity.KEY_IMAGE_PATH);
                // The doodle screen returns the path of the edited image, and an empty path means
                // there is nothing to upload.
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                // The edited image is uploaded and its URL is posted as an HTML image comment in
                // uploadFile.
                uploadFile(imagePath);
            }

            // 涂鸦失败
            else if (resultCode == GraffitiActivity.RESULT_ERROR) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            }
        }
        // Editors close this page too only when they return RESULT_OK and set an "isFinish" extra.
        // Otherwise the detail page stays open.
        if (requestCode == intent_general_news && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("isFinish")) {
                finish();
            }
        }
        if (requestCode == intent_image_news && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("isFinish")) {
                finish();
            }
        }
        if (requestCode == intent_video_news && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("isFinish")) {
                finish();
            }
        }
        // The picker returns its request code as the result code as well, so both must match
        // before the chosen user is read.
        if (requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose) {
            if (data == null) {
                return;
            }
            if (data.hasExtra(Settings.intent_org_detail)) {// 选中返回
                OrgUserBean userListBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if (userListBean != null) {
                    // The chosen user's id becomes the target of the forward request.
                    forward(userListBean.getId());
                }
            }
        }
    }

    /**
     * Posts text, or an HTML image tag from uploadFile, as a comment on this item. On success it
     * clears the input and reloads the whole content so the page reflects the change.
     */
    private void comment(String text) {
        PLHttpFactory.getCurrentApi(ApiService.class).comment(AppPreference.getUserPreference().getToken(), newsId, text)
                .enqueue(new Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        if (response.isSuccessful()) {
                            SimpleBean body = response.body();
                            if (body.getCode() == 0) {
                                if (commentEditText != null) {
                                    commentEditText.setText("");
                                }
                                getNewsContent();
                            } else {
                                PLToastUtils.showShort(body.getMsg());
                            }
                        } else {
                            try {
                                String string = response.errorBody().string();
                                SimpleBean bean = new Gson().fromJson(string, SimpleBean.class);
                                if (bean != null && bean.getCode() == 11) {
                                    RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Network failures are ignored, and the typed text stays in the box.
                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {

                    }
                });
    }

    // 上传文件
    private void uploadFile(String imagePath) {
        // Uses a factory variant that takes 300 as an extra long argument, kept separate from the
        // default API instance used by the other calls.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 5 * 60l);
        File file = new File(imagePath);
        // The multipart form carries the current user id and the image file. The file part reuses
        // the file's own name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();

        Call<BaseBean<FileBean>> call = apiService.uploadFiles(AppPreference.getUserPreference().getToken(), requestBody);
        call.enqueue(new Callback<BaseBean<FileBean>>() {
            @Override
            public void onResponse(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<FileBean> body = response.body();
                    if (body.getCode() == 0) {
                        FileBean data = body.getData();
                        if (data != null) {
                            // 把图片丢进去，评论
                            String text = "<img src=\"" + data.getUrl() + "\" />";
                            comment(text);
                        }
                    }
                }
            }

            // Upload failures, and responses with a non-zero code, give the user no message.
            @Override
            public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared and destroyed after super.onDestroy so it releases its content
        // and resources along with the activity.
        mWebView.clearFormData();
        mWebView.clearView();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its page activity, such as media and
        // scripts, while the screen is not visible.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming here reverses the pause from onPause, so the page becomes active again when the
        // activity returns.
        mWebView.onResume();
    }
}
