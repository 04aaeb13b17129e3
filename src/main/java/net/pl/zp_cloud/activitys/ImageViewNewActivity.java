/*
 * Screen for composing an image post: a title plus photos taken with the camera, picked from the
 * album, or chosen from a personal photo library. In new mode it restores the first cached image
 * draft into the title field and image_list, and onPause writes the current title and photos back
 * to that draft, or deletes it when both are empty or the user chose not to save. In edit mode it
 * fills from the serialized newsContent extra, and the save button builds an Upload record and
 * starts its upload task at once. Leaving an edit goes through an exit dialog that unlocks the
 * post on the server. Next in new mode wraps the data in an Upload and hands it to
 * ManuscriptattributeActivity2, and this screen finishes when that one returns result code 101.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogExit;
import net.pl.zp_cloud.views.DialogSave;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.ImageViewNewList;
import net.pl.zp_cloud.views.PhotoPop;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on back, next and save itself, and the photo grid reports its add-image tap
 * through its own listener.
 */
public class ImageViewNewActivity extends BaseActivity implements View.OnClickListener {
    private ImageViewNewList image_list;
    private ImageView text_cancel;
    /**
     * Read once from the isEdit extra; true gives edit mode (save button, unlock on exit), false
     * gives new mode (next button, draft caching in onPause).
     */
    private boolean isEdit;
    /**
     * Post being edited; toNext's save branch and unlock read its fields, and both are reached
     * from edit-mode controls.
     */
    private GrgjBean2 newsContent;
    private RelativeLayout loadingLayout;
    private TextView saveTv;
    private TextView text_next;
    private EditTextField titleEt;

    private PhotoPop photopop;
    private PickFileUtil pickFileUtil;

    private CacheNewsManager manager;
    /**
     * Draft row loaded in findview or inserted in onPause; isHasCache tells onPause whether to
     * update or delete it or to insert a new one.
     */
    private CacheNews cacheNews;
    private boolean isHasCache = false;

    /**
     * Taken from the Edit_Source_Type extra, defaulting to Settings.Edit_Source_Type_Created, and
     * stored on the Upload only in the save branch of toNext.
     */
    private int editSourceType;

    private ExecutorService executor;

