/*
 * List adapter for failed uploads. The records come from UploadManager's error query and are
 * turned into UploadTask objects by UploadTaskManager.restore. Each row shows the news title
 * parsed from the upload's stored JSON, plus a retry button. Retry marks the record as loading and
 * saves it, restarts the task, reloads the error list, redraws, and reports the new count through
 * OnStateChangedListener.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class FileErrorAdapter extends BaseAdapter {

    /**
     * Activity used for inflating rows and for the database and task managers.
     */
    Activity context;

    private List<UploadTask> taskList = new ArrayList<UploadTask>();

    OnStateChangedListener onStateChangedListener;

    /**
     * The state this adapter lists. Only Settings.ERROR causes any records to be loaded.
     */
    int uploadState = 0;

    public FileErrorAdapter(Activity context, int uploadState) {
        this.context = context;
        this.uploadState = uploadState;
        getErrorTaskList();
    }

    /**
     * Only state 4 reloads failed uploads from storage. Any other state keeps the current list,
     * which starts empty.
     */
    public List<UploadTask> getErrorTaskList() {
        if (uploadState == Settings.ERROR) {
            taskList = UploadTaskManager.restore(context, UploadManager.getInstance(context).queryUploadError());
        }
        return taskList;
    }

    public List<UploadTask> getTaskList() {
        return taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view without a Holder tag is treated like a missing view and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_file_error, null);
            holder.title = convertView.findViewById(R.id.item_title_tv);
            holder.upload = convertView.findViewById(R.id.item_upload_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UploadTask task = taskList.get(position);
        final Upload upload = task.upload;
        // The title is parsed on every bind from the JSON string kept on the Upload record.
        News news = new Gson().fromJson(upload.getNews(), News.class);

        //绑定数据
        holder.title.setText(news.getTitle());
        holder.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLToastUtils.showShort("重新上传");
                // The stored state is changed before reStart and before the reload, so the error
                // query that follows reads the updated record.
                upload.setUploadState(Settings.LOADING);
                UploadManager.getInstance(context).updateObject(upload);
                task.reStart();
                getErrorTaskList();
                notifyDataSetChanged();
                if (onStateChangedListener != null) {
                    // Reported after the reload, so the listener gets the size of the refreshed
                    // list.
                    onStateChangedListener.onChanged(taskList.size());
                }
            }
        });
        return convertView;
    }

    private class Holder {
        TextView title;
        TextView upload;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public interface OnStateChangedListener {
        public void onChanged(int count);
    }
}
