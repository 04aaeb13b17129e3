/*
 * Shows each PersonScBean's folder name as one list row, reusing row views through a Holder stored
 * in the view's tag.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PersonScBean;

public class PersonalPhotosAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so counts and rows read that list
     * directly.
     */
    private ArrayList<PersonScBean> beanlist = new ArrayList<>();
    private Context context;
    public PersonalPhotosAdapter(Context context,ArrayList<PersonScBean> PersonScBeanlist) {
        this.context = context;
        beanlist = PersonScBeanlist;
    }

    @Override
    public int getCount() {
        return beanlist.size();
    }

    @Override
    public Object getItem(int i) {
        return beanlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // A recycled view without a Holder tag is inflated again like a missing one, so the cast
        // below only sees views this adapter created.
        if (view == null || view.getTag() == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_personal_photos,null);
            holder.textView = view.findViewById(R.id.folder_name_tv);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }
        holder.textView.setText(beanlist.get(i).getFolderName());
        return view;
    }
    private class Holder{
        TextView textView;
    }
}
