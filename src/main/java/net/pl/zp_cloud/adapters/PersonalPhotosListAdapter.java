/*
 * Lists photos with name, creation date and thumbnail, and lets the user check exactly one row.
 * Tapping a row's check image records its position, reports the bean to the registered
 * OnSecletListener and redraws the list, so getView paints only that position as checked. Entries
 * whose resType is "2" show their cover URL; all others show their resource URL.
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
import net.pl.zp_cloud.bean.PhotoBean;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;

public class PersonalPhotosListAdapter extends BaseAdapter {
    List<PhotoBean> dataList = new ArrayList<>();
    Context context;
    /**
     * Holds the position of the checked row, or -1 for none. Because it is a position and not a
     * bean, it stays on the same index if the list contents change.
     */
    private int selection = -1;

    public PersonalPhotosListAdapter(Context context, List<PhotoBean> beans) {
        this.context = context;
        dataList = beans;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_personal_photo_list,null);
            holder.img = convertView.findViewById(R.id.item_img);
            holder.seclect = convertView.findViewById(R.id.item_seclected);
            holder.imgName = convertView.findViewById(R.id.item_img_name);
            holder.timeAndSize = convertView.findViewById(R.id.item_time_and_size);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        final PhotoBean bean = dataList.get(position);
        holder.imgName.setText(bean.getOriFileName());
        holder.timeAndSize.setText(bean.getCreateDate());
        // getResType must not be null, because equals is called on it.
        if (bean.getResType().equals("2")) {
            PLImageLoaderUtil.getInstance().loadImage(bean.getCoverUrl(),R.mipmap.image_placher,holder.img);
        }else{
            PLImageLoaderUtil.getInstance().loadImage(bean.getResUrl(),R.mipmap.image_placher,holder.img);
        }
        // Both states are set explicitly, because a recycled row may still show the previous row's
        // check image.
        if(selection == position) {
            holder.seclect.setImageResource(R.drawable.choose_checked);
        } else {
            holder.seclect.setImageResource(R.drawable.choose_unchecked);
        }
        // setOnSecletListener must be called before any tap, because the listener is invoked
        // without a null check. notifyDataSetChanged then repaints every row, which clears the
        // previous check.
        holder.seclect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = position;
                onSecletListener.OnSeclect(bean);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    private class Holder{
        ImageView img;
        TextView imgName;
        TextView timeAndSize;
        ImageView seclect;
    }
    private OnSecletListener onSecletListener;

    public void setOnSecletListener(OnSecletListener onSecletListener) {
        this.onSecletListener = onSecletListener;
    }
    /**
     * Receives the bean of the row just checked; it is called once per tap, even when the same row
     * is tapped again.
     */
    public interface OnSecletListener{
        void OnSeclect(PhotoBean bean);
    }
}
