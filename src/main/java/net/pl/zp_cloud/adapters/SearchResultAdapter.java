/*
 * Shows mixed search hits in item_search_result rows, each with a title and a rounded type label,
 * and makes each row open a screen for its hit. getView reads the hit's type code and parses its
 * data with Gson into GrgjBean, LiveBean, OrgUserBean or OrgBean. It then sets the title and a
 * click listener from that bean, installing the listener on the row view itself at bind time.
 * Detail screens receive the parsed bean as a Serializable extra.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.PersonMessageActivity;
import net.pl.zp_cloud.activitys.UserTxlChildActivity;
import net.pl.zp_cloud.activitys.UserTxlOrgActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve colors and start every detail screen from the click listeners.
     */
    private Context context;
    /**
     * Set to the caller's list in the constructor and read directly by getCount, getItem and
     * getView, so changes to that list appear once the adapter is notified.
     */
    private List<SearchResultBean> list = new ArrayList<>();

    public SearchResultAdapter(Context context, List<SearchResultBean> list) {
        super();
        this.context = context;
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
    public View getView(int position, View view, ViewGroup parent) {


        Holder tag;

        // Only views that carry this adapter's Holder tag are reused; others are inflated fresh.
        if (view == null || view.getTag() == null) {
            tag = new Holder();
            view = View.inflate(context, R.layout.item_search_result, null);
            tag.title = view.findViewById(R.id.item_title);
            tag.typeTv = view.findViewById(R.id.item_type);
            // Tagging lets the next bind of this view skip inflation and the view lookups.
            view.setTag(tag);
        } else {
            tag = (Holder) view.getTag();
        }


        SearchResultBean bean = list.get(position);
        //圆角背景
        GradientDrawable selectDrawable = new GradientDrawable();
        selectDrawable.setCornerRadius(90);// 设置圆角像素值
        selectDrawable.setColor(ContextCompat.getColor(context, R.color.color_app));
        tag.typeTv.setBackground(selectDrawable);

        // For a null hit nothing below runs, so the row keeps whatever title, label and listener
        // it was last bound with.
        if (bean != null) {
            Gson gson = new Gson();
            // The hit's data is turned into text with toString, and that text is parsed as JSON
            // for each type. Malformed JSON makes Gson throw JsonSyntaxException, which nothing
            // here catches.
            String json = bean.getData().toString();
            // 关键词类型  1：稿件；2：直播；3：联系人：4：部门
            switch (bean.getType()) {
                case "1"://稿件
                    tag.typeTv.setText("稿件");
                    // If Gson yields null, the title is left unchanged and the click does nothing.
                    final GrgjBean grgjBean = gson.fromJson(json, GrgjBean.class);
                    if (grgjBean != null) {
                        tag.title.setText(grgjBean.getTitle());
                    }
                    // The listener is replaced on every bind and captures this row's bean, so a
                    // recycled view opens the item it now shows. The bean is passed both as an id
                    // extra and as a Serializable in the bundle; an unparsed one opens nothing.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (grgjBean != null) {
                                Intent intent = new Intent(context, NewsDetailActivity.class);
                                intent.putExtra("news_id",grgjBean.getId());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("news_intent", grgjBean);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });
                    break;
                case "2"://直播
                    tag.typeTv.setText("直播");

                    // A null LiveBean leaves the title as it was, and its click returns at once.
                    final LiveBean liveBean = gson.fromJson(json, LiveBean.class);
                    if (liveBean != null) {
                        tag.title.setText(liveBean.getTitle());
                    }

                    // Where a live item leads depends on whether the current user created it, on
                    // its type (0 video, 1 image-text) and on its state. An unparsed one opens
                    // nothing.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (liveBean == null) {
                                return;
                            }

                            // 《《创建者自己》》
                            if (liveBean.getCreatorId().equals(AppPreference.getUserPreference().getUserId())) {

                                // 视频直播
                                if (liveBean.getType() == 0) {

                                    // For the creator, a finished video opens LiveCreateActivity
                                    // with fromAddress, a started one opens LiveReadyActivity and
                                    // a not-started one opens ZhiboSettingActivity. A state that
                                    // matches none of these three constants opens nothing.
                                    if (liveBean.getState() == Settings.Live_State_Finished) {
                                        LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                                        // 还未开始,预告页
                                    } else if (liveBean.getState() == Settings.Live_State_Started) {
                                        // LiveReadyActivity, ZhiboSettingActivity and
                                        // ImageTextLiveActivity all receive the LiveBean under
                                        // Settings.intent_live_detail, while LiveCreateActivity
                                        // gets it through its own static starter.
                                        Intent intent = new Intent(context, LiveReadyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    } else if (liveBean.getState() == Settings.Live_State_NotStarted) {
                                        Intent intent = new Intent(context, ZhiboSettingActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                    // 图文直播
                                } else if (liveBean.getType() == 1) {
                                    // An image-text live opens ImageTextLiveActivity in every
                                    // state except finished. A finished one opens nothing, for the
                                    // creator and for others alike.
                                    if (liveBean.getState() != Settings.Live_State_Finished) {
                                        Intent intent = new Intent(context, ImageTextLiveActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }

                                // 《《不是创建者》》
                            } else {

                                // 视频直播
                                if (liveBean.getType() == 0) {
                                    if (liveBean.getState() == Settings.Live_State_Finished) {
                                        LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                                    } else {
                                        Intent intent = new Intent(context, LiveReadyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                    // 图文直播
                                } else if (liveBean.getType() == 1) {
                                    if (liveBean.getState() != Settings.Live_State_Finished) {
                                        Intent intent = new Intent(context, ImageTextLiveActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "3"://联系人
                    tag.typeTv.setText("联系人");
                    // A parsed contact opens PersonMessageActivity with the OrgUserBean under
                    // Settings.intent_org_detail. An unparsed one leaves the title unchanged and
                    // opens nothing.
                    final OrgUserBean orgUserBean = gson.fromJson(json, OrgUserBean.class);
                    if (orgUserBean != null) {
                        tag.title.setText(orgUserBean.getName());
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orgUserBean != null) {
                                Intent intent = new Intent(context, PersonMessageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });
                    break;
                case "4"://部门
                    tag.typeTv.setText("部门");
                    // isParent chooses between two screens: true opens UserTxlOrgActivity and
                    // false opens UserTxlChildActivity. Both receive the OrgBean under
                    // Settings.intent_org_bean, and an unparsed department opens nothing.
                    final OrgBean orgBean = gson.fromJson(json, OrgBean.class);
                    if (orgBean != null) {
                        tag.title.setText(orgBean.getName());
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (orgBean != null) {
                                if (orgBean.isParent()) {
                                    //表示这是一级部门
                                    Intent intent = new Intent(context, UserTxlOrgActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(Settings.intent_org_bean, orgBean);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else {
                                    //表示这是二级部门
                                    Intent intent = new Intent(context, UserTxlChildActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(Settings.intent_org_bean, orgBean);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                    break;
                default:
                    // An unknown code only clears the label, leaving the title and click listener
                    // from the row's previous binding.
                    tag.typeTv.setText("");
                    break;
            }

        }


        // The same view is returned whether it was inflated or reused, with its listener replaced
        // for the four known types.
        return view;

    }


    private class Holder {

        private TextView title;
        private TextView typeTv;
    }

}
