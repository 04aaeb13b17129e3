/*
 * Binds a list of ReportMaterial records to list rows built from the item_report layout, reusing
 * each row through a Holder kept in the view's tag. Each row shows the nickname, a formatted
 * creation time, the image and video counts, and the record's text.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.utils.CommenUtil;

/**汇报工作列表*/

public class ReportAdapter extends BaseAdapter {

	private Context context;

	private List<ReportMaterial> dataList;

	public ReportAdapter(Context context, List<ReportMaterial> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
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
	public View getView(int position, View view, ViewGroup parent) {

		Holder holder;
		// A recycled view that has no Holder tag is handled like a missing one and inflated again,
		// so the cast below only runs on views this adapter tagged.
		if(view == null || view.getTag() == null){
			holder = new Holder();
			view = View.inflate(context, R.layout.item_report, null);
			holder.nameTv = view.findViewById(R.id.item_report_name_tv);
			holder.timeTv = view.findViewById(R.id.item_report_time_tv);
			holder.imgNumTv = view.findViewById(R.id.item_report_imgnum_tv);
			holder.videoNumTv = view.findViewById(R.id.item_report_videonum_tv);
			holder.introTv = view.findViewById(R.id.item_report_intro_tv);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = dataList.get(position).getCreatetime();


		holder.nameTv.setText(dataList.get(position).getNickname());
		// createtime must be a decimal millisecond string. It is parsed into a Long, formatted as
		// yyyy-MM-dd HH:mm:ss and passed to CommenUtil.getTime. A null or non-numeric value throws
		// NumberFormatException here.
		holder.timeTv.setText(CommenUtil.getTime(format.format(new Long(createtime))));
		holder.imgNumTv.setText(dataList.get(position).getImgCount());
		holder.videoNumTv.setText(dataList.get(position).getVedioCount());
		holder.introTv.setText(dataList.get(position).getData());

		return view;

	}


	private class Holder {

		private TextView nameTv;
		private TextView introTv;
		private TextView timeTv;
		private TextView imgNumTv;
		private TextView videoNumTv;
	}


}
