/*
 * Lists live broadcast members, each row labelled with the member's user name followed by "播放地址"
 * (play address). A button on each row copies that member's play URL to the system clipboard. A
 * null or empty URL shows a toast instead of copying. Rows are reused through a tagged holder, and
 * the copy listener is set again on every bind.
 */
package net.pl.zp_cloud.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

/**
 * 直播地址
 */

public class ZhiboAddressAdapter extends BaseAdapter {
    private List<AddLiveMemberBean> list = new ArrayList<>();
    private Context context;

    public ZhiboAddressAdapter(Context context, List<AddLiveMemberBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZhiboAddrViewHolder viewHolder;
        // Only a null convertView causes inflation. A recycled view is assumed to carry a
        // ZhiboAddrViewHolder tag, which holds for views this method created.
        if (convertView == null) {
            viewHolder = new ZhiboAddrViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_address_item, null);
            viewHolder.zhibo_addr_name = convertView.findViewById(R.id.zhibo_addr_name);
            viewHolder.copy_push_url = convertView.findViewById(R.id.copy_push_url);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZhiboAddrViewHolder) convertView.getTag();
        }
        viewHolder.zhibo_addr_name.setText(list.get(position).getUserName() + "播放地址");
        // The listener reads the list at click time by the bound position, so it copies whatever
        // element sits at that index when tapped.
        viewHolder.copy_push_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playUrl = list.get(position).getPlayUrl();
                // Null and empty URLs both show the "empty content" toast, and the clipboard is
                // left unchanged.
                if (playUrl == null || playUrl.length() == 0) {
                    PLToastUtils.showShort("复制的内容为空");
                } else {
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "PushUrl" is only the clip's label; the copied text is the member's play
                    // URL.
                    ClipData myClip = ClipData.newPlainText("PushUrl", playUrl);
                    myClipboard.setPrimaryClip(myClip);
                    PLToastUtils.showShort("复制成功");
                }
            }
        });

        return convertView;
    }

    class ZhiboAddrViewHolder {
        TextView zhibo_addr_name;
        TextView copy_push_url;
    }
}
