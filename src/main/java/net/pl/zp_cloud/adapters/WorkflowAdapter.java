/*
 * Lists the flow log entries of a GrgjBean2, showing each entry's creator name, action name and
 * creation date. A call icon on each row opens DialogCall for that creator. The entry's
 * description is parsed as HTML with Jsoup. If it holds an img tag, the first image is loaded with
 * Glide into an image view 128 dp tall, and tapping it opens PictureViewActivity with the image
 * URL. Otherwise the description text goes into a TriangleTipLayout bubble; with no description,
 * both the image and the bubble are hidden.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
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
import net.pl.zp_cloud.activitys.PictureViewActivity;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.views.DialogCall;
import net.pl.zp_cloud.views.TriangleTipLayout;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class WorkflowAdapter extends BaseAdapter {
    private List<GrgjBean2.FlowLogListBean> flowLogLists=new ArrayList<>();
    Context context;

    public WorkflowAdapter(Context context, List<GrgjBean2.FlowLogListBean> flowLogLists) {
        this.context=context;
        this.flowLogLists = flowLogLists;
    }
    @Override
    public int getCount() {
        return flowLogLists.size();
    }

    @Override
    public Object getItem(int position) {
        return flowLogLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new row and holder and ignores any recycled view, so every visibility
        // change below starts from the layout's defaults.
        final Holder holder=new Holder();
        convertView = View.inflate(context, R.layout.item_news_detail_workflow, null);
        holder.message=convertView.findViewById(R.id.message_layout);
        holder.name=convertView.findViewById(R.id.item_workflow_name);
        holder.call =convertView.findViewById(R.id.item_workflow_call);
        holder.graffitiImg = convertView.findViewById(R.id.item_graffiti_iv);
        holder.type=convertView.findViewById(R.id.item_workflow_type);
        holder.time=convertView.findViewById(R.id.item_workflow_time);
        convertView.setTag(holder);

        final GrgjBean2.FlowLogListBean flowLog=flowLogLists.get(position);
        // Styles the bubble with fixed hex colours and a centred triangle, and hands it the
        // action-name view through bindView. The triangle bitmap is decoded from resources again
        // for each row.
        holder.message.setRectBackgroundColor(Color.parseColor("#F5F5F5"));
        holder.message.setTextColor(Color.parseColor("#666666"));
        holder.message.setTriangleGravity(Gravity.CENTER);
        holder.message.bindView(holder.type);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.sanjiao);
        holder.message.setTriangleBitmap(bitmap);
        holder.name.setText(flowLog.getCreateUserName());
        holder.type.setText(flowLog.getActionName());

        holder.time.setText(flowLog.getCreateDate());
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCall(context, flowLog.getCreateUserName(), flowLog.getMobile()).show();
            }
        });
        String description = flowLog.getDescription();
        // A null or empty description takes the last branch, which hides both the image and the
        // bubble.
        if (description != null && description.length() > 0) {
            org.jsoup.nodes.Document doc = Jsoup.parse(description);
            Elements elementsByTag = doc.getElementsByTag("img");
            if (elementsByTag != null && elementsByTag.size() > 0) {
                // Only the first img element's src is used; any further images in the description
                // are ignored.
                final String imgSrc = elementsByTag.get(0).attr("src");
                // This first request loads the image only to read its size. It then sets the view
                // to a fixed height of 128 dp and a width that keeps the aspect ratio. For
                // example, an 800x600 image on a 3x screen gives picHeight 384 and picWidth
                // 800*384/600 = 512. Multiplying before dividing keeps integer precision.
                Glide.with(context).asBitmap().load(imgSrc).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        int picHeight = PLDensityUtils.dp2px(context, 128.0F);
                        int picWidth = width * picHeight / height;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
                        holder.graffitiImg.setLayoutParams(layoutParams);
                    }
                });
                // A second request loads the same URL into the view for display; the size request
                // above only changes the layout params.
                Glide.with(context).load(imgSrc).into(holder.graffitiImg);
                holder.graffitiImg.setVisibility(View.VISIBLE);
                // The image takes the bubble's place, so the row shows one or the other.
                holder.message.setVisibility(View.GONE);
                holder.graffitiImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PictureViewActivity.class);
                        intent.putExtra("url", imgSrc);
                        context.startActivity(intent);
                    }
                });

            } else {
                holder.graffitiImg.setVisibility(View.GONE);
                // With no img tag, the whole description string, including any markup Jsoup found,
                // is shown as the bubble text, and the bubble keeps its layout visibility.
                holder.message.setText(description);
            }
        }else {
            holder.graffitiImg.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
        }
        return convertView;
    }
    private class Holder{
        TriangleTipLayout message;
        TextView name,type,time;
        ImageView call,graffitiImg;
    }
}
