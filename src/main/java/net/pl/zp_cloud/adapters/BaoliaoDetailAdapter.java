/*
 * Feeds a ListView with report media items, showing each row either as a still picture or as a
 * video cover, depending on one flag fixed at construction. getView reuses a row's Holder through
 * the view tag and picks which of two child views to show. It then hands an image URL to
 * loadImage, which sizes the ImageView from the downloaded bitmap's aspect ratio while Glide also
 * fills it. Tapping a video cover opens LiveModeActivity with the item's url, so the Context
 * passed in must be a BaoliaoDetailActivity.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaoliaoDetailActivity;
import net.pl.zp_cloud.activitys.LiveModeActivity;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLScreenUtils;

public class BaoliaoDetailAdapter extends BaseAdapter{
    List<ReportMaterial.Info> list = new ArrayList<>();
    Context context;
    /**
     * Applies to the whole list: true shows every row as a picture loaded from getUrl; false shows
     * every row as a video cover loaded from getImage, with getUrl kept for playback.
     */
    private boolean isImage;

    /**
     * Keeps the caller's list reference in place of the empty default, so changes the caller makes
     * to that list show after notifyDataSetChanged.
     */
    public BaoliaoDetailAdapter(Context context,List<ReportMaterial.Info> list,boolean isImage){
        this.context= context;
        this.list = list;
        this.isImage =isImage;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        int width=PLScreenUtils.getScreenWidth();
        int height= PLDensityUtils.px2dp(context,width/4*3);
        // A recycled row is reused only when it carries a Holder tag; otherwise a new row is
        // inflated, and its child views are looked up once and stored in the tag.
        if(view!=null&&view.getTag()!=null){
            holder = (Holder) view.getTag();
        }else {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_baoliao_detail_img,null);
            holder.imageView = view.findViewById(R.id.item_baoliao_img);
            holder.videoImg = view.findViewById(R.id.item_baoliao_videoCover);
            holder.layout = view.findViewById(R.id.item_baoliao_layout);
            holder.surfaceView =view.findViewById(R.id.surfaceView);
            view.setTag(holder);
        }
        ReportMaterial.Info bean = list.get(i);

        // Both visibilities are set on every bind instead of relying on whatever the inflated
        // layout starts with.
        if(isImage){
            holder.imageView.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
            loadImage(bean.getUrl(),holder.imageView);
        }else{
            holder.imageView.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            loadImage(bean.getImage(),holder.videoImg);
        }
        // The listener is attached in both modes, but the layout is GONE in picture mode, so it
        // can only fire for video rows; rebinding replaces it, so the captured bean always matches
        // the row's current position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to have been built with a BaoliaoDetailActivity as
                // its Context; any other Context throws ClassCastException here on tap.
                BaoliaoDetailActivity activity = (BaoliaoDetailActivity) context;
                Intent intent = new Intent(context, LiveModeActivity.class);
                intent.putExtra("url",bean.getUrl());
                activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Starts two Glide requests for the same url: the SimpleTarget only resizes the view, and the
     * request on the last line puts the picture into it.
     */
    private void loadImage(final String url,final ImageView imageView){
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Target width is the screen width minus 10dp on each side; height keeps
                        // the bitmap's ratio using integer division. For a 1080px screen at
                        // density 3, tw = 1080 - 30*2 = 1020, and an 800x600 bitmap gives th =
                        // 600*1020/800 = 765.
                        int tw = (PLScreenUtils.getScreenWidth()-PLDensityUtils.dp2px(context,10)*2);
                        int th = height*tw/width;
                        RelativeLayout.LayoutParams params =new RelativeLayout. LayoutParams(tw, th);
                        imageView.setLayoutParams(params);
                    }
                });
        Glide.with(context).load(url).into(imageView);
    }

    //Holder类，优化ListView
    private class Holder {
        /**
         * Child views of one row, found once at inflation so later binds skip findViewById.
         */
        ImageView imageView;
        ImageView videoImg;
        RelativeLayout layout;
        SurfaceView surfaceView;
    }
}
