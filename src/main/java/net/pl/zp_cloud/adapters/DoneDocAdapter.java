/*
 * Shows a ListView of GrgjBean2 items with one title per row, taken from a list the caller owns.
 * getView reuses a row when it carries a Holder tag; otherwise it inflates item_done_doc and
 * caches its title view. It then sets the title for position i.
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
import net.pl.zp_cloud.bean.GrgjBean2;

public class DoneDocAdapter extends BaseAdapter {
    private List<GrgjBean2> dataList = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list reference, so items the caller adds appear after
     * notifyDataSetChanged.
     */
    public DoneDocAdapter(Context context,List<GrgjBean2> dataList){
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if(view!=null&&view.getTag()!=null){
            holder = (Holder) view.getTag();
        }else {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_done_doc,null);
            holder.title = view.findViewById(R.id.item_done_title);
            view.setTag(holder);
        }
        holder.title.setText(dataList.get(i).getTitle());
        return view;
    }

    //Holder类，优化ListView
    private class Holder {
        TextView title;
    }
}
