/*
 * A RecyclerView adapter that shows entrustment records. Each row lists the two parties, a status
 * name colored by its status code, and a start and end time. The Context is captured when holders
 * are created and reused when binding, because RecyclerView creates a holder before binding it.
 * Whichever party matches the user id from AppPreference is shown as "我" instead of by name.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

/**用户委托的列表*/

public class UserEntrustmentAdapter extends RecyclerView.Adapter<UserEntrustmentAdapter.ViewHolder> {

    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder.
     */
    private List<EntrustmentBean> dataList = new ArrayList<>();

    private Context context;

    public UserEntrustmentAdapter(List<EntrustmentBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public UserEntrustmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_user_entrustment, null);
        // onBindViewHolder needs this Context for color lookups and runs only on holders created
        // here, so it is set by the time any row is bound.
        context = parent.getContext();
        return new UserEntrustmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserEntrustmentAdapter.ViewHolder holder, int position) {
        EntrustmentBean bean = dataList.get(position);
        if (bean != null) {
            // The two parties are checked separately, so a record both from and to the current
            // user shows "我" on both sides.
            String fromUserName = AppPreference.getUserPreference().getUserId().equals(bean.getFromUserId()) ? "我" : bean.getFromUserName();
            holder.fromUserNameTv.setText(fromUserName);
            String toUserName = AppPreference.getUserPreference().getUserId().equals(bean.getToUserId()) ? "我" : bean.getToUserName();
            holder.toUserNameTv.setText(toUserName);
            holder.statusTv.setText(bean.getStatusName());
            holder.startTimeTv.setText(bean.getStartTime());
            holder.endTimeTv.setText(bean.getEndTime());
            // Agreed shows the app color, refused shows red and every other status shows gray.
            // Each case sets a color so a recycled row cannot keep an old one.
            switch (bean.getStatus()) {
                case Settings.Entrustment_Agreed:
                    holder.statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_app));
                    break;
                case Settings.Entrustment_Refuse:
                    holder.statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_red));
                    break;
                default:
                    holder.statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_gray_c));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView fromUserNameTv;
        private TextView toUserNameTv;
        private TextView statusTv;
        private TextView startTimeTv;
        private TextView endTimeTv;

        /**
         * Looks up the five text views once per holder, so binding only sets text and colors.
         */
        public ViewHolder(View view) {
            super(view);
            fromUserNameTv = view.findViewById(R.id.item_entrustment_fromUserName);
            toUserNameTv = view.findViewById(R.id.item_entrustment_toUserName);
            statusTv = view.findViewById(R.id.item_entrustment_status);
            startTimeTv = view.findViewById(R.id.item_entrustment_startTime);
            endTimeTv = view.findViewById(R.id.item_entrustment_endTime);
        }
    }
}
