/*
 * List adapter over a caller-supplied GrgjBean2 list. It keeps the list reference, not a copy.
 * Each row shows the title, the modify date, and the flow-status name on a rounded badge whose
 * color is chosen by flow status.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.common.Settings;

public class GrgjAdapter extends BaseAdapter {
    /**
     * This empty list is replaced by the constructor argument.
     */
    List<GrgjBean2> dataList = new ArrayList<>();
    private Context context;

    public GrgjAdapter(Context context, List<GrgjBean2> dataList) {
        this.context = context;
        this.dataList = dataList;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        Holder holder;
        // A recycled view without a Holder tag is inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_grgj, null);
            holder.stateTv = convertView.findViewById(R.id.item_grgj_state);
            holder.timeTv = convertView.findViewById(R.id.item_grgj_time);
            holder.titleTv = convertView.findViewById(R.id.item_grgj_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final GrgjBean2 grgjBean = dataList.get(position);
        //绑定数据
        holder.titleTv.setText(grgjBean.getTitle());
        holder.timeTv.setText(grgjBean.getModifyDate());

        int state = grgjBean.getFlowStatus();
        // A new drawable is made on each bind, so setting its color cannot change other rows'
        // badges.
        GradientDrawable shape = new GradientDrawable();
        // The large radius rounds the badge ends into a pill shape.
        shape.setCornerRadius(90F); //圆角
        // Known flow statuses map to fixed colors. Any other value falls through to black.
        if (state == Settings.FlowStatus_Reject) {
            shape.setColor(ContextCompat.getColor(context, R.color.color_red));
        } else if (state == Settings.FlowStatus_CaoGao) {
            shape.setColor(Color.parseColor("#9480d8"));

        } else if (state == Settings.FlowStatus_Submit) {
            shape.setColor(Color.parseColor("#FFCE54"));
        } else if (state == Settings.FlowStatus_ShenHe) {
            shape.setColor(ContextCompat.getColor(context, R.color.color_orange));
        } else if (state == Settings.FlowStatus_YiShen) {
            shape.setColor(ContextCompat.getColor(context, R.color.color_app));
        } else if (state == Settings.FlowStatus_YiCheGao) {
            shape.setColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            shape.setColor(Color.BLACK);
        }

        // The badge text comes from the bean's status name, not from the status number.
        holder.stateTv.setText(grgjBean.getFlowStatusName());
        holder.stateTv.setBackground(shape);

        return convertView;
    }

    private class Holder {
        TextView timeTv;
        TextView stateTv;
        TextView titleTv;
    }
}
