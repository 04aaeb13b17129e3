/*
 * Android fragment for editing the settings of a live broadcast: its title, start and end times, a
 * live switch, a watermark switch and a list of member rows; it then sends them to the server as
 * JSON. getInstance stores the create flag and live bean as arguments, and onCreate reads them
 * back. onActivityCreated calls findview, which wires the views, fills them from the bean, and
 * either switches to submit mode or fetches the live detail to load members. The calendar and
 * member editor run as child activities whose results come back through onActivityResult, which
 * updates the time fields and the member list that the adapter shares. Saving validates the form
 * and then calls postData, which on success finishes the host activity and broadcasts a refresh.
 */
package net.pl.zp_cloud.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.AddLiveMemberActivity;
import net.pl.zp_cloud.activitys.CalendarActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.CreatLiveParam;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhiboSettingFragment extends Fragment implements View.OnClickListener {
    private TextView liveStartTimeTv;
    private TextView liveEndTimeTv;
    private SwitchCompat zhiBoSwitch;
    private SwitchCompat waterMarkSwitch;
    private EditText liveTitleEt;
    /**
     * The adapter is given this same list instance, so additions, replacements, row deletions and
     * the clear in getLiveDetail all act on one list; it must be mutated in place, never
     * reassigned.
     */
    private List<AddLiveMemberBean> liveMembersList = new ArrayList<>();
    private LiveMembersAdapter membersAdapter;
    /**
     * Both hint strings also serve as a marker: the labels start with them, and the click and save
     * code compare label text against them to tell whether a time was chosen.
     */
    private String hintStartTime = "请选择直播开始时间";
    private String hintEndTime = "请选择直播结束时间";
    /**
     * -1 means the next member result is appended; any other value is the index of the row whose
     * member is being replaced.
     */
    private int positionEdit = -1;
    /**
     * Used both to parse label text and to reformat picker results; postData later turns the space
     * in this pattern into a "T" for the server.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean isCreated;//是否创建直播
    private LiveBean liveBean;//直播实体类
    private Context context;
    /**
     * Hold the raw strings from the bean or the calendar result, while the labels show the
     * sdf-reformatted text; postData sends these fields, not the label text.
     */
    private String startTime, endTime;//开始和结束时间
    private OnShowVelnelinListener onShowVelnelinListener;//显示永派平台的回调

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhibo_setting, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts and for the refresh broadcast, which may run from a network callback
        // after the fragment is no longer attached.
        context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments isCreated stays false and liveBean stays null, so findview neither
        // fills the form nor fetches detail.
        if (getArguments() != null) {
            isCreated = getArguments().getBoolean("isCreated", false);
            liveBean = (LiveBean) getArguments().getSerializable(Settings.intent_live_detail);
        }
    }

    public static ZhiboSettingFragment getInstance(boolean isCreated, LiveBean liveBean) {
        ZhiboSettingFragment settingFragment = new ZhiboSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreated", isCreated);
        bundle.putSerializable(Settings.intent_live_detail, liveBean);
        settingFragment.setArguments(bundle);
        return settingFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because getView() is only non-null
        // once onCreateView has returned.
        findview();
    }

    private void findview() {
        zhiBoSwitch = getView().findViewById(R.id.zhibo_switch);
        waterMarkSwitch = getView().findViewById(R.id.waterMark_switch);
        // Both switches only show a toast; their checked state matters only when postData reads
        // it.
        zhiBoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(context, "打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
        waterMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(context, "打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });

        liveTitleEt = getView().findViewById(R.id.live_title);
        RelativeLayout choose_timeStart = getView().findViewById(R.id.live_time_choose_start);
        choose_timeStart.setOnClickListener(this);
        liveStartTimeTv = getView().findViewById(R.id.live_starttime);
        // Starting with the hint text marks the time as unset for the later checks.
        liveStartTimeTv.setText(hintStartTime);
        RelativeLayout choose_timeEnd = getView().findViewById(R.id.live_time_choose_end);
        choose_timeEnd.setOnClickListener(this);
        liveEndTimeTv = getView().findViewById(R.id.live_endtime);
        liveEndTimeTv.setText(hintEndTime);
        TextView tv_save = getView().findViewById(R.id.save_tv);
        tv_save.setOnClickListener(this);
        TextView tv_zhibo = getView().findViewById(R.id.ready_push);
        // Rounded white background with a one-pixel gray stroke, built in code for the ready
        // button.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8);
        drawable.setStroke(1, ContextCompat.getColor(getActivity(), R.color.color_gray_c));
        tv_zhibo.setBackground(drawable);
        tv_zhibo.setOnClickListener(this);
        ListViewNew listView = getView().findViewById(R.id.live_members_listview);
        membersAdapter = new LiveMembersAdapter(liveMembersList);
        listView.setAdapter(membersAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the member
                // object held in liveMembersList itself.
                AddLiveMemberBean memberBean = (AddLiveMemberBean) parent.getItemAtPosition(position);
                if (memberBean != null) {
                    // Remembers which row is being edited so the returned member can replace it;
                    // it is reset to -1 once a member result comes back or the add button is
                    // tapped.
                    positionEdit = position;
                    Intent intent = new Intent(getActivity(), AddLiveMemberActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Settings.intent_choose_live_member, memberBean);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_addLiveMember);
                }
            }
        });
        getView().findViewById(R.id.add_live_member).setOnClickListener(this);

        //填充数据
        if (liveBean != null) {
            // Labels here show the bean's strings as given, whereas picker results are reparsed
            // and reformatted through sdf first.
            liveTitleEt.setText(liveBean.getTitle());
            liveStartTimeTv.setText(liveBean.getStartTimeString());
            liveEndTimeTv.setText(liveBean.getEndTimeString());
            startTime = liveBean.getStartTimeString();
            endTime = liveBean.getEndTimeString();
        }

        //创建直播时显示提交并隐藏准备直播按钮，否则调用接口获取直播详情（成员列表）
        if (isCreated) {
            tv_save.setText("提交");
            tv_zhibo.setVisibility(View.GONE);
        } else if (liveBean != null) {
            // Members are not prefilled from the passed bean; they arrive only through this detail
            // request.
            getLiveDetail();
        }
    }

    //提交直播
    private void postData(String liveTitle) {
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        // Each member is rebuilt from just its user id, location and mission, so only those values
        // reach the request body.
        List<AddLiveMemberBean> listTemp = new ArrayList<>();
        for (AddLiveMemberBean item : liveMembersList) {
            listTemp.add(new AddLiveMemberBean(item.getUserId(), item.getLocation(), item.getMission()));
        }
        CreatLiveParam liveParam = new CreatLiveParam();
        // The id is included only when a bean was passed in, whatever the create flag says.
        if (liveBean != null) {
            liveParam.setId(liveBean.getId());
        }
        liveParam.setTitle(liveTitle);
        // Both switches are sent as the strings "1" or "0", not as booleans.
        liveParam.setState(zhiBoSwitch.isChecked() ? "1" : "0");
        // A time such as "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss" before it is sent.
        liveParam.setStartTime(startTime.replace(" ", "T"));
        liveParam.setEndTime(endTime.replace(" ", "T"));
        liveParam.setShowWaterMark(waterMarkSwitch.isChecked() ? "1" : "0");
        liveParam.setUserInfos(listTemp);
        String json = new Gson().toJson(liveParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        // The stored user token goes as the first argument, separately from the JSON body.
        Call<SimpleBean> call = service.postAddLive(AppPreference.getUserPreference().getToken(), body);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    if (bean != null) {
                        // Code 0 is the only success value; any other code shows the server
                        // message and leaves the screen open.
                        if (bean.getCode() == 0) {
                            // The host activity receives the save request code as its result code,
                            // so its caller has to compare against that constant. A user who left
                            // before the answer has no activity left to finish.
                            if (getActivity() != null) {
                                getActivity().setResult(Settings.intent_requestCode_SaveLiveDetail);
                                getActivity().finish();
                            }
                            // A receiver registered for this action string is told to reload its
                            // data; the broadcast uses the saved context, so it is sent even when
                            // the activity is gone.
                            Intent intent = new Intent("android.intent.action.GrgjFragment");
                            intent.putExtra(Settings.intent_refresh_data, true);
                            context.sendBroadcast(intent);
                        } else {
                            PLToastUtils.showShort(bean.getMsg());
                        }
                    }
                } else {
                    // An HTTP error body is parsed as a SimpleBean; code 11 starts a token
                    // refresh, but the save itself is not retried.
                    try {
                        String errorStr = response.errorBody().string();
                        SimpleBean bean = new Gson().fromJson(errorStr, SimpleBean.class);
                        if (bean != null && bean.getCode() == 11) {
                            RefreshToken.getInstance(getActivity()).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored: no toast and no retry.
            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
            }
        });
    }

    //获取直播详情
    private void getLiveDetail() {
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        // Requires liveBean to be non-null, which findview checks before calling this.
        Call<BaseBean<LiveBean>> call = service.getLiveDetail(AppPreference.getUserPreference().getToken(), liveBean.getId());
        call.enqueue(new Callback<BaseBean<LiveBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LiveBean>> call, Response<BaseBean<LiveBean>> response) {
                // The list is emptied before the reply is checked, so an unsuccessful reply leaves
                // no members shown.
                liveMembersList.clear();
                membersAdapter.notifyDataSetChanged();
                if (response.isSuccessful()) {
                    BaseBean<LiveBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        // This local variable hides the field, so the field keeps the bean passed
                        // in, and the ready button still forwards that one.
                        LiveBean liveBean = baseBean.getData();
                        if (liveBean != null) {
                            List<AddLiveMemberBean> memberBeans = liveBean.getUserInfos();
                            if (memberBeans != null && memberBeans.size() != 0) {
                                liveMembersList.addAll(memberBeans);
                                membersAdapter.notifyDataSetChanged();
                            }
                        }
                        //如果有永派链接，就显示永派链接
                        boolean isShow = liveBean != null && !TextUtils.isEmpty(liveBean.getVelnelinUrl());
                        if (onShowVelnelinListener != null) {
                            onShowVelnelinListener.onShow(isShow);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LiveBean>> call, Throwable t) {
            }
        });
    }

    /**
     * Shows member names over the fragment's own list and lets a row delete its member directly.
     */
    private class LiveMembersAdapter extends BaseAdapter {
        private List<AddLiveMemberBean> list = new ArrayList<>();

        public LiveMembersAdapter(List<AddLiveMemberBean> newList) {
            super();
            // Replaces the empty list from the initializer with the caller's list, so the adapter
            // reads and deletes on the fragment's list.
            this.list = newList;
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
            // Row ids are just positions, so they change when a row above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a recycled row keeps its looked-up views in its tag, and
            // only new rows inflate the layout.
            Holder holder = null;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            }
            if (holder == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_live_members, null);
                holder.memberNameTv = convertView.findViewById(R.id.item_live_member_name);
                holder.deleteIv = convertView.findViewById(R.id.item_live_member_delete);
                convertView.setTag(holder);
            }

            holder.memberNameTv.setText(list.get(position).getUserName());
            // The listener is set again on every bind so the captured position matches the row
            // shown; after a removal the later rows shift up and notifyDataSetChanged rebinds them
            // with new positions.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class Holder {
            ImageView deleteIv;
            TextView memberNameTv;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_time_choose_start:
                // The calendar gets the picker type and the current times in epoch milliseconds,
                // with 0 meaning no time chosen yet.
                Intent intentCan = new Intent(getActivity(), CalendarActivity.class);
                intentCan.putExtra("Choose_Time_Type", Settings.Choose_Time_Start);
                String starttime1 = liveStartTimeTv.getText().toString().trim();
                String endtime1 = liveEndTimeTv.getText().toString().trim();
                try {
                    // If parsing the start text throws, the end extra is never added, yet the
                    // calendar still opens because the launch comes after the catch.
                    if (starttime1 != null && starttime1.length() != 0 && !starttime1.equals(hintStartTime)) {//不为空就取出来
                        Date date = sdf.parse(starttime1);
                        intentCan.putExtra("startTime", date.getTime());
                    } else {
                        intentCan.putExtra("startTime", 0);
                    }

                    if (endtime1 != null && endtime1.length() != 0 && !endtime1.equals(hintEndTime)) {
                        Date date = sdf.parse(endtime1);
                        intentCan.putExtra("endTime", date.getTime());
                    } else {
                        intentCan.putExtra("endTime", 0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intentCan, Settings.intent_requestCode_chooseTime_Start);
                break;
            case R.id.live_time_choose_end:
                // Same as the start case but with the end picker type and request code.
                Intent intentCan2 = new Intent(getActivity(), CalendarActivity.class);
                intentCan2.putExtra("Choose_Time_Type", Settings.Choose_Time_End);
                String starttime2 = liveStartTimeTv.getText().toString().trim();
                String endtime2 = liveEndTimeTv.getText().toString().trim();
                try {
                    if (starttime2 != null && starttime2.length() != 0 && !starttime2.equals(hintStartTime)) {//不为空就取出来
                        Date date = sdf.parse(starttime2);
                        intentCan2.putExtra("startTime", date.getTime());
                    } else {
                        intentCan2.putExtra("startTime", 0);
                    }
                    if (endtime2 != null && endtime2.length() != 0 && !endtime2.equals(hintEndTime)) {
                        Date date = sdf.parse(endtime2);
                        intentCan2.putExtra("endTime", date.getTime());
                    } else {
                        intentCan2.putExtra("endTime", 0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intentCan2, Settings.intent_requestCode_chooseTime_End);
                break;
            case R.id.add_live_member:
                // A member added here is appended, whatever row was tapped before.
                positionEdit = -1;
                Intent intent = new Intent(getActivity(), AddLiveMemberActivity.class);
                startActivityForResult(intent, Settings.intent_requestCode_addLiveMember);
                break;
            case R.id.save_tv:
                // Checks run in order and stop at the first failure: title, start hint, end hint,
                // then at least one member.
                String liveTitle = liveTitleEt.getText().toString().trim();
                String starttime = liveStartTimeTv.getText().toString().trim();
                String endtime = liveEndTimeTv.getText().toString().trim();
                try {
                    // 时间格式不正确时不做任何提交
                    sdf.parse(starttime).getTime();
                    sdf.parse(endtime).getTime();
                    if (liveTitle == null || liveTitle.length() == 0) {
                        PLToastUtils.showShort("请输入标题");
                    } else if ((starttime == null || starttime.length() == 0) || starttime.equals(hintStartTime)) {
                        PLToastUtils.showShort(hintStartTime);
                    } else if ((endtime == null || endtime.length() == 0) || endtime.equals(hintEndTime)) {
                        PLToastUtils.showShort(hintEndTime);
                    } else if (liveMembersList == null || liveMembersList.size() == 0) {
                        PLToastUtils.showShort("请添加直播员");
                    } else {
                        postData(liveTitle);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ready_push:
                // Passes the bean from the arguments, not the one fetched in getLiveDetail.
                Intent intent1 = new Intent(getActivity(), LiveReadyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member editor signals success by returning the request code itself as its result
        // code, not RESULT_OK.
        if (requestCode == Settings.intent_requestCode_addLiveMember && resultCode == Settings.intent_requestCode_addLiveMember) {
            if (data != null) {
                if (data.hasExtra(Settings.intent_choose_live_member)) {
                    AddLiveMemberBean liveMemberBean = (AddLiveMemberBean) data.getSerializableExtra(Settings.intent_choose_live_member);
                    //判断成员是否已存在
                    boolean isExist = false;
                    for (int i = 0; i < liveMembersList.size(); i++) {
                        if (liveMembersList.get(i).getUserId().equals(liveMemberBean.getUserId())) {
                            if (positionEdit != -1 && positionEdit == i) {
                            } else {
                                PLToastUtils.showShort("不能重复添加同一个直播员");
                                isExist = true;
                                break;
                            }
                        }
                    }
                    //不存在就添加，存在已修改就set
                    if (!isExist) {
                        if (positionEdit != -1) {
                            liveMembersList.set(positionEdit, liveMemberBean);
                        } else {
                            liveMembersList.add(liveMemberBean);
                        }
                    }
                }
                membersAdapter.notifyDataSetChanged();
            }
            // Reset on every member result, including one with no data, so a later add never
            // overwrites a stale row.
            positionEdit = -1;
        }
        if (requestCode == Settings.intent_requestCode_chooseTime_Start && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // The raw picker string is stored before parsing, so if it does not parse,
                // startTime changes while the label keeps its old text.
                startTime = extras.getString("starttime");
                try {
                    Date date = sdf.parse(startTime);
                    liveStartTimeTv.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == Settings.intent_requestCode_chooseTime_End && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // Same handling as the start time, for the "endtime" extra and the end label.
                endTime = extras.getString("endtime");
                try {
                    Date date = sdf.parse(endTime);
                    liveEndTimeTv.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //显示永派
    public interface OnShowVelnelinListener {
        /**
         * Called only after a detail reply with code 0, with true when the live has a non-empty
         * Velnelin URL.
         */
        void onShow(boolean isShow);
    }

    /**
     * Must be set before the detail reply arrives; a reply that comes while this is null is not
     * reported later.
     */
    public void setOnShowVelnelinListener(OnShowVelnelinListener onShowVelnelinListener) {
        this.onShowVelnelinListener = onShowVelnelinListener;
    }

}
