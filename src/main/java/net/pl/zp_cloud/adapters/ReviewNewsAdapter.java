/*
 * Binds GrgjBean2 items to item_review_news rows showing the title, the modify date and a priority
 * icon, and recycles rows through a tagged Holder. The list passed to the constructor replaces the
 * empty default, so getCount and getView read the caller's list directly.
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
import net.pl.zp_cloud.bean.GrgjBean2;

public class ReviewNewsAdapter extends BaseAdapter {

    private Context context;
    private List<GrgjBean2> dataList = new ArrayList<>();

    public ReviewNewsAdapter(Context context, List<GrgjBean2> dataList) {
        super();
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
    public View getView(int position, View view, ViewGroup parent) {

        Holder holder;
        // Only views that carry this adapter's Holder tag are reused; any other view is inflated
        // fresh.
        if (view == null || view.getTag() == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_review_news, null);
            holder.title = view.findViewById(R.id.item_review_news_title);
            holder.state = view.findViewById(R.id.item_review_news_state);
            holder.time = view.findViewById(R.id.item_review_news_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        GrgjBean2 bean = dataList.get(position);

        holder.title.setText(bean.getTitle());
        holder.time.setText(bean.getModifyDate());

        // Priority is compared in its String.valueOf form. For example, a priority of 2 becomes
        // "2" and selects the second branch.
        String priority = String.valueOf(bean.getPriority());

        // 设置优先级（复用的视图可能之前被隐藏）
        holder.state.setVisibility(View.VISIBLE);
        // Values 1 to 4 map to three icons, with 2 and 3 sharing the same one. Any other value,
        // such as 0 or 5, falls to the last branch.
        if (priority.equals("1")) {
            holder.state.setImageResource(R.mipmap.icon_priority_qiang);
        } else if (priority.equals("2")) {
            holder.state.setImageResource(R.mipmap.icon_priority_zhong);
        } else if (priority.equals("3")) {
            holder.state.setImageResource(R.mipmap.icon_priority_zhong);
        } else if (priority.equals("4")) {
            holder.state.setImageResource(R.mipmap.icon_priority_ruo);
        } else {
            // GONE takes the icon out of the layout, so the row keeps no empty slot where the
            // image would be.
            holder.state.setVisibility(View.GONE);
        }

        return view;

    }

    private class Holder {
        private TextView title;
        private ImageView state;
        private TextView time;
    }

}
