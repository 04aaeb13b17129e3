/*
 * List adapter for uploads in progress, restored from UploadManager's uploading query. Each bind
 * registers a ListUploadListener on the row's task, under a tag built from uploadState and the
 * upload id. Progress callbacks update a row only while its holder still carries that tag. Error
 * and finish callbacks reload the list, redraw, and report the remaining count. unRegister
 * detaches listeners by rebuilding the same tags for every task in UploadTaskManager's map.
 */
package net.pl.zp_cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.upload.UploadListener;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.FileUtil;
import net.pl.zp_cloud.views.DonutProgress;

public class FileUploadingAdapter extends BaseAdapter {

    Activity context;

    private List<UploadTask> taskList = new ArrayList<UploadTask>();

    OnStateChangedListener onStateChangedListener;

    /**
     * The state this adapter lists. Only Settings.LOADING loads records, and createTag embeds it
     * in every tag.
     */
    int uploadState = 0;

    public FileUploadingAdapter(Activity context, int uploadState) {
        this.context = context;
        this.uploadState = uploadState;
        getLoadingTaskList();
    }

    /**
     * Only state 2 reloads in-progress uploads from storage. Other states keep the current list,
     * which starts empty.
     */
    public List<UploadTask> getLoadingTaskList() {
        if (uploadState == Settings.LOADING) {
            taskList = UploadTaskManager.restore(context, UploadManager.getInstance(context).queryUploading());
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
        // A recycled view without a Holder tag is inflated afresh, like a missing view.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_file_uploading, null);
            holder.progress = convertView.findViewById(R.id.progress);
            holder.layout = convertView.findViewById(R.id.item_layout);
            holder.img = convertView.findViewById(R.id.item_stop_img);
            holder.title = convertView.findViewById(R.id.item_title_tv);
            holder.size = convertView.findViewById(R.id.item_uploadsize_tv);
            holder.state = convertView.findViewById(R.id.item_uploadstate_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UploadTask task = taskList.get(position);
        // The holder's tag is replaced before registering. A listener left over from this row's
        // earlier upload then no longer matches it and skips progress updates.
        holder.tag = createTag(task);
        final Upload upload = task.upload;
        // The listener keeps the holder, so callbacks write straight into this row's views.
        task.register(new ListUploadListener(holder.tag, holder));
        News news = new Gson().fromJson(upload.getNews(), News.class);
        //绑定数据
        holder.title.setText(news.getTitle());
        int state = upload.getUploadState();
        if (Settings.LOADING == state) {
            holder.state.setText("正在上传");
        } else if (Settings.FINISH == state) {
            holder.state.setText("上传完成");
        }
        if (Settings.ERROR == state) {
            holder.state.setText("上传错误");
        }
        refresh(holder, upload);
        return convertView;
    }

    /**
     * The tag is the upload state and id, for example "2_15". unRegister rebuilds tags the same
     * way, so both must keep this format.
     */
    private String createTag(UploadTask task) {
        return uploadState + "_" + task.upload.id;
    }

    private class Holder {

        DonutProgress progress;
        ImageView img;
        RelativeLayout layout;
        TextView title;
        TextView size;
        TextView state;
        String tag;

    }

    public class ListUploadListener extends UploadListener {

        private Holder holder;

        public ListUploadListener(String tag, Holder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onChanged(Upload upload) {
            // `tag` is this listener's own tag from UploadListener. Comparing it with the holder's
            // current tag ensures only a row still bound to this upload is refreshed.
            if (tag.equals(holder.tag)) {
                refresh(holder, upload);
            }
        }

        @Override
        public void onError() {
            holder.state.setText("上传失败");
            // Reloads the in-progress list and redraws, then reports the list's size to the
            // listener.
            getLoadingTaskList();
            notifyDataSetChanged();
            if (onStateChangedListener != null) {
                onStateChangedListener.onChanged(taskList.size());
            }
        }

        @Override
        public void onFinish(Upload upload) {
            holder.state.setText("上传成功");
            // 100 is set only here, because refresh caps the bar at 99.
            holder.progress.setProgress(100);
            getLoadingTaskList();
            notifyDataSetChanged();
            if (onStateChangedListener != null) {
                onStateChangedListener.onChanged(taskList.size());
            }
        }
    }

    /**
     * Each tag is rebuilt with createTag, which uses this adapter's uploadState, so it matches the
     * tags registered in getView.
     */
    public void unRegister() {
        for (UploadTask task : UploadTaskManager.getTaskMap().values()) {
            task.unRegister(createTag(task));
        }
    }

    private void refresh(Holder holder, Upload upload) {
        // Shows "current/total" using FileUtil's size formatting.
        holder.size.setText(FileUtil.FormetFileSize(upload.currentSize) + "/" + FileUtil.FormetFileSize(upload.totalSize));
        // Percentage by float division, truncated to int. Example: currentSize 512 and totalSize
        // 2048 give 0.25 × 100 = 25.
        int result = (int) (upload.currentSize * 1.0f / upload.totalSize * 100);
        // A full byte count shows 99 until onFinish sets 100.
        if (result >= 100) {
            holder.progress.setProgress(99);
        } else {
            holder.progress.setProgress(result);
        }
        holder.state.setText("正在上传");
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public interface OnStateChangedListener {
        public void onChanged(int count);
    }
}
