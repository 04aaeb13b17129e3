/*
 * Shows a full-screen menu dialog with a transparent background from which the user opens one of
 * several news-creation screens. Choices come from two places: five fixed views wired to this
 * dialog's onClick, and a GridView whose MenuAdapter builds one labelled icon cell for each
 * integer code in list. Every choice starts an activity from the hosting Activity and dismisses
 * the dialog; only the order of those two steps differs for the live option. A static blur helper
 * runs a RenderScript Gaussian blur over a bundled image and returns the result bitmap.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.ImageViewNewActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.VideoNewsActivity;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;

public class DialogMainMenu extends AppCompatDialog implements View.OnClickListener {
    /**
     * Radius passed to ScriptIntrinsicBlur.setRadius in blur(); it has to stay inside the range
     * stated there.
     */
    private static final float BLUR_RADIUS = 7.5f;
    /**
     * Both constructors cast the given Context to Activity, so passing any other kind of Context
     * throws ClassCastException.
     */
    Activity context;
    /**
     * Item codes read by MenuAdapter; with the theme constructor this stays empty, so the grid
     * shows no cells.
     */
    List<Integer> list = new ArrayList<>();

    public DialogMainMenu(Context context, int themeId) {
        super(context, themeId);
        this.context = (Activity) context;
    }

    /**
     * Uses the default dialog theme and keeps the caller's list reference as the grid's item
     * codes.
     */
    public DialogMainMenu(Context context, List<Integer> list) {
        super(context);
        this.context = (Activity) context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not close the menu; only the close icon or a choice dismisses it.
        setCanceledOnTouchOutside(false);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_menu);
        // A transparent window background plus MATCH_PARENT on both axes lets the layout cover the
        // whole screen instead of sitting in the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Applies ImmersionBar status-bar handling to this dialog's window, keyed by the tag
        // string.
        ImmersionBar.with(context, this, "MainMenuDialog").init();


        GridView gridView = findViewById(R.id.menu_gridview);
        // The adapter is given this dialog so each grid cell can dismiss it after launching its
        // screen.
        gridView.setAdapter(new MenuAdapter(this));
        GridLayout grid = findViewById(R.id.add_menu_gridlayout);
        ImageView closeIv = findViewById(R.id.close_menu_iv);
        TextView newsTv = findViewById(R.id.main_menu_news);
        TextView videoNewsTv = findViewById(R.id.menu_video_news);
        TextView imgNewsTv = findViewById(R.id.menu_img_news);
        TextView liveNewsTv = findViewById(R.id.menu_live_news);

        // All five views share onClick, which dispatches on the clicked view's id.
        closeIv.setOnClickListener(this);
        newsTv.setOnClickListener(this);
        videoNewsTv.setOnClickListener(this);
        imgNewsTv.setOnClickListener(this);
        liveNewsTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The three news options start their activity and then dismiss; the live option dismisses
        // first and leaves the launch to LiveCreateActivity.startActivity.
        switch (v.getId()) {
            case R.id.close_menu_iv:
                dismiss();
                break;
            case R.id.main_menu_news:
                Intent newsIntent = new Intent(context, GeneralNewActivity.class);
                context.startActivity(newsIntent);
                dismiss();
                break;
            case R.id.menu_video_news:

                Intent videonewsIntent = new Intent(context, VideoNewsActivity.class);
                context.startActivity(videonewsIntent);
                dismiss();
                break;
            case R.id.menu_img_news:
                Intent imgnewsIntent = new Intent(context, ImageViewNewActivity.class);
                context.startActivity(imgnewsIntent);
                dismiss();
                break;
            case R.id.menu_live_news:
                dismiss();
                LiveCreateActivity.startActivity(context, null, LiveCreateActivity.fromCreate);
                break;
        }
    }


    /**
     * Adapts the integer codes in list to grid cells; it reads the outer list and context
     * directly, so it always reflects the dialog's current list field.
     */
    private class MenuAdapter extends BaseAdapter {
        Dialog dialog;


        public MenuAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // An empty list gives a count of 0 and an empty grid.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the codes are not guaranteed to be unique.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new TextView is built on every call; convertView is not reused.
            TextView tv = new TextView(context);
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_black_3));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 10dp of top and bottom padding, converted to pixels by PLDensityUtils for the
            // current screen density.
            tv.setPadding(0, PLDensityUtils.dp2px(context, 10), 0, PLDensityUtils.dp2px(context, 10));

            // Code 1 maps to GeneralNewActivity, 2 to ImageViewNewActivity, 3 to VideoNewsActivity
            // and 5 to the live screen; any other code, for example 4, returns a blank cell with
            // no click handler.
            if (list.get(position) == 1) {
                tv.setText("普通新闻");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_putongxinwen);
                // setCompoundDrawables draws only drawables whose bounds are already set, so
                // bounds come from the drawable's minimum size.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, drawable, null, null);
                tv.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GeneralNewActivity.class);
                        context.startActivity(intent);
                        // Dismisses the outer dialog through the reference handed to the adapter.
                        dialog.dismiss();
                    }
                });
            } else if (list.get(position) == 2) {
                tv.setText("图片新闻");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_tupianxinwen);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, drawable, null, null);
                tv.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ImageViewNewActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else if (list.get(position) == 3) {
                tv.setText("视频新闻");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_shipinxinwen);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, drawable, null, null);
                tv.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VideoNewsActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else if (list.get(position) == 5) {
                tv.setText("视频直播");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_menu_zhiboxinwen);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, drawable, null, null);
                tv.setCompoundDrawablePadding(PLDensityUtils.dp2px(context, 10));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same order as the fixed live option in onClick: dismiss first, then
                        // launch.
                        dialog.dismiss();
                        LiveCreateActivity.startActivity(context, null, LiveCreateActivity.fromCreate);
                    }
                });
            }
            return tv;
        }
    }


    /**
     * Decodes a bundled mipmap, makes an output bitmap from it, runs the blur intrinsic with a
     * four-channel 8-bit element from the input allocation into the output allocation, copies the
     * pixels back into the output bitmap and returns it.
     */
    public static Bitmap blur(Context context) {
        Bitmap inBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_gerengaojian_unseclected);

        //创建输入图片的备份
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap);

        //创建RenderScript
        RenderScript renderScript = RenderScript.create(context);

        //创建执行高斯模糊的对象
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));

        //为Allocation分配内存
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, inBitmap);
        // Separate input and output allocations let the intrinsic read one while writing the
        // other.
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);

        //设定模糊度,必须大于0且小于等于25
        blur.setRadius(BLUR_RADIUS);

        //设置输入数据
        blur.setInput(tmpIn);

        //将经过处理的数据存储到tmpOut中
        blur.forEach(tmpOut);

        //将结果复制到输出图片中
        tmpOut.copyTo(outBitmap);

        //释放RenderScript资源
        tmpIn.destroy();
        // These are destroyed only after copyTo has moved the blurred pixels into outBitmap;
        // destroying them earlier would lose the result.
        tmpOut.destroy();
        blur.destroy();
        renderScript.destroy();

        return outBitmap;
    }
}
