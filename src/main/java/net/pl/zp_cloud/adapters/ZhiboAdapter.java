/*
 * Shows the live broadcast list with two row layouts. Rows whose creatorId matches the logged-in
 * user's id (view type 0) show only the title. All other rows (view type 1) show a rounded
 * thumbnail, a video or image-text label, the mission, start time and location, greyed out once
 * the broadcast is finished. Tapping a row picks the next screen from the view type, the
 * LiveBean's type and its state, and passes the LiveBean as a Serializable extra under
 * Settings.intent_live_detail. Only the user's own not-started video broadcasts are opened for a
 * result, which is why an Activity is held.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.utils.GlideRoundTransform;

/**
 * 直播列表
 */

public class ZhiboAdapter extends BaseAdapter {
    private List<LiveBean> dataList = new ArrayList<>();
    /**
     * An Activity rather than a plain Context, because startActivityForResult is called on it in
     * the click handler.
     */
    private Activity context;

    public ZhiboAdapter(List<LiveBean> dataList, Activity context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView keeps a separate recycle pool for each of the two view types, so a convertView
     * handed to getView always has the layout of that position's type. The holder cast below
     * relies on this.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getCreatorId must not be null, since equals is called on it. Type 0 means the current
        // user created the broadcast; type 1 covers everything else.
        if (dataList.get(position).getCreatorId().equals(AppPreference.getUserPreference().getUserId()))
            return 0;
        else
            return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Computed once per bind, then captured by the click listener so routing uses the same
        // type as the layout.
        final int typeView = getItemViewType(position);
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            // A type 0 holder fills only title, and its other fields stay null. The type 0
            // branches below therefore touch nothing but title.
            if (typeView == 0) {
                convertView = View.inflate(context, R.layout.item_zhibo_text_descrition, null);
                holder.title = convertView.findViewById(R.id.item_livetask_title);
            } else {
                convertView = View.inflate(context, R.layout.item_zhibo_videoorimg, null);


                holder.img_picture = convertView.findViewById(R.id.img_picture);
                holder.img_picture_over = convertView.findViewById(R.id.img_picture_cover);
                holder.address = convertView.findViewById(R.id.item_livetask_address);
                holder.title = convertView.findViewById(R.id.item_livetask_title);
                holder.time = convertView.findViewById(R.id.item_livetask_time);
                holder.task = convertView.findViewById(R.id.item_livetask_task);
                holder.background = convertView.findViewById(R.id.background_layout);
                holder.jiantou = convertView.findViewById(R.id.item_livetask_jiantou);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final LiveBean liveBean = dataList.get(position);
        // A new drawable with an 8 px corner radius is made on every bind, but only type 1 rows
        // use it as a background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8);
        if (typeView == 0) {
            holder.title.setText(liveBean.getTitle());
        } else {
            holder.title.setText(liveBean.getTitle());
            // centerCrop runs first, then GlideRoundTransform with radius 10 rounds the cropped
            // thumbnail.
            RequestOptions options = new RequestOptions()
                    .centerCrop().transform(new GlideRoundTransform(context, 10));
            Glide.with(context).load(liveBean.getThumbUrl()).apply(options).into(holder.img_picture);
            holder.task.setText("任务：" + liveBean.getMission());
            holder.time.setText("时间：" + liveBean.getStartTimeString());
            holder.address.setText("地址：" + liveBean.getLocation());


            // Type 0 is labelled video ("视频") and type 1 image-text ("图文"), the same split the
            // click routing uses.
            if (liveBean.getType() == 0) {
                holder.img_picture_over.setText("视频");
            } else if (liveBean.getType() == 1) {
                holder.img_picture_over.setText("图文");
            }

            // Both branches set every text colour, the background and the arrow, because a
            // recycled row may still show another broadcast's finished or active look. Finished
            // rows get grey text, a flat light background and no arrow.
            if (liveBean.getState() == Settings.Live_State_Finished) {
                holder.task.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                holder.time.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                holder.address.setTextColor(ContextCompat.getColor(context, R.color.color_gray_7));
                gradientDrawable.setColor(Color.parseColor("#F5F5F5"));
                holder.background.setBackground(gradientDrawable);
                holder.jiantou.setVisibility(View.GONE);
            } else {
                holder.task.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                holder.time.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                holder.address.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                gradientDrawable.setColor(Color.WHITE);
                holder.background.setBackground(gradientDrawable);
                holder.jiantou.setVisibility(View.VISIBLE);
            }
        }
        // The listener is replaced on each bind so it captures this position's liveBean and
        // typeView, not those of the row's previous item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeView == 0) {

                    // For the user's own video broadcasts, finished opens LiveCreateActivity,
                    // started opens LiveReadyActivity and not started opens the settings screen.
                    // Any other state does nothing.
                    if (liveBean.getType() == 0) {
                        if (liveBean.getState() == Settings.Live_State_Finished) {
                            LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                        } else if (liveBean.getState() == Settings.Live_State_Started) {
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
                            // Started for a result with
                            // Settings.intent_requestCode_SaveLiveDetail, so the hosting Activity
                            // gets the outcome in its onActivityResult.
                            context.startActivityForResult(intent, Settings.intent_requestCode_SaveLiveDetail);
                        }
                    } else if (liveBean.getType() == 1) {
                        // Finished image-text broadcasts ignore the tap; any other state opens the
                        // image-text live screen.
                        if (liveBean.getState() != Settings.Live_State_Finished) {
                            Intent intent = new Intent(context, ImageTextLiveActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Settings.intent_live_detail, liveBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // For other users' video broadcasts, every state except finished goes to
                    // LiveReadyActivity.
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
        return convertView;
    }

    private class Holder {
        ImageView img_picture, jiantou;
        TextView img_picture_over;
        TextView address;
        TextView title;
        TextView time;
        TextView task;
        LinearLayout background;


    }
}
