/*
 * Shows PriorityBean choices in item_manu_attr rows, each with an indicator image, a priority name
 * and a check mark. The check mark is visible only for beans flagged as selected. getView reads
 * selection only from each bean's isSeclected flag, so a changed flag appears once the list is
 * redrawn.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PriorityBean;

public class SingleAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;

	private int selection = 0;

	ArrayList<PriorityBean> priorityList = new ArrayList<>();

	public SingleAdapter(Activity activity, ArrayList<PriorityBean> priorityList) {
		this.activity = activity;
		this.priorityList = priorityList;
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return priorityList.size();
	}

	public Object getItem(int position) {
		return priorityList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reuse depends only on convertView being non-null, so any view passed back is assumed to
		// carry a ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_manu_attr, null);
			holder = new ViewHolder();
			holder.img_point = convertView.findViewById(R.id.img_point);
			holder.text_name = convertView.findViewById(R.id.text_name);
			holder.img_choose = convertView.findViewById(R.id.img_choose);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PriorityBean bean = priorityList.get(position);
		holder.img_point.setImageResource(bean.getImgResource());
		holder.text_name.setText(bean.getPriority());
		if(bean.isSeclected()){
			holder.img_choose.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned
			// whether or not a row is selected.
			holder.img_choose.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}


	public static class ViewHolder {
		// 指示灯
		ImageView img_point;
		// 优先级名称
		TextView text_name;
		// 选中的标识
		ImageView img_choose;
	}
}