    /**
     * Set by the DialogSave choice in finishThis before finish(); false makes the following
     * onPause delete the draft it has just written. It starts true, so pausing without the dialog
     * keeps the draft.
     */
    private boolean isFinishSave = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_new);
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true)
                .init();
        manager = new CacheNewsManager(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        newsContent = (GrgjBean2) getIntent().getSerializableExtra("news_Content");
        editSourceType = getIntent().getIntExtra("Edit_Source_Type", Settings.Edit_Source_Type_Created);
        // Runs after the extras are read, since it branches on isEdit and newsContent.
        findview();
    }

    private void findview() {
        pickFileUtil = new PickFileUtil(this);
        text_cancel = findViewById(R.id.back_iv);
        text_next = findViewById(R.id.text_next);
        text_next.setOnClickListener(this);
        text_cancel.setOnClickListener(this);
        titleEt = findViewById(R.id.news_title);
        image_list = findViewById(R.id.image_list);
        image_list.setMyListener(new ImageViewNewList.MyListener() {
            @Override
            public void selectImg() {
                addImagedialog(image_list);
            }
        });
        saveTv = findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        if (isEdit) {
            // 编辑稿件
            if (newsContent != null) {
                titleEt.setText(newsContent.getTitle());
                // Each photo already attached to the post is re-added to the grid as an editable
                // item.
                List<PhotoInfo> imglist = newsContent.getExtAttrs()
                        .getPhotoInfo();
                if (imglist != null && imglist.size() != 0) {
                    for (PhotoInfo photoInfo : imglist) {
                        image_list.addImgAndEdit(photoInfo);
                    }
                }
            }
            saveTv.setVisibility(View.VISIBLE);
            text_next.setVisibility(View.GONE);
        } else {
            // Only the first image-type draft is restored; its imgArray holds JSON of a PhotoInfo
            // list, as written by onPause.
            List<CacheNews> newsList = manager
                    .queryNewsByType(Settings.NEWS_MEDIA_TYPE_IMAGE);
            if (newsList != null && newsList.size() != 0) {
                isHasCache = true;
                cacheNews = newsList.get(0);
                titleEt.setText(cacheNews.getTitle());
                Gson gson = new Gson();
                List<PhotoInfo> imglist = gson.fromJson(cacheNews.getImgArray(),
                        new TypeToken<List<PhotoInfo>>() {
                        }.getType());
                if (imglist != null && imglist.size() != 0) {
                    for (PhotoInfo photoInfo : imglist) {
                        image_list.addImgAndEdit(photoInfo);
                    }
                }
            }
            saveTv.setVisibility(View.GONE);
            text_next.setVisibility(View.VISIBLE);
        }
        saveTv.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is cached in edit mode.
        if (!isEdit) {
            String title = titleEt.getText().toString().trim();
            List<PhotoInfo> imgdata = image_list.getPhotoList();
            if (isHasCache) {
                // 已经有草稿缓存
                if (TextUtils.isEmpty(title)
                        && (imgdata == null || imgdata.size() == 0)) {
                    // 清空缓存
                    manager.deleteObject(cacheNews);
                    isHasCache = false;
                } else {
                    cacheNews.setImgArray(new Gson().toJson(imgdata));
                    cacheNews.setTitle(title);
                    manager.updateObject(cacheNews);
                }
            } else {
                // A new draft is inserted whatever the title and images hold, with imgArray left
                // unset when there are no images. If both are empty, the next pause finds
                // isHasCache true and deletes that row.
                cacheNews = new CacheNews();
                if (imgdata != null && imgdata.size() != 0) {
                    cacheNews.setImgArray(new Gson().toJson(imgdata));
                }
                cacheNews.setTitle(title);
                cacheNews.setMediaType(Settings.NEWS_MEDIA_TYPE_IMAGE);
                cacheNews.setUserId(AppPreference.getUserPreference()
                        .getUserId());
                manager.insertObject(cacheNews);
                isHasCache = true;

            }
            // Runs after the update or insert above, so choosing not to save removes the draft
            // whether it was new or already existed.
            if (!isFinishSave) {
                if (isHasCache) {
                    manager.deleteObject(cacheNews);
                    isHasCache = false;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            if (isEdit) {

                ExitThis();
            } else {
                finishThis();
            }
        } else if (id == R.id.text_next) {
            // Next and save share the same checks: a non-empty trimmed title first, then at least
            // one image, each failing with its own toast.
            String title = titleEt.getText().toString().trim();
            List<PhotoInfo> imageArr = image_list.getPhotoList();
            if (title == null || title.length() == 0) {
                PLToastUtils.showShort("请输入标题");
            } else if (imageArr == null || imageArr.size() == 0) {
                PLToastUtils.showShort("请添加图片");
            } else {
                toNext(title, imageArr, false);
            }
        } else if (id == R.id.save_tv) {
            String title = titleEt.getText().toString().trim();
            List<PhotoInfo> imageArr = image_list.getPhotoList();
            if (title == null || title.length() == 0) {
                PLToastUtils.showShort("请输入标题");
            } else if (imageArr == null || imageArr.size() == 0) {
                PLToastUtils.showShort("请添加图片");
            } else {
                // Disabled so a second tap cannot queue a second upload; toNext re-enables it just
                // before finishing.
                saveTv.setEnabled(false);
                toNext(title, imageArr, true);
            }
        }

    }

    private void finishThis() {
        String title = titleEt.getText().toString().trim();
        List<PhotoInfo> images = image_list.getPhotoList();
        // With no title and no images there is nothing to keep, so it closes without asking.
        if (TextUtils.isEmpty(title)
                && (images == null || images.size() == 0)) {
            finish();
        } else {
            final DialogSave dialogsave = new DialogSave(ImageViewNewActivity.this);
            dialogsave.show();
            // Both choices finish the activity; the flag each sets is read by onPause to keep or
            // drop the draft.
            dialogsave.setOnNoSaveListener(new DialogSave.OnNoSaveListener() {
                @Override
                public void onNoSave() {
                    isFinishSave = false;
                    finish();
                }
            });
            dialogsave.setOnSaveListener(new DialogSave.OnSaveListener() {
                @Override
                public void onSave() {
                    isFinishSave = true;
                    finish();
                }
            });
        }
    }

    /**
     * 准备数据下一步
     *
     * @param isSaveAndUpdate 是否直接保存并上传
     */
    private void toNext(String title, final List<PhotoInfo> imgs,
                        boolean isSaveAndUpdate) {
        // Save path: the Upload starts in Settings.LOADING, carries location, publish type,
        // system, priority, id and flow status copied from newsContent, and is stored and started
        // here. The next path leaves it in Settings.NONE with only title, author, photos and media
        // type, for ManuscriptattributeActivity2 to complete.
        if (isSaveAndUpdate) {
            // 保存稿件
            Upload uploadNews = new Upload();
            uploadNews.setUploadState(Settings.LOADING);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            // getTotalSize also writes each local image's size into its PhotoInfo, so it must run
            // before the news is serialized with toJson.
            uploadNews.setTotalSize(getTotalSize(imgs));
            news.setPhotoInfo(imgs);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_IMAGE);
            news.setLocation(newsContent.getLocation());
            news.setPublishType(String.valueOf(newsContent.getPublishType()));
            // 发布系统
            news.setSelectedSystem(newsContent.getSelectedSystem());
            news.setSubmitType("0");
            news.setPriority(String.valueOf(newsContent.getPriority()));
            news.setId(newsContent.getId());
            news.setFlowStatus(newsContent.getFlowStatus());
            uploadNews.setNews(new Gson().toJson(news));
            // isOverUploadFiles is set only when isOver finds no image URL that lacks the http
            // prefix.
            if (isOver(imgs)) {
                uploadNews.setIsOverUploadFiles(true);
            }
            uploadNews.setUploadEditSourceType(editSourceType);
            // Inserted before the task is created, because the task is keyed by the upload's id as
            // read after the insert.
            UploadManager.getInstance(ImageViewNewActivity.this).insertObject(
                    uploadNews);
            UploadTaskManager.UploadTaskrequest(ImageViewNewActivity.this,
                    "" + uploadNews.getId(), uploadNews).start();
            // Returns RESULT_OK with isFinish=true to the caller before closing.
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(Activity.RESULT_OK, intent);
            saveTv.setEnabled(true);
            finish();
        } else {
            Upload uploadNews = new Upload();
            uploadNews.setUploadState(Settings.NONE);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            // Sizes are computed here too, so each local PhotoInfo carries its size in the JSON
            // the next screen receives.
            uploadNews.setTotalSize(getTotalSize(imgs));
            news.setPhotoInfo(imgs);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_IMAGE);
            uploadNews.setNews(new Gson().toJson(news));
            if (isOver(imgs)) {
                uploadNews.setIsOverUploadFiles(true);
            }
            Intent intent = new Intent(ImageViewNewActivity.this,
                    ManuscriptattributeActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadNews", uploadNews);
            intent.putExtras(bundle);
            // Request code 101 pairs with onActivityResult, which closes this screen when the next
            // one answers with result code 101.
            startActivityForResult(intent, 101);
        }
    }

    /**
     * 判断图片是否全部是http图片
     *
     * @return true 全部是http图片
     */
    private boolean isOver(List<PhotoInfo> data) {
        // Starts true and becomes false on any URL not starting with http, so an empty list gives
        // true; e.g. one http URL plus one local file path gives false.
        boolean flag = true;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).getUrl().startsWith("http")) {
                flag = false;
            }
        }
        return flag;
    }

    // 添加图片
    private void addImagedialog(View v) {
        // The popup is built once and reused, while its three listeners are set again on each
        // show.
        if (photopop == null) {
            photopop = new PhotoPop(ImageViewNewActivity.this, v);
        }
        photopop.show();
        photopop.setTakePictureListener(new PhotoPop.TakePictureListener() {
            @Override
            public void TakePicture() {
                pickFileUtil.openCamera();
            }
        });
        photopop.setOpenAlbumListener(new PhotoPop.OpenAlbumListener() {
            @Override
            public void OpenAlbum() {
                pickFileUtil.openAlbumPhoto();
            }
        });
        photopop.setOpenLibraryListener(new PhotoPop.OpenLibraryListener() {

            @Override
            public void OpenLibrary() {
                Intent addIntent = new Intent(ImageViewNewActivity.this,
                        PersonalPhotosActivity.class);
                // The library is opened with ResourceType "1", and onActivityResult keeps only
                // returned items whose resType is "1".
                addIntent.putExtra("ResourceType", "1");
                startActivityForResult(addIntent,
                        Settings.intent_requestCode_PhotoResource);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1003 is routed through pickFileUtil, which yields one path; that file is then
        // broadcast to the media scanner so it is indexed in the device's media store.
        if (1003 == requestCode
                && Activity.RESULT_OK == resultCode) {
            String picturePath = pickFileUtil.onActivityResult(requestCode,
                    resultCode, data);
            if (!TextUtils.isEmpty(picturePath)) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setUrl(picturePath);
                image_list.addImgAndEdit(photoInfo);
                Uri uri = Uri.fromFile(new File(picturePath));
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri));
            }
        } else if (1001 == requestCode
                && Activity.RESULT_OK == resultCode) {
            // Request 1001 results are read with Matisse as a list of paths, and each empty path
            // is skipped.
            List<String> picturePathList = Matisse.obtainPathResult(data);
            for (String picturePath : picturePathList) {
                if (!TextUtils.isEmpty(picturePath)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setUrl(picturePath);
                    image_list.addImgAndEdit(photoInfo);
                }
            }
        }
        // These are separate ifs, not else-if, so they are checked even after one of the branches
        // above matched.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
        if (requestCode == Settings.intent_requestCode_PhotoResource
                && resultCode == Settings.intent_requestCode_PhotoResource) {
            if (data != null && data.hasExtra(Settings.intent_photobean_back)) {
                PhotoBean bean = (PhotoBean) data
                        .getSerializableExtra(Settings.intent_photobean_back);
                if (bean != null) {
                    if (bean.getResType().equals("1")) {
                        PhotoInfo photobean = new PhotoInfo();
                        photobean.setUrl(bean.getResUrl());
                        photobean.setId(bean.getId());
                        image_list.addImgAndEdit(photobean);
                    }
                }

            }
        }
    }

    private void unlock() {
        ApiService apiService = PLHttpFactory
                .getCurrentApi(ApiService.class);
        Call<SimpleBean> call;
        // Posts in the DaiQian, YiQian or CheQian flow status are unlocked through unlockNewsApp
        // and all others through unlockNews; both take the user token and the post id.
        if (newsContent.getFlowStatus() == Settings.FlowStatus_DaiQian
                || newsContent.getFlowStatus() == Settings.FlowStatus_YiQian
                || newsContent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.unlockNewsApp(AppPreference
                            .getUserPreference().getToken(),
                    newsContent.getId());
        } else {
            call = apiService.unlockNews(AppPreference
                            .getUserPreference().getToken(),
                    newsContent.getId());
        }

        call.enqueue(new Callback<SimpleBean>() {

            @Override
            public void onResponse(Call<SimpleBean> call,
                                   Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simplereasultbean = response.body();
                    // Only code 0 closes the screen; any other code shows the server message and
                    // keeps the screen open, so exiting can be tried again.
                    if (simplereasultbean.getCode() == 0) {

                        finish();
                    } else {
                        PLToastUtils.showShort(simplereasultbean.getMsg());
                    }
                } else {
                    try {
                        String res_str = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean bean = gson.fromJson(res_str,
                                SimpleBean.class);
                        // On an HTTP error, a body with code 11 triggers a token refresh; the
                        // screen stays open and the unlock is not retried here.
                        if (bean != null && bean.getCode() == 11) {
                            RefreshToken.getInstance(ImageViewNewActivity.this)
                                    .refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        // A body that cannot be read or parsed is only logged.
                        e.printStackTrace();
                    }
                }
            }

            // A network failure leaves the screen open and shows no message.
            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    /**
     * 退出稿件解锁
     */
    @Override
    public void onBackPressed() {
        // Same routing as the back icon in onClick: the unlock dialog when editing, the save
        // prompt otherwise.
        if (isEdit) {

            ExitThis();
        } else {
            finishThis();
        }
    }

    private void ExitThis() {
        // unlock runs only when the user confirms, and the screen then closes only after the
        // server reports success.
        final DialogExit exit = new DialogExit(ImageViewNewActivity.this);
        exit.show();
        exit.setOnExitListener(new DialogExit.OnExitListener() {
            @Override
            public void onExit() {
                unlock();

            }
        });
    }

    /**
     * Sums sizes of local images only; URLs starting with http, and null or empty ones, are
     * skipped and keep their old totalSize. E.g. two local files measured at 1000 and 2500 plus
     * one http image give 3500.
     */
    private long getTotalSize(List<PhotoInfo> imgs) {
        long totalSize = 0;
        if (imgs != null && imgs.size() != 0) {
            for (int i = 0; i < imgs.size(); i++) {
                PhotoInfo img = imgs.get(i);
                if (img.getUrl() != null && img.getUrl().length() != 0) {
                    if (!img.getUrl().startsWith("http")) {
                        long imgSize = getSize(img.getUrl());
                        img.setTotalSize(imgSize);
                        totalSize += imgSize;
                    }
                }
            }
        }
        return totalSize;
    }

    private long getSize(String picture_path) {
        File file = new File(picture_path);
        // The size is the content length of a multipart form holding the userId field and the
        // file, so it counts the form boundaries and part headers as well as the file bytes.
        RequestBody fileParams = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId",
                        AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        long fileSize = 0;
        // If the length cannot be read, the IOException is logged and 0 is returned, so that image
        // adds nothing to the total.
        try {
            fileSize = fileParams.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }
}
