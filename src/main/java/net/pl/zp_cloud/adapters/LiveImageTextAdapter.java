/*
 * Binds live image-text messages into a chat-style list: messages posted by the signed-in user use
 * the right-hand layout, and all others use the left-hand one. Each message's content is parsed as
 * HTML. The first img makes the row an image, otherwise the first video makes it a poster with a
 * play button, and anything else is shown as plain text. For image and video rows Glide loads the
 * picture twice: once as a bitmap only to size the ImageView, and once into the view itself.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.common.AppPreference;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LiveImageTextAdapter extends BaseAdapter {
    Context context;
    private List<LiveImageTextBean> datalist = new ArrayList<>();

    public LiveImageTextAdapter(Context context, List<LiveImageTextBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Two view types give the ListView separate recycle pools, so a left-hand row is never handed
     * back for a right-hand message; this count must cover the 0 and 1 returned by
     * getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means the message's userId equals the signed-in user's id from the user
        // preferences.
        if (datalist.get(position).getUserId().equals(AppPreference.getUserPreference().getUserId())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        int itemType = getItemViewType(position);
        // The layout is chosen only when inflating; a recycled view already matches itemType
        // because the ListView recycles views per type.
        if (view == null || view.getTag() == null) {
            holder = new Holder();
            if (itemType == 1) {
                view = View.inflate(context, R.layout.item_live_text_right, null);
            } else {
                view = View.inflate(context, R.layout.item_live_text_left, null);
            }
            holder.image = view.findViewById(R.id.item_live_image);
            holder.content = view.findViewById(R.id.item_live_text);
            holder.time = view.findViewById(R.id.item_live_time);
            holder.contentImage = view.findViewById(R.id.item_live_contentImage);
            holder.play = view.findViewById(R.id.item_live_play);
            holder.imgLayout = view.findViewById(R.id.item_live_imglayout);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final LiveImageTextBean liveImageTextBean = datalist.get(position);
        holder.content.setText(liveImageTextBean.getContent());
        holder.time.setText(liveImageTextBean.getCreateDate());

        PLImageLoaderUtil.getInstance().loadCircleImage(liveImageTextBean.getAvatarUrl(),
                R.mipmap.ic_image_user, holder.image);

        // Ends up as the first img's src, or the first video's poster, or is left unset for
        // text-only content.
        String imgPath = "";
        if (!TextUtils.isEmpty(liveImageTextBean.getContent())) {
            final Document document = Jsoup.parse(liveImageTextBean.getContent());
            Elements imgElements = document.getElementsByTag("img");
            Elements videoElements = document.getElementsByTag("video");
            // Only the first img is used, and when both img and video appear the image wins and
            // the video is ignored.
            if (imgElements != null && imgElements.size() > 0) {
                imgPath = imgElements.get(0).attr("src");
                holder.play.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);
            } else if (videoElements != null && videoElements.size() > 0) {
                imgPath = videoElements.get(0).attr("poster");
                // The first <source> child of the first <video> gives the address, or the video
                // tag's own src when it has none.
                Elements sources = videoElements.get(0).getElementsByTag("source");
                final String videoUrl = sources.size() > 0 ? sources.get(0).attr("src") : videoElements.get(0).attr("src");
                holder.play.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.imgLayout.setVisibility(View.VISIBLE);
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty address shows a toast; a non-empty one is opened only when the
                        // TBS player can be used on this device, and nothing happens otherwise.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            //播放视频链接
                            if (TbsVideo.canUseTbsPlayer(context)) {
                                TbsVideo.openVideo(context, videoUrl);
                            }
                        } else {
                            PLToastUtils.showShort("视频地址为空");
                        }
                    }
                });

            } else {
                holder.content.setText(liveImageTextBean.getContent());
                holder.content.setVisibility(View.VISIBLE);
                holder.imgLayout.setVisibility(View.GONE);
            }

            Glide.with(context).asBitmap().load(imgPath).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();

                    // Fixes the height at 128dp and scales the width to keep the aspect ratio: a
                    // 300x200 bitmap on a 3x-density screen gives maxSize 384px and w =
                    // 300*384/200 = 576px. Multiplying before dividing keeps the integer result
                    // exact enough.
                    int maxSize = PLDensityUtils.dp2px(context, 128.0F);
                    int w = width * maxSize / height;

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, maxSize);
                    holder.contentImage.setLayoutParams(layoutParams);
                }
            });

            // This second load fills the ImageView, while the bitmap load above only sets its size
            // when it arrives.
            Glide.with(context).load(imgPath).into(holder.contentImage);

        } else {
            // Empty content hides both the text and the image block, so only the avatar and time
            // stay visible.
            holder.content.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.GONE);
        }


        return view;
    }


    private class Holder {
        private ImageView image, contentImage, play;
        private TextView content, time;
        private RelativeLayout imgLayout;
    }

}
