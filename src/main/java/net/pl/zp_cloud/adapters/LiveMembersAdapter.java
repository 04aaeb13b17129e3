/*
 * Binds live members into a contact-style list. Each row shows the member's name, a badge with the
 * name's first character, and a call icon that opens a DialogCall with that member's name and
 * mobile number.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.views.DialogCall;

public class LiveMembersAdapter extends BaseAdapter {
    Context context;
    List<AddLiveMemberBean> list = new ArrayList<AddLiveMemberBean>();

    public LiveMembersAdapter(Context context, List<AddLiveMemberBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A row with no Holder tag is inflated again; a tagged row reuses its cached views.
        if (view == null || view.getTag() == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_user_txl, null);
            holder.tvName = view.findViewById(R.id.item_txl_name_tv);
            holder.tvCall = view.findViewById(R.id.item_txl_call_tv);
            holder.tvNameFlag = view.findViewById(R.id.item_txl_img);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final AddLiveMemberBean bean = list.get(i);
        // The click listener is set on every bind and captures this row's bean, so a recycled row
        // opens the dialog for the member it now shows.
        holder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCall dialogCall = new DialogCall(context, bean.getUserName(), bean.getMobile());
                dialogCall.show();
            }
        });
        holder.tvName.setText(bean.getUserName());

        String name = "";
        // A null or empty name leaves the badge blank; otherwise the badge holds the first char,
        // so "Lee" gives "L".
        if (bean.getUserName() != null && bean.getUserName().length() != 0) {
            name = bean.getUserName().substring(0, 1);
        }
        holder.tvNameFlag.setText(name);
        return view;
    }


    private class Holder {
        TextView tvName;
        ImageView tvCall;
        TextView tvNameFlag;
    }


}
