/*
 * Renders organisation users in a RecyclerView, one row per OrgUserBean, showing the name, the
 * name's first character as a badge and the main position when one is set. Tapping the call icon
 * opens a DialogCall with the user's account name and mobile number. Tapping the whole row hands
 * the row view and its position to the OnItemClickListener, if one was set through
 * setOnItemClickListener. The Context saved in onCreateViewHolder is the one the call dialog uses
 * later.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.views.DialogCall;

/**
 * 通讯录 - 用户item
 */

public class UserTxlAdapter extends RecyclerView.Adapter<UserTxlAdapter.ViewHolder> {
    /**
     * The default empty list is replaced by the constructor's list, which is kept by reference, so
     * the caller's later changes show up once a notify method is called.
     */
    private List<OrgUserBean> dataList = new ArrayList<>();

    Context context;

    public UserTxlAdapter(List<OrgUserBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_user_txl, null);
        // Saved so the click listeners built in onBindViewHolder have a Context to open DialogCall
        // with.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final OrgUserBean bean = dataList.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets getUserName, not the displayed getName, together with the mobile
                // number.
                new DialogCall(context, bean.getUserName(), bean.getMobile()).show();
            }
        });
        // The badge text is empty when the name is null or empty; otherwise it is the first UTF-16
        // unit, so a name of "Zhang" gives "Z".
        String s = "";
        if (bean.getName() != null && bean.getName().length() != 0) {
            s = bean.getName().substring(0, 1);
        }
        holder.tvNameFlag.setText(s);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so a click before setOnItemClickListener is called
                // does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        String mainPosition = bean.getMainPosition();
        // TextUtils.isEmpty treats null and "" alike. The else branch must set VISIBLE again
        // because a recycled holder may carry GONE from an earlier row.
        if (TextUtils.isEmpty(mainPosition)) {
            holder.tvPosition.setVisibility(View.GONE);
        } else {
            holder.tvPosition.setVisibility(View.VISIBLE);
            holder.tvPosition.setText(mainPosition);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvNameFlag, tvPosition;
        ImageView tvCall;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.item_txl_name_tv);
            tvCall = view.findViewById(R.id.item_txl_call_tv);
            tvNameFlag = view.findViewById(R.id.item_txl_img);
            tvPosition = view.findViewById(R.id.item_txl_position_tv);
        }
    }


    /*************************
     * 事件监听
     *************************/

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Callback for whole-row taps; it receives the row's itemView and the position captured when
     * the row was bound.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
