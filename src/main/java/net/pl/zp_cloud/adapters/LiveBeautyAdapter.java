/*
 * Supplies the rows of a live beauty-settings list: seven fixed rows, each pairing a label with a
 * starting value read from the live preferences. Each row's SeekBar sends its changes straight to
 * the AlivcLivePusher passed in and echoes them in the row's number text. The row's label picks
 * which beauty setter receives the value.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveBeautyBean;
import net.pl.zp_cloud.common.AppPreference;

public class LiveBeautyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LiveBeautyBean> arrayList = new ArrayList<>();
    private AlivcLivePusher mAlivcLivePusher = null;

    public LiveBeautyAdapter(Context context, AlivcLivePusher alivcLivePusher) {
        this.context = context;
        this.mAlivcLivePusher = alivcLivePusher;
        initData();
    }

    /**
     * Called once from the constructor, so the list is full before the first getCount. The order
     * here is the on-screen row order. Each label must match a string compared in
     * onProgressChanged, or that row's slider changes nothing.
     */
    private void initData() {
        arrayList.add(new LiveBeautyBean("腮红", AppPreference.getLivePreferences().getCheekpink()));
        arrayList.add(new LiveBeautyBean("美白", AppPreference.getLivePreferences().getWhiteValue()));
        arrayList.add(new LiveBeautyBean("磨皮", AppPreference.getLivePreferences().getBuffing()));
        arrayList.add(new LiveBeautyBean("红润", AppPreference.getLivePreferences().getRuddy()));
        arrayList.add(new LiveBeautyBean("瘦脸", AppPreference.getLivePreferences().getSlimFace()));
        arrayList.add(new LiveBeautyBean("收下巴", AppPreference.getLivePreferences().getShortenFace()));
        arrayList.add(new LiveBeautyBean("大眼", AppPreference.getLivePreferences().getBigEye()));
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated when there is no view to recycle or the recycled one has no Holder
        // tag; otherwise the cached child views are reused.
        if (view == null || view.getTag() == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_live_beauty, null);
            holder. textView = view.findViewById(R.id.item_text);
            holder. seekBar = view.findViewById(R.id.beauty_seekbar);
            holder. num = view.findViewById(R.id.item_num);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder. textView.setText(arrayList.get(position).getText());
        holder.num.setText(arrayList.get(position).getProgress() + "");
        holder.seekBar.setProgress(arrayList.get(position).getProgress());
        // The listener is replaced on every bind, so a recycled view reports to the row it now
        // shows, through the final position and holder it captures.
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try{
                    // The setter is chosen by the row's label text, not by its position. Moved
                    // values go only to the pusher and the number text; the row's bean keeps its
                    // preference value.
                    String text = arrayList.get(position).getText();
                    if (text.equals("腮红")) {
                        mAlivcLivePusher.setBeautyCheekPink(progress);
                    } else if (text.equals("美白")) {
                        mAlivcLivePusher.setBeautyWhite(progress);
                    } else if (text.equals("磨皮")) {
                        mAlivcLivePusher.setBeautyBuffing(progress);
                    } else if (text.equals("红润")) {
                        mAlivcLivePusher.setBeautyRuddy(progress);
                    } else if (text.equals("瘦脸")) {
                        mAlivcLivePusher.setBeautySlimFace(progress);
                    } else if (text.equals("收下巴")) {
                        mAlivcLivePusher.setBeautyShortenFace(progress);
                    } else if (text.equals("大眼")) {
                        mAlivcLivePusher.setBeautyBigEye(progress);
                    }
                    // Runs only after the setter returns, so a value the pusher rejects with one
                    // of the two caught exceptions is logged and the shown number stays unchanged.
                    holder.num.setText(String.valueOf(progress));
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }


    private class Holder {
        TextView textView;
        SeekBar seekBar;
        TextView num;
    }

}
