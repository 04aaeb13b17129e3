/*
 * Provides the editor screen where a user writes an article with a title and a rich-text HTML
 * body, and inserts images, videos and links from the album, the camera or a personal media
 * library. onCreate reads the intent extras, and findviews then fills the editor from the
 * manuscript being edited or from a locally cached draft. When not editing, onPause writes the
 * draft to the CacheNewsManager table; the isHasCache and isFinishSave flags decide whether that
 * row is inserted, updated or deleted. Both the next and save buttons go through tonext, which
 * uses Jsoup to collect local media into Progress items, sizes them and serializes a News into an
 * Upload. Save queues the upload and starts it at once, next passes it to
 * ManuscriptattributeActivity2, and leaving edit mode goes through DialogExit and a server unlock
 * call.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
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
import net.pl.zp_cloud.utils.FileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogAddLink;
import net.pl.zp_cloud.views.DialogExit;
import net.pl.zp_cloud.views.DialogPickPhotoOrVideo;
import net.pl.zp_cloud.views.DialogSave;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.RichEditor;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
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

public class GeneralNewActivity extends BaseActivity implements View.OnClickListener {
    private RichEditor richEditor;
    private DialogPickPhotoOrVideo dialogAlbumCamera;
    /**
     * Counter used to build unique alt names "image_N" and "video_N"; it starts at 0 for each
     * activity instance and is incremented before every insert, so the first inserted item is
     * named "image_1" or "video_1".
     */
    private int filepositon = 0;
    private LinearLayout bottomLLayout;//编辑展示工具栏
    private TextView saveTv;
    private EditTextField newsTitleEt;
    private boolean isEdit;//编辑稿件
    private GrgjBean2 newsContent;
    /**
     * Passed into the Upload on the save path only; it defaults to
     * Settings.Edit_Source_Type_Created when the intent carries no value.
     */
    private int editSourceType;
    private RelativeLayout loadingLayout;
    private ExecutorService executor;
    private CacheNewsManager manager;
    private CacheNews cacheNews;//缓存的文稿
    /**
     * True while cacheNews refers to a row stored by manager; onPause uses it to choose between
     * insert, update and delete.
     */
    private boolean isHasCache = false;
    /**
     * Set to false only when the user picks "don't save" in DialogSave, which makes onPause delete
     * the draft it has just written.
     */
    private boolean isFinishSave = true;
    /**
     * The extras must be read before findviews, because findviews branches on isEdit and reads
     * newsContent; with isEdit true, "news_Content" must be present or findviews fails on a null
     * newsContent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_new);
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true)
                .init();
        manager = new CacheNewsManager(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);//编辑草稿
        newsContent = (GrgjBean2) getIntent().getSerializableExtra("news_Content");

        editSourceType=getIntent().getIntExtra("Edit_Source_Type",Settings.Edit_Source_Type_Created);
        findviews();
    }

    private void findviews() {
        richEditor = findViewById(R.id.news_edit);
        richEditor.setFontSize(16);
        richEditor.setEditorFontSize(16);
        richEditor.setEditorFontColor(ContextCompat.getColor(this,R.color.color_black));
        richEditor.setPadding(10, 10, 10, 10);
        richEditor.setPlaceholder(getString(R.string.hint_newcontent));
        bottomLLayout = findViewById(R.id.bottom);
        newsTitleEt = findViewById(R.id.news_title_et);
        // While the title field has focus the link and media toolbar is hidden, and it comes back
        // when focus leaves, so the toolbar shows only while the body editor is in use.
        newsTitleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bottomLLayout.setVisibility(View.GONE);
                } else {
                    bottomLLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayout addLinkLLayout = findViewById(R.id.news_addlink_layout);
        addLinkLLayout.setOnClickListener(this);
        LinearLayout pickfromAlbumLLayout = findViewById(R.id.pick_fromAlbum_layout);
        pickfromAlbumLLayout.setOnClickListener(this);
        LinearLayout pickfromCameraLLayout = findViewById(R.id.pick_fromCamera_layout);
        pickfromCameraLLayout.setOnClickListener(this);
        LinearLayout pickfromLibraryLLayout = findViewById(R.id.pick_fromLibrary_layout);
        pickfromLibraryLLayout.setOnClickListener(this);
        ImageView backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        TextView nextTv = findViewById(R.id.next_tv);
        nextTv.setOnClickListener(this);

        RelativeLayout rlLayout = findViewById(R.id.rl_root);

        saveTv = findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

        // In edit mode only the save button shows; a new article shows only the next button and
        // may restore a cached draft.
        if (isEdit) {
            //编辑直接显示数据
            richEditor.setHtml(newsContent.getContent());
            newsTitleEt.setText(newsContent.getTitle());
            saveTv.setVisibility(View.VISIBLE);
            nextTv.setVisibility(View.GONE);
        } else {
            //若有本地存的数据显示
          List<CacheNews> dataList=  manager.queryNewsByType(Settings.NEWS_MEDIA_TYPE);
            // When several cached rows match Settings.NEWS_MEDIA_TYPE, only the first is restored,
            // and later saves update that same row.
            if (dataList!=null&&dataList.size()!=0){
                isHasCache=true;
                cacheNews=dataList.get(0);
                richEditor.setHtml(cacheNews.getContent());
                newsTitleEt.setText(cacheNews.getTitle());
            }

            saveTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.VISIBLE);
        }

        loadingLayout = findViewById(R.id.loading_layout);
    }

    /**
     * Runs on every pause, not only when leaving, so the draft is written whenever the screen goes
     * to the background. Example: a cached draft whose title and body are now empty is deleted, a
     * non-empty one is updated, and with no cached row a new row is inserted even when both fields
     * are empty.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isEdit){
            //退出时备份数据至数据库
            String html=richEditor.getHtml();
            String title=newsTitleEt.getText().toString().trim();
            if (isHasCache){
                if (TextUtils.isEmpty(title)&&(TextUtils.isEmpty(html)||isEmpty(html))){
                    manager.deleteObject(cacheNews);
                    isHasCache=false;

                }else {
                    cacheNews.setContent(html);
                    cacheNews.setTitle(title);
                    manager.updateObject(cacheNews);
                }

            }else {
                cacheNews=new CacheNews();
                cacheNews.setContent(html);
                cacheNews.setTitle(title);
                cacheNews.setMediaType(Settings.NEWS_MEDIA_TYPE);
                cacheNews.setUserId(AppPreference.getUserPreference().getUserId());
                manager.insertObject(cacheNews);
                isHasCache=true;
            }
            // finish() from the DialogSave "don't save" callback leads to this pause, so the row
            // written just above is removed and isHasCache is reset.
            if (!isFinishSave){
                if (isHasCache){
                    manager.deleteObject(cacheNews);
                    isHasCache=false;
                }
            }

        }
    }

    private boolean isEmpty(String html) {

        // Only "&nbsp;" and the exact "<br>" are stripped, so "&nbsp;<br>" counts as empty but
        // "<p></p>" counts as content. html must not be null.
        String  htmlNew=html.replace("&nbsp;","").replace("<br>","");
        if (TextUtils.isEmpty(htmlNew))
            return true;
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // The soft keyboard is hidden before the exit or save dialog appears.
                if (PLKeyboardUtils.isSoftInputVisible(this))
                    PLKeyboardUtils.hideSoftInput(this);
                if (isEdit) {
                    ExitThis();
                } else {
                    finishThis();
                }
                break;
            case R.id.news_addlink_layout:
                final DialogAddLink dialog = new DialogAddLink(this);
                dialog.show();
                dialog.setPositiveButtonListener(new DialogAddLink.OnPositiveButtonListener() {
                    @Override
                    public void OnClick(String btnStr, String val) {
                        richEditor.insertLink(btnStr, val);
                    }
                });
                break;
            case R.id.pick_fromAlbum_layout:
                // The dialog is kept in a field because onActivityResult only handles request
                // codes 1001 to 1004 while it is non-null, and it passes the result back to this
                // same dialog.
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_ALBUM);
                dialogAlbumCamera.show();
                break;
            case R.id.pick_fromCamera_layout:
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_CAMERA);
                dialogAlbumCamera.show();
                break;
            case R.id.pick_fromLibrary_layout:
                // PersonalPhotosActivity must answer with
                // Settings.intent_requestCode_PhotoResource as both the request and the result
                // code, or onActivityResult ignores the pick.
                startActivityForResult(new Intent(GeneralNewActivity.this, PersonalPhotosActivity.class), Settings.intent_requestCode_PhotoResource);
                break;
            // The title is checked first, then the body; isEmpty makes a body made only of
            // "&nbsp;" and "<br>" count as missing.
            case R.id.next_tv:
                String contentHtml = richEditor.getHtml();
                String title = newsTitleEt.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    PLToastUtils.showShort("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(contentHtml) ||isEmpty(contentHtml)) {
                    PLToastUtils.showShort("请输入内容");
                    return;
                }
                //下一步传递数据
                tonext(contentHtml, title, false);
                break;
            case R.id.save_tv:
                String contentH = richEditor.getHtml();
                String titleStr = newsTitleEt.getText().toString().trim();
                if (TextUtils.isEmpty(titleStr)) {
                    PLToastUtils.showShort("请输入标题");
                    return;
                }
                // Unlike the next step, this check does not strip "&nbsp;" or "<br>", so markup
                // that is only whitespace passes.
                if (TextUtils.isEmpty(contentH)) {
                    PLToastUtils.showShort("请输入内容");
                    return;
                } else {
                    //保存直接提交
                    saveTv.setEnabled(false);
                    tonext(contentH, titleStr, true);
                }
                break;
        }
    }

    /**
     * A draft with no title and an empty body closes at once. Otherwise DialogSave is shown, and
     * both of its choices finish the screen; they differ only in the isFinishSave value that
     * onPause later reads.
     */
    private void finishThis() {
        String contentHtml = richEditor.getHtml();
        String title = newsTitleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)&& (TextUtils.isEmpty(contentHtml)||isEmpty(contentHtml))) {
            finish();
        } else {
            DialogSave dialogSave = new DialogSave(this);
            dialogSave.show();
            dialogSave.setOnNoSaveListener(new DialogSave.OnNoSaveListener() {
                @Override
                public void onNoSave() {
                    isFinishSave=false;
                    finish();
                }
            });
            dialogSave.setOnSaveListener(new DialogSave.OnSaveListener() {
                @Override
                public void onSave() {
                    isFinishSave=true;
                    finish();
                }
            });
        }
    }

    private void tonext(String html, String title, boolean isSubmit) {


        List<Progress> list = null;
        if (html != null && html.length() > 0) {
            //获取所有img标签的src属性值
            list= new ArrayList<>();
            Document doc = Jsoup.parse(html);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                String url = element.attr("src");
                String alt = element.attr("alt");
                if (url.startsWith("file")){
                    int flag = "file://".length();
                    url = url.substring(flag);
                    Progress progress = new Progress();
                    progress.setFileType("image");
                    progress.setFileAlt(alt);
                    progress.setUrl(url);
                    list.add(progress);
                }
                System.out.println(url);
            }

            //获取所有视频
            Elements videoElements = doc.getElementsByTag("video");
            for (Element element : videoElements) {

                String poster = element.attr("poster");
                Elements eles = element.getElementsByTag("source");
                // Each video element must have at least one source child; with none, get(0)
                // throws.
                String url = eles.get(0).attr("src");
                String alt = element.attr("alt");
                System.out.println(url);
                if (url.startsWith("file")){
                    int flag = "file://".length();
                    url = url.substring(flag);
                    Progress progress = new Progress();
                    progress.setFileAlt(alt);
                    progress.setFileType("video");
                    progress.setUrl(url);
                    list.add(progress);
                }


            }

        }

        // Submitting builds the News from the manuscript being edited (newsContent) and stores the
        // Upload with state Settings.LOADING. getTotalSize must run before toJson, because it
        // writes each Progress's size into the list that gets serialized.
        if (isSubmit) {
            Upload upload = new Upload();
            upload.setUploadState(Settings.LOADING);
            News news = new News(newsContent);
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            news.setContent(richEditor.getHtml());
            news.setList(list);
            news.setMediaType(Settings.NEWS_NH_MEDIA_TYPE);
            news.setSubmitType("100");
            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            upload.setUploadEditSourceType(editSourceType);
            UploadManager.getInstance(this).insertObject(upload);
            // 提交数据库后 提交upload后台线程 并结束编辑页面
            UploadTaskManager.UploadTaskrequest(this, "" + upload.getId(), upload).start();
            //通知上一页面重新更新数据
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            this.setResult(Activity.RESULT_OK, intent);

            saveTv.setEnabled(true);
            finish();

        } else {
            Upload upload = new Upload();
            upload.setUploadState(Settings.NONE);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            news.setContent(richEditor.getHtml());
            news.setList(list);
            news.setMediaType(Settings.NEWS_NH_MEDIA_TYPE);
            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            Intent aIntent = new Intent(this, ManuscriptattributeActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadNews", upload);
            aIntent.putExtras(bundle);
            startActivityForResult(aIntent, 101);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Media results are handled only while a pick dialog is active, and the field is cleared
        // afterwards so a stale dialog cannot handle later results. Codes 1001 and 1003 insert
        // images, from Matisse paths or a camera path, and broadcast a media scan; codes 1002 and
        // 1004 insert videos with a generated local cover.
        if (dialogAlbumCamera != null) {
            switch (requestCode) {
                case 1001:
                    if (resultCode == RESULT_OK) {
                        List<String> imgPathList = Matisse.obtainPathResult(data);
                        // Matisse can return several paths; each non-empty one is inserted and
                        // gets its own increasing counter value.
                        for (String path : imgPathList) {
                            if (!TextUtils.isEmpty(path)) {
                                filepositon++;
                                richEditor.insertImage("file://" + path, "image_" + filepositon);
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                File f = new File(path);
                                Uri contentUri = Uri.fromFile(f);
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            }
                        }
                    }
                    break;
                case 1002:
                    String videopath = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(videopath)) {
                        filepositon++;
                        richEditor.insertVideo("file://"+videopath,"video_" + filepositon,getVideoCover(videopath),"");
                    }
                    break;
                case 1003:
                    String campath = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(campath)) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(campath)));
                        sendBroadcast(intent);
                        filepositon++;
                        richEditor.insertImage("file://" + campath, "image_" + filepositon);
                    }
                    break;
                case 1004:
                    String cameraVideo = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(cameraVideo)) {
                        filepositon++;
                        richEditor.insertVideo("file://"+cameraVideo,"video_" + filepositon,getVideoCover(cameraVideo),"");
                    }
                    break;
            }
            dialogAlbumCamera=null;
        }
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource) {
            if (data != null && data.hasExtra(Settings.intent_photobean_back)) {
                PhotoBean photoBean = (PhotoBean) data.getSerializableExtra(Settings.intent_photobean_back);
                if (photoBean != null) {
                    if (photoBean.getResType().equals("1")) {
                        filepositon++;
                        richEditor.insertImage(photoBean.getResUrl(), "image_" + filepositon);


                    } else if (photoBean.getResType().equals("2")) {
                        filepositon++;
                        richEditor.insertVideo(photoBean.getResUrl(), "video_" + filepositon, photoBean.getCoverUrl(), photoBean.getId());
                    }
                }
            }
        }
    }

    /**
     * Takes the sync frame closest to time 0 of the local video, writes it out through
     * FileUtil.bitmapToFile and returns that path, which insertVideo uses as the poster.
     */
    private String getVideoCover(String path){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String cover = FileUtil.bitmapToFile(this,bitmap);
        return cover;
    }
    /**
     * The unlock endpoint depends on the manuscript flow status: unlockNewsApp for
     * FlowStatus_DaiQian, FlowStatus_YiQian and FlowStatus_CheQian, and unlockNews for all others.
     * The screen closes only when the body's code is 0; any other code shows its message as a
     * toast.
     */
    private void unlock() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call;
        if(newsContent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsContent.getFlowStatus() == Settings.FlowStatus_YiQian || newsContent.getFlowStatus() == Settings.FlowStatus_CheQian ){
            call = apiService.unlockNewsApp(AppPreference.getUserPreference().getToken(), newsContent.getId());
        }else{
            call = apiService.unlockNews(AppPreference.getUserPreference().getToken(), newsContent.getId());
        }

        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean.getCode() == 0) {
                        finish();
                    } else {
                        PLToastUtils.showShort(bean.getMsg());
                    }
                } else {
                    // On an HTTP error the error body is parsed as a SimpleBean, and code 11
                    // starts a token refresh; the unlock is not retried, so the user must exit
                    // again.
                    try {
                        String row = response.errorBody().string();
                        SimpleBean bean = new Gson().fromJson(row, SimpleBean.class);
                        if (bean.getCode() == 11) {
                            RefreshToken.getInstance(GeneralNewActivity.this).refreshToken();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure does nothing, so the editor stays open.
            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });

    }

    /**
     * Back behaves like the back icon, without hiding the keyboard first.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            ExitThis();
        } else {
            finishThis();
        }
    }

    /**
     * In edit mode the screen closes only through onExit, and then only when the unlock request
     * succeeds.
     */
    private void ExitThis() {
        DialogExit dialog = new DialogExit(this);
        dialog.show();
        dialog.setOnExitListener(new DialogExit.OnExitListener() {
            @Override
            public void onExit() {
                unlock();
            }
        });

    }

    /**
     * Adds up the size of each Progress and writes each size into that item through setTotalSize.
     * Example: a 3 MB video plus one image whose multipart size is 200 KB gives about 3.2 MB. A
     * null or empty list gives 0.
     */
    private long getTotalSize(News news) {
        long totalsize = 0L;
        if (news.getList() != null && news.getList().size() != 0) {
            for (int i = 0; i < news.getList().size(); i++) {
                Progress progress = news.getList().get(i);
                long tempSize=0L;
                if(progress.getFileType().equals("video")){
                 tempSize = getSize(true,progress.getUrl());
                    progress.setTotalSize(tempSize);
                }else{
                    tempSize = getSize(false,progress.getUrl());
                    progress.setTotalSize(tempSize);
                }

                totalsize += tempSize;
            }
        }
        return totalsize;
    }
    /**
     * Video size is the raw file length, which is 0 for a missing file. Image size is the content
     * length of a multipart form with a "userId" part and a "file" part, so it includes the
     * form-data headers and boundaries. If contentLength throws IOException, the size stays 0.
     */
    private long getSize(boolean isVideo, String path) {

        long len = 0l;
        File file = new File(path);
        if(isVideo){
            len = file.length();
        }else{
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)).build();
        try {
             len = multipartBody.contentLength();

        } catch (IOException e) {
            e.printStackTrace();
        }
        }
        return len;
    }
}
