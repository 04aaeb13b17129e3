/*
 * Shows each PhotoInfo as a description above a photo whose row height follows the image's aspect
 * ratio at nearly full screen width. getView binds the text and starts a bitmap-only Glide request
 * whose result sets the photo's layout size. It then separately loads the same URL into the
 * ImageView for display. The size request's target is kept in the Holder, so a recycled row can
 * cancel it before starting its own.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLScreenUtils;

public class PhotoInfoAdapter extends BaseAdapter {
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    private Context context;
    /**
     * Keeps the caller's list, so the count and rows reflect its current contents.
     */
    public PhotoInfoAdapter(Context context, List<PhotoInfo> photoInfos) {
        this.context = context;
        photoInfoList = photoInfos;
    }

    @Override
    public int getCount() {
        return photoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A recycled view without a Holder tag is inflated again, so the cast below only sees this
        // adapter's rows.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_photoinfo,null);
            holder.info = convertView.findViewById(R.id.item_photo_info);
            holder.photo = convertView.findViewById(R.id.item_photo);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        final PhotoInfo photoInfo = photoInfoList.get(position);
        holder.info.setText(photoInfo.getDesc());
        final Holder finalHolder = holder;
        // First loads the bitmap only to read its size. The view is then sized to the screen width
        // minus 10dp on each side. Example: 1080px screen at density 3 gives 1020px width; a
        // 2000x1500 bitmap then gives 1500*1020/2000 = 765px height. A recycled row's earlier size
        // load is cleared first, so it cannot size the row after this photo.
        Glide.with(context).clear(finalHolder.sizeTarget);
        finalHolder.sizeTarget = Glide.with(context).asBitmap().load(photoInfo.getUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                int pwidth = PLScreenUtils.getScreenWidth() - PLDensityUtils.dp2px(context,10)*2;
                int pheight = height*pwidth/width;
                // The size is set as LinearLayout parameters, which assumes the photo's parent in
                // item_photoinfo is a LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pwidth,pheight);
                finalHolder.photo.setLayoutParams(params);
            }
        });
        // The displayed image comes from this second request; the size request above only changes
        // the layout parameters.
        Glide.with(context).load(photoInfo.getUrl()).into(holder.photo);
        return convertView;
    }

    private class Holder{
        TextView info;
        ImageView photo;
        /**
         * Holds the last size request started for this row, so the next bind of the same view can
         * clear it.
         */
        SimpleTarget<Bitmap> sizeTarget;
    }
}
