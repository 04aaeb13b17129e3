/*
 * Collects a manuscript's attributes (channels, plugin, summary, covers, publish time, link,
 * comments, source, reporter, correspondent, score) and then queues the manuscript for upload.
 * onCreate reads the user's permission codes first, because findview uses them to decide whether
 * the publish button shows. It then takes the Upload passed in as "uploadNews" and wires up each
 * form section. The channel, source and score pickers open SelectActivity with a shared list and
 * refill that list from its "result". Camera, album, library and calendar results also arrive
 * through onActivityResult. Save and publish both call toNext, which validates the form, writes it
 * into the Upload's News JSON, stores and starts the upload, and finishes with result 101.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SingleAdapter;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.PriorityBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.views.PhotoPop;

/**
 * 稿件属性
 */
public class ManuscriptattributeActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Attribute list filled by initAttribute; it is looked up in findview, which onCreate runs
     * before initData.
     */
    private ListView listView;
    /**
     * Id of the last tapped attribute entry; it holds "3" until the user taps an entry.
     */
    private String priorityId = "3";
    private String mPublishType;
    private TextView uploadBtnTv; //上传
    private TextView saveBtnTv;//保存
    private String mSelectedSystem = ";";

    /**
     * Set in onCreate from permission codes 6 and 7; isHasPost must be set before findview reads
     * it.
     */
    private boolean isHasSubmit=false;
    private boolean isHasPost=false;

    /**
     * Entry 0 is the "全部" item with id "0", followed by one entry per channel plugin; every entry
     * starts selected.
     */
    ArrayList<PriorityBean> priorityList = new ArrayList<>();
    private SingleAdapter singleadapter;
    /**
     * sdf is the format shown in tvFbsj and saved as updateTime. sdfCalendar, with milliseconds, is
     * tried on the time returned by CalendarActivity.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdfCalendar=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private CacheNewsManager manager;

    private RelativeLayout rlTuijian, rlLink, rlCommon,rlFbsj,rlSrc,rlChannel,rlScore;
    private TextView tvFbsj,tvSrc,tvZhaiyao,tvChannel,tvScore;
    private EditText etLink,etSrc,etJizhe,etTxy,etZhaiyao;
    /**
     * Toggle states read by toNext; the comment switch starts on, while link and recommend start
     * off.
     */
    private boolean isLinkChoosed = false;
    private boolean isTuijianChoosed = false;
    private boolean isCommonChoosed = true;
    private boolean isSrcChoosed = false;
    private ImageView ivTuijianChoose, ivLinkChoose, ivCommonChoose;
    private Upload upload;
    /**
     * Publish time as last set: the sdf format at start, then the raw string returned by
     * CalendarActivity. It only seeds the calendar's startTime; toNext saves the displayed tvFbsj
     * text instead.
     */
    private String fbTime;
    private LinearLayout llScore;
    /**
     * First selected source from the latest picker result; its id "4" marks the custom entry that
     * reveals etSrc.
     */
    private PriorityBean srcSelected;
    private RelativeLayout flUploadImg1,flUploadImg2,flUploadImg3;
    private ImageView ivUploadImg1,ivUploadImg2,ivUploadImg3,ivUploadCancel1,ivUploadCancel2,ivUploadCancel3,img_caccel;
    private PickFileUtil pickFileUtil;
    /**
     * Cover photos in slot order: index 0, 1 and 2 map to image views 1, 2 and 3, and notifyImg
     * redraws the slots from the list size.
     */
    private List<PhotoInfo> photoInfoList;
    /**
     * Request codes that onActivityResult checks for the album (read through Matisse) and the
     * camera (read through pickFileUtil).
     */
    private static final int REQUEST_CODE_SELECT_PHOTOS = 1001;
    private static final int REQUEST_CODE_SELECT_CAMERA = 1003;
    private PhotoPop photopop;


    /**
     * Option lists handed to SelectActivity; each result replaces a list's contents in place, so
     * the selection state carries over to the next open and to toNext.
     */
    private ArrayList <PriorityBean> srcList = new ArrayList<>();
    private ArrayList <PriorityBean> channelList = new ArrayList<>();
    private ArrayList <PriorityBean> scoreList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manu_attribute2);
        mImmersionBar.titleBar(R.id.toolbar).init();
        manager = new CacheNewsManager(this);
        // Permission codes are stored as a JSON integer array; a null or empty result leaves both
        // flags false.
        List<Integer> permissions = new Gson().fromJson(AppPreference.getUserPreference().getUserPermisson(), new TypeToken<List<Integer>>() {}.getType());
        if(permissions != null && permissions.size() != 0){
            // Every code is checked, so a list holding both 6 and 7 sets both flags.
            for(int i = 0; i < permissions.size(); i++){
                // 7 = 移动端上传发布
                if(permissions.get(i) == 7){
                    isHasPost= true;
                }
                // 6 = 移动端上传提交
                if(permissions.get(i) == 6){
                    isHasSubmit= true;
                }
            }
        }
        // findview reads isHasPost, so it must follow the permission loop; getIntentData must run
        // before any save, because toNext rewrites the Upload it loads.
        findview();
        getIntentData();
        initData();
    }

    public void getIntentData() {
        // The Upload whose News JSON toNext decodes, fills and queues.
        upload = (Upload) getIntent().getSerializableExtra("uploadNews");
    }

    private void initData() {
        initAttribute();
        initChannel();
        initZhaiyao();
        initTuijian();
        initCoverImg();
        initFbsj();
        initLink();
        initCommon();
        initSrc();
        initJizhe();
        initTxy();
        initScore();
        // The back arrow leaves without saving and without setting a result.
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initScore() {
        llScore = findViewById(R.id.ll_score_title);
        rlScore = findViewById(R.id.rl_score);
        tvScore = findViewById(R.id.tv_score);
        // The score section shows only when the role name contains "总编". Either way scoreList is
        // built with nothing selected, which toNext turns into an empty level.
        String roleName = AppPreference.getUserPreference().getRoleName();
        if(!TextUtils.isEmpty(roleName) && roleName.contains("总编")){
            llScore.setVisibility(View.VISIBLE);
            rlScore.setVisibility(View.VISIBLE);
        }else {
            llScore.setVisibility(View.GONE);
            rlScore.setVisibility(View.GONE);
        }

        // Position matters because toNext derives the level from the index: "空" (0) gives an empty
        // level and "D" (2) gives "1".
        String[] scores = new String[]{"空","待评级","D","E","F"};
        for(int i = 0; i < scores.length; i++){
            PriorityBean bean = new PriorityBean(0, scores[i], String.valueOf(i),false);
            scoreList.add(bean);
        }

        rlScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice; the picked entry comes back under
                // intent_requestCode_select_score.
                SelectActivity.start(ManuscriptattributeActivity2.this, Settings.intent_requestCode_select_score, "稿件确定分", SelectActivity.Mode.SINGLE, scoreList);
            }
        });
    }

    private void initChannel() {
        rlChannel = findViewById(R.id.rl_channel);
        tvChannel = findViewById(R.id.tv_channel);
        String configChannels = AppPreference.getUserPreference().getConfigChannels();
        List<LoginBean.ConfigChannel> channels = new Gson().fromJson(configChannels, new TypeToken<List<LoginBean.ConfigChannel>>() {}.getType());

        // Each configured channel becomes an entry whose initial selection comes from
        // isDefaultChecked.
        for(int i = 0; i < channels.size(); i++){
            LoginBean.ConfigChannel configChannel = channels.get(i);
            PriorityBean bean = new PriorityBean(0, configChannel.getName(), String.valueOf(configChannel.getId()), configChannel.isDefaultChecked());
            channelList.add(bean);
        }

        // The row shows the selected entries' labels joined by commas, so two default channels
        // show as "A,B"; toNext refuses to save while this text is empty.
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < channelList.size(); i++){
            PriorityBean bean = channelList.get(i);
            if(bean.isSeclected()){
                if(sb.length() > 0){
                    sb.append(",");
                }
                sb.append(bean.getPriority());
            }
        }
        tvChannel.setText(sb.toString());


        rlChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multiple choice, unlike the source and score pickers.
                SelectActivity.start(ManuscriptattributeActivity2.this, Settings.intent_requestCode_select_channel, "栏目选择", SelectActivity.Mode.MULTI, channelList);
            }
        });
    }

    private void initSrc() {
        rlSrc = findViewById(R.id.rl_src);
        tvSrc = findViewById(R.id.tv_src);
        etSrc = findViewById(R.id.et_src);
        // Ids "0" to "4" in order; only id "4" ("自定义") reveals the free-text source field. The
        // first entry starts selected, and its label is shown.
        srcList.add(new PriorityBean(0,"示例来源一", "0",true));
        srcList.add(new PriorityBean(0,"示例来源二", "1",false));
        srcList.add(new PriorityBean(0,"示例来源三", "2",false));
        srcList.add(new PriorityBean(0,"示例来源四", "3",false));
        srcList.add(new PriorityBean(0,"自定义", "4",false));
        rlSrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectActivity.start(ManuscriptattributeActivity2.this, Settings.intent_requestCode_select_src, "稿源选择", SelectActivity.Mode.SINGLE, srcList);
            }
        });
        tvSrc.setText(srcList.get(0).getPriority());
    }

    private void initTxy() {
        etTxy = findViewById(R.id.et_txy);
    }

    private void initJizhe() {
        etJizhe = findViewById(R.id.et_jizhe);
        // The reporter field is prefilled with the user's real name and stays editable; an empty
        // name leaves it blank.
        String realName = AppPreference.getUserPreference().getRealName();
        if(!TextUtils.isEmpty(realName)){
            etJizhe.setText(realName);
        }
    }

    private void initCommon() {
        rlCommon = findViewById(R.id.rl_common);
        ivCommonChoose = findViewById(R.id.iv_common_choose);
        rlCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0 to setImageResource clears the tick; toNext reads only the flag, never
                // the image.
                isCommonChoosed = !isCommonChoosed;
                if(isCommonChoosed){
                    ivCommonChoose.setImageResource(R.drawable.choose_checked);
                }else {
                    ivCommonChoose.setImageResource(0);
                }
            }
        });
    }

    private void initTuijian() {
        rlTuijian = findViewById(R.id.rl_tuijian);
        ivTuijianChoose = findViewById(R.id.iv_tuijian_choose);
        rlTuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTuijianChoosed = !isTuijianChoosed;
                if(isTuijianChoosed){
                    ivTuijianChoose.setImageResource(R.drawable.choose_checked);
                }else {
                    ivTuijianChoose.setImageResource(0);
                }
            }
        });
    }

    private void initLink() {
        rlLink = findViewById(R.id.rl_link);
        ivLinkChoose = findViewById(R.id.iv_link_choose);
        etLink = findViewById(R.id.et_link);
        rlLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding etLink keeps its text, but toNext ignores that text while the toggle is
                // off.
                isLinkChoosed = !isLinkChoosed;
                if(isLinkChoosed){
                    ivLinkChoose.setImageResource(R.drawable.choose_checked);
                    etLink.setVisibility(View.VISIBLE);
                }else {
                    ivLinkChoose.setImageResource(0);
                    etLink.setVisibility(View.GONE);
                }
            }
        });
        etLink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps a scrolling parent from taking over the gesture, so the field can scroll
                // its own text; returning false lets the EditText still handle the event as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void initFbsj() {
        rlFbsj = findViewById(R.id.rl_fbsj);
        tvFbsj = findViewById(R.id.tv_fbsj);
        // Defaults to now in sdf format, which is also what toNext saves as updateTime if the
        // calendar is never used.
        fbTime = sdf.format(new Date());
        tvFbsj.setText(fbTime);
        rlFbsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ManuscriptattributeActivity2.this, CalendarActivity.class);
                i.putExtra("Choose_Time_Type", Settings.Choose_Time_Start);
                // startTime carries epoch milliseconds, or 0 when no time is set. sdf.parse reads
                // only the leading pattern, so a calendar string with a trailing ".SSS" part still
                // parses and just loses its milliseconds. If parsing fails, the extra is left out
                // and the calendar still opens.
                try {
                    if(TextUtils.isEmpty(fbTime)){

                        i.putExtra("startTime", 0);
                    }else {
                        i.putExtra("startTime", sdf.parse(fbTime).getTime());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(i, Settings.intent_requestCode_chooseTime_Start);
            }
        });
    }

    private void initCoverImg() {
        flUploadImg1 = findViewById(R.id.fl_upload_img_1);
        flUploadImg2 = findViewById(R.id.fl_upload_img_2);
        flUploadImg3 = findViewById(R.id.fl_upload_img_3);
        ivUploadImg1 = findViewById(R.id.iv_upload_img_1);
        ivUploadImg2 = findViewById(R.id.iv_upload_img_2);
        ivUploadImg3 = findViewById(R.id.iv_upload_img_3);
        ivUploadCancel1 = findViewById(R.id.iv_upload_cancel_1);
        ivUploadCancel2 = findViewById(R.id.iv_upload_cancel_2);
        ivUploadCancel3 = findViewById(R.id.iv_upload_cancel_3);
        pickFileUtil = new PickFileUtil(this);
        photoInfoList = new ArrayList<>();
        ivUploadImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A filled slot opens the full-size viewer; the empty slot (the one after the last
                // photo) opens the picker popup.
                if(photoInfoList.size()>0){
                    Intent intent = new Intent(ManuscriptattributeActivity2.this, PictureScaleViewActivity.class);
                    intent.putExtra("url", photoInfoList.get(0).getUrl());
                    startActivity(intent);
                }else {
                    addImagedialog(view);
                }
            }
        });
        ivUploadImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(photoInfoList.size()>1) {
                    Intent intent = new Intent(ManuscriptattributeActivity2.this, PictureScaleViewActivity.class);
                    intent.putExtra("url", photoInfoList.get(1).getUrl());
                    startActivity(intent);
                }else {
                    addImagedialog(view);
                }
            }
        });
        ivUploadImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(photoInfoList.size()>2) {
                    Intent intent = new Intent(ManuscriptattributeActivity2.this, PictureScaleViewActivity.class);
                    intent.putExtra("url", photoInfoList.get(2).getUrl());
                    startActivity(intent);
                }else {
                    addImagedialog(view);
                }
            }
        });
        ivUploadCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a photo shifts later ones down one index; notifyImg then redraws every
                // slot from the new size.
                photoInfoList.remove(0);
                notifyImg();
            }
        });
        ivUploadCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoInfoList.remove(1);
                notifyImg();
            }
        });
        ivUploadCancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoInfoList.remove(2);
                notifyImg();
            }
        });

    }

    /**
     * 弹出选择图片窗口
     * @param view
     */
    private void addImagedialog(View view) {
        // The popup is built once, anchored to the first view that opened it; later calls reuse it
        // and only reattach the three listeners.
        if (photopop == null) {
            photopop = new PhotoPop(ManuscriptattributeActivity2.this, view);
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
                // A library pick returns with a result code equal to its request code, which is
                // what onActivityResult checks for.
                Intent intent = new Intent(ManuscriptattributeActivity2.this, PersonalPhotosActivity.class);
                intent.putExtra("ResourceType","1");
                startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
            }
        });

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // 打开照相机
        if ((REQUEST_CODE_SELECT_CAMERA == reqCode) && (RESULT_OK == resultCode)) {
            final String targetPicPath = pickFileUtil.onActivityResult(reqCode, resultCode, data);
            // 获取到图片路径时才添加
            if (!TextUtils.isEmpty(targetPicPath)) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setUrl(targetPicPath);
                photoInfoList.add(photoInfo);
                notifyImg();
                // The media-scanner broadcast makes the new camera file visible to gallery apps.
                File mFile = new File(targetPicPath);
                Uri uri = Uri.fromFile(mFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }

        if (REQUEST_CODE_SELECT_PHOTOS == reqCode && RESULT_OK == resultCode) {
            List<String> strings;
            // Each non-empty path is appended, and notifyImg runs once per appended path.
            strings = Matisse.obtainPathResult(data);
            if (strings.size()> 0) {
                for(String ss:strings){
                    if (!TextUtils.isEmpty(ss)){
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setUrl(ss);
                        photoInfoList.add(photoInfo);
                        notifyImg();
                    }
                }

            }
        }

        // 101 is the result code toNext sets before finishing; a screen launched with request code
        // 101 that returns it also closes this one.
        if (reqCode == 101 && resultCode == 101) {
            ManuscriptattributeActivity2.this.finish();
        }

        if(reqCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource){
            if(data!=null){
                if(data.hasExtra(Settings.intent_photobean_back)){
                    PhotoBean photoBean = (PhotoBean) data.getSerializableExtra(Settings.intent_photobean_back);
                    if(photoBean!=null){
                        // Only resources of type "1" become covers, and the library id is stored
                        // along with the URL.
                        if(photoBean.getResType().equals("1")){
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setUrl(photoBean.getResUrl());
                            photoInfo.setId(photoBean.getId());
                            photoInfoList.add(photoInfo);
                            notifyImg();
                        }

                    }
                }
            }
        }

        if(reqCode == Settings.intent_requestCode_chooseTime_Start && resultCode== RESULT_OK && data != null ){
            // fbTime keeps the raw calendar string, and only the displayed text is reformatted. A
            // value with milliseconds shows in sdf format without them; a value that fails to
            // parse is shown as returned.
            fbTime = data.getExtras().getString("starttime");
            String showTime = fbTime;
            try {
                Date date = sdfCalendar.parse(showTime);
                showTime = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvFbsj.setText(showTime);
        }

        if(reqCode == Settings.intent_requestCode_select_src && resultCode== RESULT_OK && data != null ){
            // The picker returns the whole list with its selection flags; a null result keeps the
            // current list.
            ArrayList<PriorityBean> result = (ArrayList<PriorityBean>) data.getSerializableExtra("result");
            if(result != null){
                srcList.clear();
                srcList.addAll(result);
            }
            // The first selected entry decides the source: id "4" shows etSrc for free text, and
            // any other id hides it. tvSrc shows the entry's label in both cases.
            for(int i = 0; i < srcList.size(); i++){
                PriorityBean bean = srcList.get(i);
                if(bean.isSeclected()){
                    srcSelected = bean;
                    break;
                }
            }
            if(srcSelected != null){
                tvSrc.setText(srcSelected.getPriority());
                if(srcSelected.getPriorityId().equals("4")){
                    etSrc.setVisibility(View.VISIBLE);
                }else {
                    etSrc.setVisibility(View.GONE);
                }
            }else {
                tvSrc.setText(null);
                etSrc.setVisibility(View.GONE);
            }
        }

        if(reqCode == Settings.intent_requestCode_select_channel && resultCode== RESULT_OK && data != null ){
            ArrayList<PriorityBean> result = (ArrayList<PriorityBean>) data.getSerializableExtra("result");
            if(result!=null){
                channelList.clear();
                channelList.addAll(result);
            }

            // Rebuilds the comma-joined label row the same way initChannel does, so clearing every
            // channel empties tvChannel and blocks saving.
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < channelList.size(); i++){
                PriorityBean bean = channelList.get(i);
                if(bean.isSeclected()){
                    if(sb.length() > 0){
                        sb.append(",");
                    }
                    sb.append(bean.getPriority());
                }
            }
            tvChannel.setText(sb.toString());
        }

        if(reqCode == Settings.intent_requestCode_select_score && resultCode== RESULT_OK && data != null ){
            ArrayList<PriorityBean> result = (ArrayList<PriorityBean>) data.getSerializableExtra("result");
            if(result != null){
                scoreList.clear();
                scoreList.addAll(result);
            }
            // Shows the first selected score's label; if nothing is selected, tvScore keeps its
            // previous text.
            for(int i = 0; i < scoreList.size(); i++){
                PriorityBean bean = scoreList.get(i);
                if(bean.isSeclected()){
                    tvScore.setText(bean.getPriority());
                    break;
                }
            }
        }
    }
    // 根据photoInfoList的数量刷新封面图显示
    private void notifyImg() {
        // Each count shows the filled slots plus one empty slot with the upload background; at
        // three photos no empty slot remains. Unused slots are INVISIBLE rather than GONE, so they
        // keep their layout space. A count above three matches no case and leaves the views
        // unchanged.
        int photos = photoInfoList.size();
        switch (photos) {
            case 0:
                ivUploadImg1.setImageResource(R.drawable.bg_upload);
                ivUploadCancel1.setVisibility(View.GONE);
                flUploadImg2.setVisibility(View.INVISIBLE);
                flUploadImg3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                loadImag(ivUploadImg1,photoInfoList.get(0).getUrl());
                ivUploadCancel1.setVisibility(View.VISIBLE);
                flUploadImg2.setVisibility(View.VISIBLE);
                ivUploadImg2.setImageResource(R.drawable.bg_upload);
                ivUploadCancel2.setVisibility(View.GONE);
                flUploadImg3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                loadImag(ivUploadImg1,photoInfoList.get(0).getUrl());
                ivUploadCancel1.setVisibility(View.VISIBLE);
                flUploadImg2.setVisibility(View.VISIBLE);
                loadImag(ivUploadImg2,photoInfoList.get(1).getUrl());
                ivUploadCancel2.setVisibility(View.VISIBLE);
                flUploadImg3.setVisibility(View.VISIBLE);
                ivUploadImg3.setImageResource(R.drawable.bg_upload);
                ivUploadCancel3.setVisibility(View.GONE);
                break;
            case 3:
                loadImag(ivUploadImg1,photoInfoList.get(0).getUrl());
                ivUploadCancel1.setVisibility(View.VISIBLE);
                flUploadImg2.setVisibility(View.VISIBLE);
                loadImag(ivUploadImg2,photoInfoList.get(1).getUrl());
                ivUploadCancel2.setVisibility(View.VISIBLE);
                flUploadImg3.setVisibility(View.VISIBLE);
                loadImag(ivUploadImg3,photoInfoList.get(2).getUrl());
                ivUploadCancel3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadImag(ImageView ivimg, String url) {
        // A null or empty URL leaves the view as it was. Strings starting with "http" load as
        // remote URLs, and anything else loads as a local file path; both are decoded as bitmaps
        // and rounded by GlideRoundTransform with 10.
        if (url != null && url.length() > 0) {
            RequestBuilder<Bitmap> builder;
            if (url.startsWith("http")) {
                builder = Glide.with(ManuscriptattributeActivity2.this).asBitmap().load(url);
            }else {
                builder = Glide.with(ManuscriptattributeActivity2.this).asBitmap().load(new File(url));
            }
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(ManuscriptattributeActivity2.this, 10));
            builder.apply(options).into(ivimg);
        }
    }

    private void initZhaiyao() {
        etZhaiyao = findViewById(R.id.et_zhaiyao);
        tvZhaiyao = findViewById(R.id.tv_zhaiyao);
        etZhaiyao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is for display only: past 255 characters the count turns red, so 300
                // characters show a red "300" followed by "/255". Nothing trims the text or blocks
                // saving.
                int length = editable.length();
                if(length > 255){
                    String colorStr = "<font color='#FF0000'>" + length + "" + "</font>";
                    tvZhaiyao.setText(Html.fromHtml(colorStr+"/255"));
                }else {
                    tvZhaiyao.setText(length+"/255");
                }
            }

        });

        etZhaiyao.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * 初始化 属性
     */
    private void initAttribute() {
        String channelPlugins = AppPreference.getUserPreference().getChannelPlugins();
        // Plugins come from the JSON list stored in the user preferences.
        List<LoginBean.ChannelPlugin> plugin = new Gson().fromJson(channelPlugins, new TypeToken<List<LoginBean.ChannelPlugin>>() {}.getType());
        // Every entry starts selected, so toNext saves "全部" (id "0") until a single plugin is
        // tapped.
        priorityList.add(new PriorityBean(0,"全部", "0",true));
        for(int i = 0; i < plugin.size(); i++){
            priorityList.add(new PriorityBean(0,plugin.get(i).getName(),plugin.get(i).getId(),true));
        }
        singleadapter = new SingleAdapter(this,priorityList);
        listView.setAdapter(singleadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriorityBean attribute = priorityList.get(position);
                if(attribute!=null){
                    // Tapping "全部" selects every entry; tapping any other entry leaves only that
                    // one selected.
                    if(position == 0){
                        for(PriorityBean bean : priorityList){
                            bean.setSeclected(true);
                        }
                    }else {
                        for(PriorityBean bean : priorityList){
                            bean.setSeclected(false);
                        }
                        attribute.setSeclected(true);
                    }
                    priorityId = attribute.getPriorityId();
                    singleadapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 查找控件并设置监听
     */
    private void findview() {
        // Both buttons route to onClick; the publish button is hidden without permission 7, while
        // the save button always shows.
        listView = findViewById(R.id.list_attribute);
        uploadBtnTv = findViewById(R.id.upload_post_btn_tv);
        uploadBtnTv.setOnClickListener(this);
        saveBtnTv = findViewById(R.id.upload_save_btn_tv);
        saveBtnTv.setOnClickListener(this);
        // 是否显示发布
        if(isHasPost){
            uploadBtnTv.setVisibility(View.VISIBLE);
        }else {
            uploadBtnTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        /**上传发布**/
        if (v.getId() == R.id.upload_post_btn_tv) {
            // The tapped button is disabled to block repeat taps; toNext re-enables both buttons
            // only when validation fails, because success finishes the screen.
            uploadBtnTv.setEnabled(false);
            toNext(Settings.Doc_Type_Post);

        } else if (v.getId() == R.id.upload_save_btn_tv) {
            saveBtnTv.setEnabled(false);
            toNext(Settings.Doc_Type_Save);
        }
    }

    private void toNext(int type) {

        // Both checks run before anything is changed, so a failed check leaves the Upload
        // untouched.
        if(TextUtils.isEmpty(tvChannel.getText())){
            ToastUtil.showToast(ManuscriptattributeActivity2.this,"栏目不能为空");
            uploadBtnTv.setEnabled(true);
            saveBtnTv.setEnabled(true);
            return;
        }
        if(photoInfoList.isEmpty()){
            ToastUtil.showToast(ManuscriptattributeActivity2.this,"封面图不能为空");
            uploadBtnTv.setEnabled(true);
            saveBtnTv.setEnabled(true);
            return;
        }

        // From here on, the Upload is marked as loading and its News JSON is decoded, filled from
        // the form and re-encoded.
        upload.setUploadState(Settings.LOADING);

        News news = new Gson().fromJson(upload.getNews(), News.class);

        // The first selected entry wins. When "全部" is chosen every entry is selected, and "全部"
        // (index 0) saves its id "0".
        for(int i = 0; i < priorityList.size(); i++){
            PriorityBean bean = priorityList.get(i);
            if(bean.isSeclected()){
                news.setChannelPluginId(bean.getPriorityId());
                break;
            }
        }

        // configChannelIds
        StringBuilder sb = new StringBuilder();
        // Saves the ids rather than the labels shown in tvChannel: selected ids "3" and "5" give
        // "3,5".
        for (int i = 0; i < channelList.size(); i++){
            PriorityBean priorityBean = channelList.get(i);
            if(priorityBean.isSeclected()){
                if(sb.length() > 0){
                    sb.append(",");
                }
                sb.append(priorityBean.getPriorityId());
            }
        }
        news.setConfigChannelIds(sb.toString());

        // subTitle
        news.setSubTitle(etZhaiyao.getText().toString());

        // recommended 是否推荐
        news.setRecommended(isTuijianChoosed);

        // updateTime 发布时间
        news.setUpdateTime(tvFbsj.getText().toString());

        // isLink 是否是链接
        String link = etLink.getText().toString();
        // Link mode needs both the toggle on and a non-empty URL; otherwise isLink is false and
        // forwardUrl is left as decoded.
        if(isLinkChoosed && !TextUtils.isEmpty(link)){
            news.setLink(true);
            news.setForwardUrl(link);
        }else {
            news.setLink(false);
        }

        // isCommments 是否开启评论
        news.setIsCommments(isCommonChoosed?1:0);

        // src 稿源
        if(etSrc.getVisibility() == View.GONE) {
            // A visible etSrc means the custom entry is selected, so the typed text replaces the
            // label. The author saved below is the login user name, while the reporter is the
            // editable field prefilled with the real name.
            news.setSource(tvSrc.getText().toString());
        }else {
            news.setSource(etSrc.getText().toString());
        }

        // author 作者
        news.setAuthor(AppPreference.getUserPreference().getUserName());

        // reporter 记者
        news.setReporter(etJizhe.getText().toString());

        // correspondent 通讯员
        news.setCorrespondent(etTxy.getText().toString());

        // level 确定分
        int selectedScore = -1;
        // The level is the selected score's index minus one, or empty when nothing or "空" is
        // selected: "待评级" (1) gives "0" and "F" (4) gives "3".
        for(int i = 0; i < scoreList.size(); i++){
            PriorityBean bean = scoreList.get(i);
            if(bean.isSeclected()){
                selectedScore = i;
                break;
            }
        }
        news.setLevel(selectedScore == -1||selectedScore==0?"":String.valueOf(selectedScore-1));

        // submitType records whether publish or save was tapped, as the decimal string of the
        // matching Doc_Type constant.
        news.setSubmitType(""+type);
        // An image manuscript keeps its own photos in photoInfo; the covers go there for the others.
        if (!Settings.NEWS_MEDIA_TYPE_IMAGE.equals(news.getMediaType())) news.setPhotoInfo(photoInfoList);
        upload.setNews(new Gson().toJson(news));
        // The record is stored before its upload task starts; the task is keyed by the upload id
        // as a string.
        UploadManager.getInstance(this).insertObject(upload);
        //启动上传
        UploadTaskManager.UploadTaskrequest(this, upload.getId() + "", upload).start();
        // 清除该类型的旧缓存
        List<CacheNews> cache = manager.queryNewsByType(news.getMediaType());
        // Only the first cached entry of this media type is deleted.
        if(cache!=null&&cache.size()!=0) {
            manager.deleteObject(cache.get(0));
        }
        // Returns result 101 with the launching intent, the same code this screen closes itself on
        // in onActivityResult.
        setResult(101, getIntent());
        finish();

    }
}
