/*
 * Renders a chat-style live feed in a RecyclerView, picking one of four row layouts per message
 * from who sent it and whether its HTML content holds an img or video tag. getItemViewType parses
 * the content with Jsoup and compares the sender id with the logged-in user's id.
 * onCreateViewHolder inflates the matching text or image layout, and onBindViewHolder fills it,
 * parsing the content again to find the picture, poster or video URL. Each bound bean is given a
 * listener tied to its holder, so send progress and failure toggle that row's spinner and fail
 * icon. Time labels are shortened relative to today and hidden when they equal the previous row's
 * label.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.PictureViewActivity;
import net.pl.zp_cloud.activitys.live.LiveListener;
import net.pl.zp_cloud.activitys.live.LiveTask;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLFileUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. Left codes are for other users' messages and Right codes for the current
     * user's.
     */
    private int Type_Left_Text = 0;  //文本左
    private int Type_Left_Image = 1;  //图像左
    private int Type_Right_Text = 2;  //文本右
    private int Type_Right_Image = 3; //图像右
    private Context context;
    /**
     * The constructor replaces this with the caller's list, so every count, bind and type lookup
     * reads that same list by position.
     */
    private List<LiveImageTextBean> datalist = new ArrayList<>();

    /**
     * The context must be an Activity, because the fail-icon click handlers cast it to Activity
     * before starting a LiveTask.
     */
    public LiveRecycleViewAdapter(Context context, List<LiveImageTextBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Text and image types on the same side share a holder class and differ only in the layout
        // they inflate.
        if (viewType == Type_Left_Text) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_text_left, parent, false);
            return new ViewHolderText(view);  //使用自定义ViewHolderText
        } else if (viewType == Type_Right_Text) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_text_right, parent, false);
            return new ViewHolderText(view);  //使用自定义ViewHolderText
        } else if (viewType == Type_Left_Image) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_image_left, parent, false);
            return new ViewHolderImage(view);  //使用自定义ViewHolderImage
        } else if (viewType == Type_Right_Image) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_image_right, parent, false);
            return new ViewHolderImage(view);  //使用自定义ViewHolderImage
        }
        // Reached only if the type is outside the four codes, which getItemViewType never returns.
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_text_right, parent, false);
        return new ViewHolderText(view);  //使用自定义ViewHolder
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The type is recomputed from the bean rather than read from the holder. The cast below
        // matches what onCreateViewHolder built only while the bean's sender and content stay
        // unchanged.
        int type = getItemViewType(i);
        final LiveImageTextBean bean = datalist.get(i);
        if (type == Type_Left_Text || type == Type_Right_Text) {
            ViewHolderText holdertext = (ViewHolderText) holder;
            holdertext.content.setText(bean.getContent());
            holdertext.nameTv.setText(bean.getNickname());
            // The position is passed so setTime can compare this row's label with the previous
            // row's.
            setTime(holdertext.time, i);
            PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, holdertext.image);
            // A listener bound to this holder is registered on every bind. Later onLoading,
            // onFinish and onError calls for the bean then toggle this holder's spinner and fail
            // icon.
            bean.register(new LiveTextListener("liveText", type, holdertext));
            // Tapping the fail icon starts a LiveTask on the text path for this bean.
            holdertext.failIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveTask task = new LiveTask((Activity) context, bean);
                    task.startText();
                }
            });
            // Sets the fail icon from the bean's stored flag, because a recycled holder may still
            // show another row's state.
            if (bean.getIsLoadFail()) {
                holdertext.failIv.setVisibility(View.VISIBLE);
            } else {
                holdertext.failIv.setVisibility(View.GONE);
            }
        } else if (type == Type_Left_Image || type == Type_Right_Image) {
            ViewHolderImage holderimage = (ViewHolderImage) holder;
            PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, holderimage.image);
            setTime(holderimage.time, i);
            holderimage.nameTv.setText(bean.getNickname());
            // imgSrc becomes the first img src, the video poster, or stays empty. isImage is false
            // only in the video branch, which makes taps on the picture do nothing for video rows.
            String imgSrc = "";
            final boolean isImage;
            {
                String content = bean.getContent();
                // Empty or null content skips parsing, shows the placeholder, and is treated as an
                // image with no URL.
                if (!TextUtils.isEmpty(content)) {
                    Document doc = Jsoup.parse(content);
                    Elements imgTags = doc.getElementsByTag("img");
                    final Elements videoTags = doc.getElementsByTag("video");
                    // When both tags are present, an img tag wins over a video tag, and only the
                    // first matching tag is used.
                    if (imgTags != null && imgTags.size() > 0) {
                        isImage = true;
                        imgSrc = imgTags.get(0).attr("src");
                        // The play overlay is hidden for pictures, since a recycled holder may
                        // have shown it for a video.
                        holderimage.play.setVisibility(View.GONE);
                        // For picture rows, the fail icon starts the LiveTask on the image path.
                        holderimage.failIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LiveTask task = new LiveTask((Activity) context, bean);
                                task.startImage();
                            }
                        });
                    } else if (videoTags != null && videoTags.size() > 0) {
                        //视频
                        Element ele = videoTags.get(0);
                        // For video, the poster serves as the cover and the playable URL comes
                        // from the first source child, or from the tag's own src when it has none.
                        isImage = false;
                        imgSrc = ele.attr("poster");
                        Elements sources = ele.getElementsByTag("source");
                        final String videoUrl = sources.size() > 0 ? sources.get(0).attr("src") : ele.attr("src");
                        holderimage.play.setVisibility(View.VISIBLE);
                        holderimage.play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty URL shows a short toast. Otherwise the video opens only
                                // when the TBS player reports it can be used, and the tap does
                                // nothing when it cannot.
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    if (TbsVideo.canUseTbsPlayer(MyApplication.getInstance())) {
                                        TbsVideo.openVideo(context, videoUrl);
                                    }
                                } else {
                                    PLToastUtils.showShort("视频地址为空");
                                }
                            }
                        });
                        // Gives rounded corners through GlideRoundTransform with radius 10, and
                        // shows the placeholder while loading and on error.
                        RequestOptions rOptions = new RequestOptions()
                                .transform(new GlideRoundTransform(context, 10))
                                .placeholder(R.mipmap.image_placher)
                                .error(R.mipmap.image_placher);
                        // Picks the cover in three steps: a poster starting with http is loaded by
                        // Glide; otherwise a local video path that PLFileUtils.isFile accepts has
                        // its first frame extracted on the calling thread; otherwise the
                        // placeholder is shown.
                        if (!TextUtils.isEmpty(imgSrc) && imgSrc.startsWith("http")) {
                            Glide.with(MyApplication.getInstance()).load(imgSrc).apply(rOptions).into(holderimage.contentImage);
                        } else if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http")
                                && PLFileUtils.isFile(videoUrl)) {
                            Glide.with(MyApplication.getInstance()).load(getVideoCover(videoUrl)).apply(rOptions).into(holderimage.contentImage);
                        } else {
                            holderimage.contentImage.setImageResource(R.mipmap.image_placher);
                        }
                        // For video rows, the fail icon starts the LiveTask on the video path
                        // instead.
                        holderimage.failIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LiveTask task = new LiveTask((Activity) context, bean);
                                task.startVideo();
                            }
                        });
                    } else {
                        // With neither tag, imgSrc stays empty, so tapping the picture shows the
                        // empty-address toast.
                        isImage = true;
                        holderimage.contentImage.setImageResource(R.mipmap.image_placher);
                    }

                    String currentImgUrl = (String) holderimage.contentImage.getTag(R.mipmap.image_placher);
                    //加载网络图,防止图片错位问题;
                    if (!TextUtils.isEmpty(imgSrc)) {
                        // Stores the URL on the image view as a tag keyed by the placeholder
                        // resource id, recording which URL this view was last bound to.
                        holderimage.contentImage.setTag(R.mipmap.image_placher, imgSrc);
                        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(context, 10))
                                .placeholder(R.mipmap.image_placher)
                                .error(R.mipmap.image_placher);
                        // Only pictures are loaded here, because the video cover was already
                        // loaded above. A src that does not start with http is treated as a local
                        // file path and loaded as a File.
                        if (isImage) {
                            if (imgSrc.startsWith("http")) {
                                Glide.with(MyApplication.getInstance()).load(imgSrc).apply(options).into(holderimage.contentImage);
                            } else {
                                Glide.with(MyApplication.getInstance()).load(new File(imgSrc)).apply(options).into(holderimage.contentImage);
                            }
                        }
                    } else {
                        holderimage.contentImage.setImageResource(R.mipmap.image_placher);
                    }
                } else {
                    isImage = true;
                    holderimage.contentImage.setImageResource(R.mipmap.image_placher);
                }
            }
            // The value is copied into a final local so the click listener can capture it, since
            // imgSrc is reassigned above.
            final String finalImgSrc = imgSrc;
            holderimage.contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only picture rows react to a tap, opening PictureViewActivity with the src
                    // in the "url" extra.
                    if (isImage) {
                        if (!TextUtils.isEmpty(finalImgSrc)) {
                            Intent i = new Intent(context, PictureViewActivity.class);
                            i.putExtra("url", finalImgSrc);
                            context.startActivity(i);
                        } else {
                            PLToastUtils.showShort("图片地址为空");
                        }
                    }
                }
            });
            // Registers the same visibility callbacks as text rows, using the same "liveText" id.
            bean.register(new LiveImageListener("liveText", type, holderimage));
            if (bean.getIsLoadFail()) {
                holderimage.failIv.setVisibility(View.VISIBLE);
            } else {
                holderimage.failIv.setVisibility(View.GONE);
            }
        } else {
            // Fallback for a type outside the four codes. It binds only content, time and avatar,
            // and registers no listener.
            ViewHolderText holdertext = (ViewHolderText) holder;
            holdertext.content.setText(bean.getContent());
            setTime(holdertext.time, i);
            PLImageLoaderUtil.getInstance().loadCircleImage(bean.getAvatarUrl(), R.mipmap.ic_image_user, holdertext.image);
        }

    }

    /**
     * Both text layouts must contain all these ids, because bind and LiveTextListener call methods
     * on each view directly.
     */
    public class ViewHolderText extends RecyclerView.ViewHolder {
        ImageView image;
        TextView time;
        TextView content;
        ProgressBar progressBar;
        ImageView failIv;
        TextView nameTv;

        public ViewHolderText(View view) {
            super(view);
            image = view.findViewById(R.id.item_live_image);
            content = view.findViewById(R.id.item_live_text);
            this.time = view.findViewById(R.id.item_live_time);
            progressBar = view.findViewById(R.id.loading);
            failIv = view.findViewById(R.id.send_fail);
            nameTv = view.findViewById(R.id.item_live_member_name);
        }
    }

    /**
     * Callbacks bound to one text holder. onLoading shows the spinner and hides the fail icon,
     * onFinish hides both, and onError hides the spinner and shows the fail icon; each calls the
     * LiveListener base first.
     */
    public class LiveTextListener extends LiveListener {
        int type;
        ViewHolderText holder;

        public LiveTextListener(String id, int type, ViewHolderText holder) {
            super(id);
            this.type = type;
            this.holder = holder;
        }

        @Override
        public void onFinish(LiveImageTextBean webSocketBackBean) {
            super.onFinish(webSocketBackBean);
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            super.onError();
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(LiveImageTextBean webSocketBackBean) {
            super.onLoading(webSocketBackBean);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.failIv.setVisibility(View.GONE);
        }

    }

    /**
     * Both image layouts must contain these ids, including the picture, the play overlay and the
     * send-status views used during binding.
     */
    public class ViewHolderImage extends RecyclerView.ViewHolder {
        ImageView image;
        TextView time;
        RelativeLayout imgLayout;
        ImageView contentImage;
        ImageView play;
        ProgressBar progressBar;
        ImageView failIv;
        TextView nameTv;

        public ViewHolderImage(View view) {
            super(view);
            image = view.findViewById(R.id.item_live_image);
            this.time = view.findViewById(R.id.item_live_time);
            contentImage = view.findViewById(R.id.item_live_contentImage);
            play = view.findViewById(R.id.item_live_play);
            imgLayout = view.findViewById(R.id.item_live_imglayout);
            progressBar = view.findViewById(R.id.loading);
            failIv = view.findViewById(R.id.send_fail);
            nameTv = view.findViewById(R.id.item_live_member_name);
        }
    }

    /**
     * Applies the same visibility rules as LiveTextListener to an image holder's spinner and fail
     * icon.
     */
    public class LiveImageListener extends LiveListener {
        int type;
        ViewHolderImage holder;

        public LiveImageListener(String id, int type, ViewHolderImage holder) {
            super(id);
            this.type = type;
            this.holder = holder;
        }

        @Override
        public void onFinish(LiveImageTextBean webSocketBackBean) {
            super.onFinish(webSocketBackBean);
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            super.onError();
            holder.progressBar.setVisibility(View.GONE);
            holder.failIv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(LiveImageTextBean webSocketBackBean) {
            super.onLoading(webSocketBackBean);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.failIv.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a row's label only when it differs from the previous row's, so messages in the same
     * minute share one label. Example: labels 13:45, 13:45, 13:47 give show, hide, show. Row 0
     * shows any non-empty label, and an empty label on this row or the previous one hides it.
     */
    private void setTime(TextView time, final int i) {
        String thisTime = getTime(datalist.get(i).getModifyDate());
        if (!TextUtils.isEmpty(thisTime)) {
            if (i == 0) {
                time.setText(thisTime);
                time.setVisibility(View.VISIBLE);
            } else {
                String lastTime = getTime(datalist.get(i - 1).getModifyDate());
                if (!TextUtils.isEmpty(lastTime)) {
                    if (thisTime.equals(lastTime)) {
                        time.setVisibility(View.GONE);
                    } else {
                        time.setText(thisTime);
                        time.setVisibility(View.VISIBLE);
                    }
                } else {
                    time.setVisibility(View.GONE);
                }

            }
        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into a label measured from today's midnight. It returns
     * HH:mm for today, the yesterday prefix plus HH:mm for under a day before midnight, MM-dd
     * HH:mm for earlier days in the same year, and yyyy-MM-dd HH:mm for other years. If the
     * message time fails to parse, it returns null, which setTime treats as empty.
     */
    private String getTime(String time) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = null;
        String currentTimeStr = dfs.format(new Date(System.currentTimeMillis()));
        // Builds today's midnight by keeping the date part of the current time's formatted string.
        String dateStr = currentTimeStr.substring(0, 10) + " 00:00:00";
        try {
            Date onlyDate = dfs.parse(dateStr);
            Date messageDate = dfs.parse(time);
            int length = time.length();
            // Cuts HH:mm from the end of the string: for a 19-character value that is characters
            // 11 to 15, which drops the seconds.
            dateTime = time.substring(length - 8, length - 3);
            if (messageDate.compareTo(onlyDate) >= 0) {
                return dateTime;
            } else {
                long diff = onlyDate.getTime() - messageDate.getTime();
                // Splits the gap to midnight into whole days and leftover hours. Example: a
                // message at 13:45 the day before is 10h15m back, so days is 0 and the yesterday
                // label is used. One at 13:45 two days before is 34h15m back, so days is 1 and the
                // date form is used.
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                if (days == 0 && hours < 24) {
                    return "昨天 " + dateTime;
                }
                if (days > 0) {
                    dateTime = time.substring(5, length - 3);
                    Calendar dateCalendar = Calendar.getInstance();
                    dateCalendar.setTime(onlyDate);
                    Calendar timeCalendar = Calendar.getInstance();
                    timeCalendar.setTime(messageDate);
                    // The year is compared between today's midnight and the message, so any date
                    // in another calendar year gets the full date with minutes.
                    if (dateCalendar.get(Calendar.YEAR) != timeCalendar.get(Calendar.YEAR)) {
                        dateTime = time.substring(0, length - 3);
                        return dateTime;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * The sender id is compared with the stored user id to choose right or left, and any img or
     * video tag chooses the image layout. getUserId must not be null, since equals is called on
     * it, and the content is parsed again on every call.
     */
    @Override
    public int getItemViewType(int position) {
        LiveImageTextBean bean = datalist.get(position);
        Document doc = Jsoup.parse(bean.getContent());
        Elements imgTags = doc.getElementsByTag("img");
        Elements videoTags = doc.getElementsByTag("video");
        if (bean.getUserId().equals(AppPreference.getUserPreference().getUserId())) {
            if ((imgTags != null && imgTags.size() > 0) || (videoTags != null && videoTags.size() > 0)) {
                return Type_Right_Image;
            } else {
                return Type_Right_Text;
            }
        } else {
            if ((imgTags != null && imgTags.size() > 0) || (videoTags != null && videoTags.size() > 0)) {
                return Type_Left_Image;
            } else {
                return Type_Left_Text;
            }
        }
    }
    /**
     * Extracts the sync frame nearest time 0 from a local video path. The retriever is released
     * before returning, and an IOException from release is only printed, so the frame is still
     * returned.
     */
    private Bitmap getVideoCover(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
