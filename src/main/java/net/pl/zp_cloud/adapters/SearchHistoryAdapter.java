/*
 * Lists search history strings in item_search_history rows, each prefixed by its 1-based rank,
 * with the first three ranks colored differently from the rest. Rows are recycled through a tagged
 * Holder.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> historys = new ArrayList<>();

    public SearchHistoryAdapter(Context context, List<String> historys) {
        super();
        this.context = context;
        this.historys = historys;
    }

    @Override
    public int getCount() {
        return historys.size();
    }

    @Override
    public Object getItem(int position) {
        return historys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder tag;
        // A view without this adapter's Holder tag is inflated again instead of being cast.
        if (view == null || view.getTag() == null) {
            tag = new Holder();
            view = View.inflate(context, R.layout.item_search_history, null);
            tag.numTv = view.findViewById(R.id.item_search_history_num);
            tag.titleTv = view.findViewById(R.id.item_search_history_title);
            view.setTag(tag);
        } else {
            tag = (Holder) view.getTag();
        }

        tag.titleTv.setText(historys.get(position));
        // The rank is the position plus one, so position 0 shows "1." and position 9 shows "10.".
        tag.numTv.setText((position + 1) + ".");
        // Every branch sets a color, including the default gray, because a recycled row may still
        // carry the color of the rank it showed before.
        if(position == 0){
            tag.numTv.setTextColor(ContextCompat.getColor(context, R.color.color_red));
        }else if(position == 1){
            // Ranks 2 and 3 use literal hex colors instead of color resources.
            tag.numTv.setTextColor(Color.parseColor("#ECA43C"));
        }else if(position == 2){
            tag.numTv.setTextColor(Color.parseColor("#FEDD28"));
        }else{
            tag.numTv.setTextColor(ContextCompat.getColor(context, R.color.color_gray_c));
        }
        return view;

    }

    private class Holder {
        TextView numTv;
        TextView titleTv;
    }
}
