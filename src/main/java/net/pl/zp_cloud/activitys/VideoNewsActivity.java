/*
 * Edits a video news item with a title, one video and an HTML body, either as a new piece backed
 * by a local draft or as an existing item being re-edited. In create mode, onCreate restores the
 * first cached video draft and onPause writes it back or deletes it. Next then packages the
 * content into an Upload and hands it to ManuscriptattributeActivity2. Edit mode fills the form
 * from a GrgjBean2 extra, and Save builds the Upload itself, stores it, starts an upload task and
 * finishes. Picked images, camera shots and library resources enter the editor through
 * onActivityResult, and tonext later collects the local ones as files to upload.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.TbsVideo;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Progress;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogAddLink;
import net.pl.zp_cloud.views.DialogExit;
import net.pl.zp_cloud.views.DialogPickPhotoOrVideo;
import net.pl.zp_cloud.views.DialogSave;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.RichEditor;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the buttons wired in findviews, and onClick picks the action
 * by view id.
 */
public class VideoNewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once from the isEdit extra. True selects edit mode, with Save, the exit dialog and no
     * draft; false selects create mode, with Next and a local draft.
     */
    private boolean isEdit = false;
    /**
     * True while cacheNews refers to a stored draft row, so onPause updates or deletes that row
     * instead of inserting a new one.
     */
    private boolean isHasCache = false;
    /**
     * Cleared only by the don't-save choice in the leave dialog; onPause then deletes the draft it
     * has just written.
     */
    private boolean isFinishSave = true;
    private RelativeLayout rootLayout;
    private LinearLayout addVideoLLayout;
    private RelativeLayout showVideoRLayout;
    private ImageView playVideoIv;
    private TextView saveTv;
    /**
     * Local file path of the chosen video, or the server URL in edit mode. Empty or null means no
     * video, which blocks both Next and Save.
     */
    private String pathVideo;
    /**
     * Filled only in edit mode from the existing VideoInfo and sent back on Save; deleting the
     * video clears it along with entityId.
     */
    private String coverUrl;
    private String entityId;
    private DialogPickPhotoOrVideo dialogVideo;
    private ImageView bgVideoIv;
    private CacheNewsManager manager;
    private RelativeLayout loadingLayout;
    private RichEditor richEditor;
    private GrgjBean2 newsContent;
    private EditTextField newsTitleEt;
    private int editSourceType;
    private VideoInfo videoInfo;
    private PickFileUtil pickFileUtil;
    private CacheNews cacheNews;
    /**
     * Counter behind the alt text of inserted images, so the images on this screen get image_1,
     * image_2 and so on in order.
     */
    private int filepositon = 0;
    private ExecutorService executor;

    /**
     * Reads the extras before findviews, because findviews fills the form according to isEdit and
     * newsContent. Edit_Source_Type defaults to Settings.Edit_Source_Type_Created and is copied
     * onto the Upload on Save.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_video_news);
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
        manager = new CacheNewsManager(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        newsContent = (GrgjBean2) getIntent().getSerializableExtra("news_Content");
        editSourceType = getIntent().getIntExtra("Edit_Source_Type", Settings.Edit_Source_Type_Created);
        findviews();

    }

    /**
     * Binds views and listeners and fills the form from the edited item or the cached draft. It
     * also installs a layout listener that hides the video block when the visible frame shrinks.
     */
    private void findviews() {
        richEditor = findViewById(R.id.news_edit);
        richEditor.setFontSize(16);
        richEditor.setEditorFontSize(16);
        richEditor.setEditorFontColor(ContextCompat.getColor(this, R.color.color_black));
        richEditor.setPadding(10, 10, 10, 30);
        richEditor.setPlaceholder(getString(R.string.hint_newcontent));
        findViewById(R.id.news_addlink_layout).setOnClickListener(this);
        findViewById(R.id.pick_fromAlbum_layout).setOnClickListener(this);
        findViewById(R.id.pick_fromCamera_layout).setOnClickListener(this);
        findViewById(R.id.pick_fromLibrary_layout).setOnClickListener(this);
        final RelativeLayout layoutVideo = findViewById(R.id.layout_video);
        final LinearLayout bottomLLayout = findViewById(R.id.bottom);
        newsTitleEt = findViewById(R.id.news_title_et);
        // While the title has focus, the editor loses focus, the bottom insert bar is hidden and
        // the video block is forced visible. Losing focus only brings the bar back.
        newsTitleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    richEditor.clearFocusEditor();
                    bottomLLayout.setVisibility(View.GONE);
                    layoutVideo.setVisibility(View.VISIBLE);
                } else {
                    bottomLLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        richEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.focusEditor();
            }
        });
        pickFileUtil = new PickFileUtil(this);
        addVideoLLayout = findViewById(R.id.linear_addvideo);
        addVideoLLayout.setOnClickListener(this);
        showVideoRLayout = findViewById(R.id.show_video_layout);
        bgVideoIv = findViewById(R.id.bg_video_iv);
        playVideoIv = findViewById(R.id.play_video_iv);
        playVideoIv.setOnClickListener(this);
        findViewById(R.id.delete_video_iv).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        TextView nextTv = findViewById(R.id.next_tv);
        nextTv.setOnClickListener(this);
        saveTv = findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        // Edit mode shows Save instead of Next. The video appears through its cover URL, because
        // pathVideo is a remote address here and showVideo is not called.
        if (isEdit) {
            if (newsContent != null) {
                newsTitleEt.setText(newsContent.getTitle());
                // getExtAttrs() is dereferenced without a check, so an edited item must carry ext
                // attributes.
                if (newsContent.getExtAttrs().getVideoInfo() != null) {
                    videoInfo = newsContent.getExtAttrs().getVideoInfo();
                    entityId = videoInfo.getId();
                    pathVideo = videoInfo.getUrl();
                    coverUrl = videoInfo.getThumbUrl();
                    PLImageLoaderUtil.getInstance().loadImage(coverUrl, bgVideoIv);
                    showVideoRLayout.setVisibility(View.VISIBLE);
                    addVideoLLayout.setVisibility(View.GONE);
                }
                richEditor.setHtml(newsContent.getContent());
            }
            saveTv.setVisibility(View.VISIBLE);
            nextTv.setVisibility(View.GONE);
        } else {
            // Only the first cached draft of the video media type is restored.
            List<CacheNews> list = manager.queryNewsByType(Settings.NEWS_MEDIA_TYPE_VIDEO);
            if (list != null && list.size() != 0) {
                isHasCache = true;
                cacheNews = list.get(0);
                // A draft whose video file is gone opens without the video.
                if (!TextUtils.isEmpty(cacheNews.getVideoUrl()) && new File(cacheNews.getVideoUrl()).exists()) {
                    pathVideo = cacheNews.getVideoUrl();
                    showVideo();
                } else {
                    showVideoRLayout.setVisibility(View.GONE);
                    addVideoLLayout.setVisibility(View.VISIBLE);
                }

                richEditor.setHtml(cacheNews.getContent());
                newsTitleEt.setText(cacheNews.getTitle());
            }
            saveTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.VISIBLE);
        }

        saveTv.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);

        rootLayout = findViewById(R.id.rl_root);
        // Runs on every layout pass. The visible frame's bottom rises when part of the window is
        // covered, for example by the soft keyboard. A gap of more than 200 pixels hides the video
        // block, and a smaller one shows it. While the title is focused the block is left alone,
        // so the focus listener's choice stands.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = rootLayout.getRootView().getHeight() - r.bottom;
                if (!newsTitleEt.isFocused()) {
                    if (heightDiff > 200) {
                        layoutVideo.setVisibility(View.GONE);
                    } else {
                        layoutVideo.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Keeps the create-mode draft in step with the form whenever the screen pauses; edit mode
     * never touches the cache. An existing draft is deleted when title, video and body are all
     * empty and updated otherwise. With no draft, a new row is inserted whatever the form holds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isEdit) {
            String content = richEditor.getHtml();
            String title = newsTitleEt.getText().toString().trim();
            if (isHasCache) {
                if (TextUtils.isEmpty(title)
                        && TextUtils.isEmpty(pathVideo)
                        && (TextUtils.isEmpty(content) || isEmpty(content))) {
                    manager.deleteObject(cacheNews);
                    isHasCache = false;
                } else {
                    cacheNews.setVideoUrl(pathVideo);
                    cacheNews.setContent(content);
                    cacheNews.setTitle(title);
                    manager.updateObject(cacheNews);
                }

            } else {
                cacheNews = new CacheNews();
                cacheNews.setVideoUrl(pathVideo);
                cacheNews.setContent(content);
                cacheNews.setTitle(title);
                cacheNews.setMediaType(Settings.NEWS_MEDIA_TYPE_VIDEO);
                cacheNews.setUserId(AppPreference.getUserPreference().getUserId());
                manager.insertObject(cacheNews);
                isHasCache = true;
            }
            // Runs after the write above. When finishThis has set isFinishSave false before
            // finish(), this removes the draft that was just stored.
            if (!isFinishSave && isHasCache) {
                manager.deleteObject(cacheNews);
                isHasCache = false;
            }
        }
    }

    /**
     * True when the HTML holds nothing but "&nbsp;" and "<br>". Example: "&nbsp;<br>" gives "" and
     * returns true. The argument must be non-null; callers test TextUtils.isEmpty first, and the
     * || short-circuits.
     */
    private boolean isEmpty(String context) {
        // Only these two exact tokens are stripped, so text such as "<br/>" or a plain space still
        // counts as content.
        context = context.replace("&nbsp;", "").replace("<br>", "");
        if (TextUtils.isEmpty(context)) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Each case handles one view registered in findviews; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.back_iv:
                if (PLKeyboardUtils.isSoftInputVisible(this)) {
                    PLKeyboardUtils.hideSoftInput(this);
                }
                if (isEdit) {
                    ExitThis();
                } else {
                    finishThis();
                }

                break;
            case R.id.delete_video_iv:
                // Empty strings, not null, mark the absence of a video. The Next and Save checks
                // and onPause's emptiness test all treat empty as absent.
                showVideoRLayout.setVisibility(View.GONE);
                addVideoLLayout.setVisibility(View.VISIBLE);
                pathVideo = "";
                entityId = "";
                coverUrl = "";
                break;
            case R.id.linear_addvideo:
                // The dialog is kept in dialogVideo so that onActivityResult can pass it the
                // returned result and read the chosen video path.
                dialogVideo = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_VIDEO);
                dialogVideo.show();
                break;
            case R.id.news_addlink_layout:
                DialogAddLink dialogAddLink = new DialogAddLink(this);
                dialogAddLink.show();
                dialogAddLink.setPositiveButtonListener(new DialogAddLink.OnPositiveButtonListener() {
                    @Override
                    public void OnClick(String url, String title) {
                        richEditor.insertLink(url, title);
                    }
                });
                break;
            case R.id.next_tv:
                String content = richEditor.getHtml();
                String title = newsTitleEt.getText().toString().trim();
                // Checks run in the order title, video, body and stop at the first failure with a
                // short toast. The body check only tests length, so HTML such as "<br>" passes
                // here even though isEmpty would call it empty. The title comes from trim() and is
                // never null.
                if (title == null || title.length() == 0) {
                    PLToastUtils.showShort("请输入标题");
                } else if (pathVideo == null || pathVideo.length() == 0) {
                    PLToastUtils.showShort("请添加视频");
                } else if (content == null || content.length() == 0) {
                    PLToastUtils.showShort("请输入内容");
                } else {
                    tonext(content, title, false);
                }
                break;
            case R.id.pick_fromAlbum_layout:
                pickFileUtil.openAlbumPhoto();
                break;
            case R.id.pick_fromCamera_layout:
                pickFileUtil.openCamera();
                break;
            case R.id.pick_fromLibrary_layout:
                Intent intent = new Intent(VideoNewsActivity.this, PersonalPhotosActivity.class);
                // ResourceType "1" matches the getResType() value that onActivityResult accepts as
                // a library image.
                intent.putExtra("ResourceType", "1");
                startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
                break;
            case R.id.play_video_iv:
                // If TbsVideo reports that its player cannot be used, the tap does nothing.
                if (TbsVideo.canUseTbsPlayer(this)) {
                    TbsVideo.openVideo(getApplicationContext(), pathVideo);
                }
                break;
            case R.id.save_tv:
                String content1 = richEditor.getHtml();
                String title1 = newsTitleEt.getText().toString().trim();
                if (title1 == null || title1.length() == 0) {
                    PLToastUtils.showShort("请输入标题");
                } else if (pathVideo == null || pathVideo.length() == 0) {
                    PLToastUtils.showShort("请添加视频");
                } else if (content1 == null || content1.length() == 0) {
                    PLToastUtils.showShort("请输入内容");
                } else {
                    // Save is disabled before tonext so a second tap cannot queue another upload;
                    // tonext enables it again just before finishing.
                    saveTv.setEnabled(false);
                    tonext(content1, title1, true);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves create mode. An empty form finishes at once; otherwise DialogSave decides. Both
     * choices call finish(), which leads to onPause, and only isFinishSave differs, deciding
     * whether the written draft survives.
     */
    private void finishThis() {
        String content = richEditor.getHtml();
        String title = newsTitleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)
                && TextUtils.isEmpty(pathVideo)
                && (TextUtils.isEmpty(content) || isEmpty(content))) {
            finish();
        } else {
            DialogSave dialogSave = new DialogSave(this);
            dialogSave.show();
            dialogSave.setOnNoSaveListener(new DialogSave.OnNoSaveListener() {
                @Override
                public void onNoSave() {
                    isFinishSave = false;
                    finish();
                }
            });

            dialogSave.setOnSaveListener(new DialogSave.OnSaveListener() {
                @Override
                public void onSave() {
                    isFinishSave = true;
                    finish();
                }
            });

        }
    }

    private void tonext(String content, String title, boolean isSave) {
        List<Progress> listProgress = null;
        // listProgress stays null only for empty content, which both callers reject first.
        if (content != null && content.length() > 0) {
            Document doc = Jsoup.parse(content);
            Elements elesImage = doc.getElementsByTag("img");
            listProgress = new ArrayList<>();
            for (Element ele : elesImage) {
                String img = ele.attr("src");
                String alt = ele.attr("alt");
                if (img.startsWith("file")) {
                    img = img.substring("file://".length());
                    Progress progress = new Progress();
                    progress.setFileType("image");
                    progress.setFileAlt(alt);
                    progress.setUrl(img);
                    listProgress.add(progress);
                }
                System.out.println(img);
            }

        }
        if (isSave) {
            //保存编辑并开始上传
            Upload upload = new Upload();
            // The edited item's author, location, publish type, system, priority, id and flow
            // status are copied from newsContent. entityId and coverUrl carry the existing video
            // entity.
            upload.setUploadState(Settings.LOADING);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(newsContent.getAuthor());
            news.setContent(richEditor.getHtml());
            news.setList(listProgress);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_VIDEO);
            VideoInfo vi = new VideoInfo();
            vi.setId(entityId);
            vi.setUrl(pathVideo);
            vi.setThumbUrl(coverUrl);
            news.setVideoInfo(vi);
            news.setLocation(newsContent.getLocation());
            news.setPublishType(String.valueOf(newsContent.getPublishType()));
            news.setSelectedSystem(newsContent.getSelectedSystem());
            news.setSubmitType("0");
            news.setPriority(String.valueOf(newsContent.getPriority()));
            news.setId(newsContent.getId());
            news.setFlowStatus(newsContent.getFlowStatus());
            // getTotalSize also stores each Progress's size, so it must run before Gson serializes
            // the News or those sizes are missing from the JSON.
            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            // With no local images and a video that is empty or an http URL, there is nothing left
            // to upload, so the record is flagged as having all files uploaded. A local video path
            // leaves the flag untouched.
            if (listProgress == null || listProgress.size() == 0) {
                if (pathVideo == null || pathVideo.length() == 0 || pathVideo.startsWith("http")) {
                    upload.setIsOverUploadFiles(true);
                }
            }
            upload.setUploadEditSourceType(editSourceType);
            // The record is inserted before its id is read as the task key.
            UploadManager.getInstance(this).insertObject(upload);
            UploadTaskManager.UploadTaskrequest(this, upload.getId() + "", upload).start();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("isFinish", true);
            setResult(RESULT_OK, resultIntent);
            saveTv.setEnabled(true);
            finish();

        } else {
            // Create path: state NONE, the author is the current user name, and only the video URL
            // is set. Nothing is stored or started here; the Upload travels as a Serializable to
            // ManuscriptattributeActivity2 under request code 101.
            Upload upload = new Upload();
            upload.setUploadState(Settings.NONE);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            news.setContent(richEditor.getHtml());
            news.setList(listProgress);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_VIDEO);
            VideoInfo vi = new VideoInfo();
            vi.setUrl(pathVideo);
            news.setVideoInfo(vi);
            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            if (listProgress == null || listProgress.size() == 0) {
                if (pathVideo == null || pathVideo.length() == 0 || pathVideo.startsWith("http")) {
                    upload.setIsOverUploadFiles(true);
                }
            }
            Intent iNext = new Intent(this, ManuscriptattributeActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadNews", upload);
            iNext.putExtras(bundle);
            startActivityForResult(iNext, 101);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sources are checked one after another rather than exclusively. The switch inserts
        // images, then any open video dialog reads the same result, then the attribute-screen and
        // library results are checked.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    List<String> selected = Matisse.obtainPathResult(data);
                    for (String img : selected) {
                        if (!TextUtils.isEmpty(img)) {
                            // Each non-empty path increments filepositon, so picking three images
                            // on a fresh screen gives the alts image_1, image_2 and image_3.
                            filepositon++;
                            richEditor.insertImage("file://" + img, "image_" + filepositon);
                            //让相册刷新
                            Intent gallIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(img));
                            gallIntent.setData(uri);
                            sendBroadcast(gallIntent);

                        }
                    }
                }

                break;
            case 1003:
                // PickFileUtil resolves the camera result into a path; an empty path inserts
                // nothing.
                String cameraImagePath = pickFileUtil.onActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    filepositon++;
                    richEditor.insertImage("file://" + cameraImagePath, "image_" + filepositon);
                }
                break;

        }

        if (dialogVideo != null) {
            // While a video dialog is open, its return value replaces pathVideo for any request
            // code. The preview is rebuilt only for 1002 and 1004 with a non-empty path. The
            // reference is then dropped, so each dialog serves one result.
            pathVideo = dialogVideo.onActivityResult(requestCode, resultCode, data);
            if (pathVideo != null && pathVideo.length() != 0) {
                switch (requestCode) {
                    case 1002:
                        showVideo();
                        // Logs the file's byte length, which is 0 if the path is not a file.
                        PLLogUtils.d("ali_video", new File(pathVideo).length() + "");
                        break;
                    case 1004:
                        showVideo();
                        break;
                }
            }
            dialogVideo = null;
        }
        // A result code of 101 from the attribute screen closes this editor as well.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource) {
            if (data != null && data.hasExtra(Settings.intent_photobean_back)) {
                PhotoBean bean = (PhotoBean) data.getSerializableExtra(Settings.intent_photobean_back);
                if (bean != null) {
                    // Only type "1" resources are inserted, using their remote URL, so tonext does
                    // not collect them as local uploads. getResType() must be non-null here.
                    if (bean.getResType().equals("1")) {
                        filepositon++;
                        richEditor.insertImage(bean.getResUrl(), "image_" + filepositon);
                    }
                }

            }
        }

    }


    /**
     * Takes the sync frame nearest time 0 of the file at pathVideo as the cover and swaps the add
     * button for the preview. pathVideo must be something MediaMetadataRetriever can open;
     * onCreate calls this only after checking that the draft's file exists.
     */
    private void showVideo() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(pathVideo);
        Bitmap mBitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        bgVideoIv.setImageBitmap(mBitmap);
        showVideoRLayout.setVisibility(View.VISIBLE);
        addVideoLLayout.setVisibility(View.GONE);
    }


    /**
     * Releases the edited item on the server before leaving edit mode. Items with flow status
     * DaiQian, YiQian or CheQian use unlockNewsApp, and all others use unlockNews. The screen
     * finishes only when the body code is 0; any other code shows the server message and the
     * screen stays.
     */
    private void unlock() {
        final ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call;
        if (newsContent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsContent.getFlowStatus() == Settings.FlowStatus_YiQian || newsContent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.unlockNewsApp(AppPreference.getUserPreference().getToken(), newsContent.getId());
        } else {
            call = apiService.unlockNews(AppPreference.getUserPreference().getToken(), newsContent.getId());
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean data = response.body();
                    if (data.getCode() == 0) {
                        finish();
                    } else {
                        PLToastUtils.showShort(data.getMsg());
                    }
                } else {
                    // The error body is parsed as a SimpleBean, and code 11 starts a token
                    // refresh. A read or parse failure is only printed, and the screen stays open.
                    try {
                        String errstr = response.errorBody().string();
                        SimpleBean errbody = new Gson().fromJson(errstr, SimpleBean.class);
                        if (errbody != null && errbody.getCode() == 11) {
                            RefreshToken.getInstance(VideoNewsActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same routing as the back icon, except the keyboard is not hidden first.
        if (isEdit) {
            ExitThis();
        } else {
            finishThis();
        }
    }

    /**
     * unlock, and so any finish from edit mode, happens only through DialogExit's exit callback.
     */
    private void ExitThis() {
        DialogExit dialogExit = new DialogExit(this);
        dialogExit.show();
        dialogExit.setOnExitListener(new DialogExit.OnExitListener() {
            @Override
            public void onExit() {
                unlock();
            }
        });
    }

    /**
     * Sums the byte sizes of the listed files and the video, and writes each file's size into its
     * Progress. Entries with fileType "video" are sized as video and all others as images. The
     * video counts only for the video media type with a non-empty URL. File.length() gives 0 for a
     * path that is not a file, so an http URL adds 0. Example: images of 1,000 and 2,000 bytes
     * plus a 50,000-byte video give 53,000 plus both images' multipart overhead.
     */
    private long getTotalSize(News news) {
        long sum = 0;
        if (news.getList() != null && news.getList().size() != 0) {
            for (int i = 0; i < news.getList().size(); i++) {
                long size = 0;
                Progress progress = news.getList().get(i);
                if (progress.getFileType().equals("video")) {
                    size = getSize(true, progress.getUrl());
                    progress.setTotalSize(size);
                } else {
                    size = getSize(false, progress.getUrl());
                    progress.setTotalSize(size);
                }
                sum += size;
            }
        }
        if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
            if (news.getVideoInfo().getUrl() != null && news.getVideoInfo().getUrl().length() != 0) {
                long size = getSize(true, news.getVideoInfo().getUrl());
                sum += size;
            }
        }
        return sum;
    }

    /**
     * A video's size is the raw file length. An image's size is the length of a multipart form
     * holding the userId field and the file, so it includes boundaries and part headers on top of
     * the file bytes. If contentLength throws, 0 is returned.
     */
    private long getSize(boolean isvideo, String imgSrc) {
        long totalsize = 0;
        File file = new File(imgSrc);
        if (isvideo) {
            totalsize = file.length();
        } else {
            RequestBody fileRequest = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build();
            try {
                totalsize = fileRequest.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalsize;
    }

}
