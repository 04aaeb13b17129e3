/*
 * Collects publishing attributes for an upload passed in as the serialized "uploadNews" extra,
 * then writes them into the upload's News JSON and hands it to the upload queue. The attributes
 * are a priority from a single-choice list, target systems and a publish type from an expandable
 * list adapter, and an address. onCreate must parse the user's permission codes before findview
 * runs, because findview reads those flags to show or hide the post and submit buttons. The
 * address comes from a one-shot AMap fix started in initLocation; it can be replaced by a pick
 * from LocationSelectActivity through onActivityResult, or cleared with the cancel icon. Each of
 * the three action buttons ends in toNext, which saves the upload, starts it, drops a cached draft
 * and finishes with result 101.
 */
package net.pl.zp_cloud.activitys;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.location.LocationSelectActivity;
import net.pl.zp_cloud.adapters.ExpandableListAdapter;
import net.pl.zp_cloud.adapters.SingleAdapter;
import net.pl.zp_cloud.bean.ChildSystem;
import net.pl.zp_cloud.bean.PriorityBean;
import net.pl.zp_cloud.bean.TabEntity;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;

public class ManuscriptattributeActivity extends BaseActivity implements View.OnClickListener {

    private SingleAdapter singleadapter;
    private ExpandableListAdapter expandadapter;
    private ListView listView;
    private ExpandableListView expand_list;
    private List<TabEntity> tabentitylist = new ArrayList<>();
    private TextView text_address,uploadBtnTv,submitBtnTv,saveBtnTv;
    private ImageView img_caccel;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String mPublishType;
    /**
     * Starts at "2" to match the row that initData builds with selected set to true; the click
     * listener overwrites it with the tapped row's id.
     */
    private String priorityId = "2";// 时效性中, the option shown selected
    /**
     * Only a starting value; initData replaces it with the adapter's initSelectedSystem before any
     * click can happen.
     */
    private String mSelectedSystem = ";";
    /**
     * Set only from the picker result, or reset to 0 by the cancel icon; the AMap fix does not
     * fill them, so before a pick the picker opens with 0,0.
     */
    private double latitude,longitude;
    private String location = "";
    private Upload upload;
    private CacheNewsManager manager;
    /**
     * Both flags are derived from permission codes in onCreate and must be set before findview,
     * which reads them once to decide button visibility.
     */
    private boolean isHasSubmit = false;
    private boolean isHasPost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manu_attribute);
        mImmersionBar.titleBar(R.id.toolbar).init();

        manager = new CacheNewsManager(this);

        // The stored permission string is parsed as a JSON array of integers; a null result or an
        // empty list leaves both flags false, which hides the post and submit buttons.
        List<Integer> peremissons = new Gson().fromJson(AppPreference.getUserPreference().getUserPermisson(), new TypeToken<List<Integer>>(){}.getType());
        if (peremissons != null && peremissons.size() != 0){
            for (int i=0; i<peremissons.size(); i++){
                // Code 7 reveals the post button and code 6 the submit button; duplicates do no
                // harm because each match only sets the flag to true.
                if (peremissons.get(i) == 7){
                    isHasPost = true;
                }

                if (peremissons.get(i) == 6){
                    isHasSubmit = true;
                }
            }
        }

        // Order matters: views must exist before initData attaches adapters and before the
        // location listener writes to text_address.
        findview();
        getIntentData();
        initData();
        initLocation();
    }

    public void getIntentData(){
        // Read once here; toNext uses this object for the id, the News JSON and the state it
        // updates.
        upload = (Upload) getIntent().getSerializableExtra("uploadNews");
    }

    private void initData() {
        final ArrayList<PriorityBean> priorityList = new ArrayList<>();
        // Priority ids are "1", "2" and "4", kept as strings and written to News unchanged; the
        // middle row starts selected.
        priorityList.add(new PriorityBean(R.mipmap.img_point_orange, "时效性强", "1", false));
        priorityList.add(new PriorityBean(R.mipmap.img_point_yellow, "时效性中", "2", true));
        priorityList.add(new PriorityBean(R.mipmap.img_point_green, "时效性弱", "4", false));
        addInfo("共享");
        addInfo("新媒体","样例客户端","样例门户");
        addInfo("纸媒");

        singleadapter = new SingleAdapter(this, priorityList);
        listView.setAdapter(singleadapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PriorityBean listItem = (PriorityBean) parent.getItemAtPosition(position);
                if (listItem != null) {
                    // Single choice: every row is cleared and then only the tapped one is marked,
                    // so tapping the third row leaves one selection and sets priorityId to "4".
                    for (PriorityBean bean : priorityList){
                        bean.setSeclected(false);
                    }
                    listItem.setSeclected(true);
                    priorityId=listItem.getPriorityId();
                    singleadapter.notifyDataSetChanged();
                }
            }


        });

        expandadapter = new ExpandableListAdapter(this);
        // Seeds both values from the adapter, so submitting without touching the list still sends
        // the adapter's defaults.
        mSelectedSystem = expandadapter.initSelectedSystem();
        mPublishType = expandadapter.initPublishType();

        expandadapter.setOpenGroupListener((new ExpandableListAdapter.OpenGroupListener() {
            @Override
            public void OpenGroup(int position, List<ChildSystem> list, String clickChild, String selectedIds) {
                mPublishType = clickChild;
                mSelectedSystem = selectedIds;
                // The entry is looked up with the same position that serves as a group index. An
                // id of "1" collapses every group and resets the adapter's selection through
                // initial(); any other id expands only that group and collapses the rest.
                if (list.get(position).getId().equals("1")){
                    int count = expand_list.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++) {
                        expand_list.collapseGroup(i);
                    }
                    expandadapter.initial();

                } else {
                    int count = expand_list.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (position == i){
                            expand_list.expandGroup(i);
                        }else {
                            expand_list.collapseGroup(i);
                        }
                    }
                }

            }
        }));

        expand_list.setAdapter(expandadapter);

        expandadapter.setOnClickChildListener(new ExpandableListAdapter.OnClickChildListener() {
            @Override
            public void OnClick(int position,String clickchild) {
                // A child tap replaces the selected-system string with whatever the adapter
                // passes; mPublishType stays as OpenGroup last set it.
                mSelectedSystem = clickchild;
            }
        });

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initLocation(){
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // With the option from getDefaultOption this requests a single fix; the listener stops the
        // client after a successful one.
        locationClient.startLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                //解析定位结果
                if (aMapLocation.getErrorCode() == 0) {
                    // The shown address joins province, city, district and street with no
                    // separators; only this string is kept, not the coordinates.
                    String address = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
                    text_address.setText(address);
                    locationClient.stopLocation();
                    location = address;
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    text_address.setText("定位失败,请重新获取定位");
                    // On an error code the address is cleared, so toNext sends an empty location
                    // rather than a stale one.
                    location = "";
                }
            }
        }
    };

    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        // One-shot mode that prefers the latest fix, with reverse geocoding on so the address
        // parts are filled, a 20000 ms network timeout and cached fixes allowed.
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setHttpTimeOut(20000);//设置网络请求超时时间
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * Builds one group with its children, all marked selected, and appends it to tabentitylist;
     * passing no children gives a group with an empty child list.
     */
    private void addInfo(String parentinfo, String... cinfo) {
        TabEntity tabentity = new TabEntity();
        tabentity.setName(parentinfo);
        tabentity.setSelected(true);
        List<TabEntity.TabChildEntity> tab_entity_list = new ArrayList<>();
        for (int i = 0; i < cinfo.length; i++) {
            TabEntity.TabChildEntity childtabentity = new TabEntity.TabChildEntity();
            childtabentity.setName(cinfo[i]);
            childtabentity.setSelected(true);
            tab_entity_list.add(childtabentity);
        }
        tabentity.setChilds(tab_entity_list);
        tabentitylist.add(tabentity);
    }

    private void findview() {
        listView = findViewById(R.id.list_attribute);

        expand_list = findViewById(R.id.expand_list);

        text_address = findViewById(R.id.text_address);
        img_caccel = findViewById(R.id.img_cancel);

        text_address.setOnClickListener(this);
        img_caccel.setOnClickListener(this);

        uploadBtnTv = findViewById(R.id.upload_post_btn_tv);
        uploadBtnTv.setOnClickListener(this);
        submitBtnTv = findViewById(R.id.upload_submit_btn_tv);
        submitBtnTv.setOnClickListener(this);
        saveBtnTv = findViewById(R.id.upload_save_btn_tv);
        saveBtnTv.setOnClickListener(this);

        if (isHasPost){
            uploadBtnTv.setVisibility(View.VISIBLE);
        }else {
            uploadBtnTv.setVisibility(View.GONE);
        }

        if (isHasSubmit){
            submitBtnTv.setVisibility(View.VISIBLE);
        }else {
            submitBtnTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_address){
            // The picker opens only after fine location permission is granted; on denial nothing
            // happens and the address stays as it is.
            PLPermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(new PLPermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    Intent intent = new Intent(ManuscriptattributeActivity.this, LocationSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_Location);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                }
            }).request();
        }else if (v.getId() == R.id.img_cancel){
            // Resets the address to the prompt text and zeros the coordinates, hiding the icon
            // until a new pick shows it again.
            text_address.setText("获取定位");
            location = "";
            latitude = 0;
            longitude = 0;
            img_caccel.setVisibility(View.GONE);
        }else if (v.getId() == R.id.upload_post_btn_tv) {
            // Each action button is disabled before toNext, so a second tap cannot queue the same
            // upload again before finish takes effect.
            uploadBtnTv.setEnabled(false);
            toNext(Settings.Doc_Type_Post);
        }else if (v.getId() == R.id.upload_submit_btn_tv){
            submitBtnTv.setEnabled(false);
            toNext(Settings.Doc_Type_Submit);
        }else if (v.getId() == R.id.upload_save_btn_tv){
            saveBtnTv.setEnabled(false);
            toNext(Settings.Doc_Type_Save);
        }
    }

    private void toNext(int type) {
        upload.setUploadState(Settings.LOADING);
        // The News makes a round trip through JSON. It is parsed from the upload, given the
        // systems, publish type, priority, submit type as a decimal string and location, then
        // serialized back before saving.
        News news = new Gson().fromJson(upload.getNews(), News.class);
        news.setSelectedSystem(mSelectedSystem);
        news.setPublishType(mPublishType);
        news.setPriority(priorityId);
        news.setSubmitType(type+"");
        news.setLocation(location);
        upload.setNews(new Gson().toJson(news));

        // Saving comes before starting the task, so the stored record already carries the LOADING
        // state and the new attributes; the task is keyed by the upload id as a string.
        UploadManager.getInstance(this).insertObject(upload);

        UploadTaskManager.UploadTaskrequest(this, upload.getId()+"", upload).start();

        // Only the first cached draft of the same media type is deleted; if none exists, nothing
        // is removed.
        List<CacheNews> list = manager.queryNewsByType(news.getMediaType());
        if(list != null && list.size() != 0) {
            manager.deleteObject(list.get(0));
        }

        // Returns result code 101 with the original intent so the caller can react to a finished
        // submission.
        ManuscriptattributeActivity.this.setResult(101, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals success with result code 2, and its coordinates default to 0 if the
        // extras are missing. The address becomes both the shown text and the value that toNext
        // sends.
        if (requestCode == Settings.intent_requestCode_Location && resultCode == 2){
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getStringExtra("address");
            location = address;
            text_address.setText(address);
            img_caccel.setVisibility(View.VISIBLE);
        }
    }
}
