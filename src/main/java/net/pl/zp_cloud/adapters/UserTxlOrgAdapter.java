/*
 * Feeds a ListView of user groups, each row showing an OrgBean's name and the value of its
 * getUserCount. getView reuses a recycled row when it carries a Holder tag. Otherwise it inflates
 * a new row, finds its two text views once and stores them in the tag, so later binds skip
 * findViewById.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.OrgBean;

/**
 * 通讯录 - 用户组
 */

public class UserTxlOrgAdapter extends BaseAdapter {
    private List<OrgBean> dataList = new ArrayList<>();
    private Context context;

    public UserTxlOrgAdapter(Context context, List<OrgBean> list) {
        this.context = context;
        this.dataList = list;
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
        // The row position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view without a tag is treated like no view at all, and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_user_txl_org, null);
            holder.orgNameTv = convertView.findViewById(R.id.item_txl_org_name);
            holder.orgUserNumTv = convertView.findViewById(R.id.item_txl_org_num);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        OrgBean bean = dataList.get(position);
        // Both text views are set on every bind, so nothing from the row's previous group remains.
        holder.orgNameTv.setText(bean.getName());
        holder.orgUserNumTv.setText(bean.getUserCount());

        return convertView;
    }


    private class Holder {
        TextView orgNameTv;
        TextView orgUserNumTv;
    }
}
