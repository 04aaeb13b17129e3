package net.pl.zp_cloud.upload;

import android.app.Activity;

import net.pl.zp_cloud.greendao.bean.Upload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the upload tasks of this run by their upload's id, so the transfer screen finds the running ones.
 */
public class UploadTaskManager {
    private static final Map<String, UploadTask> TASKS = new LinkedHashMap<>();

    public static UploadTask UploadTaskrequest(Activity context, String taskId, Upload upload) {
        UploadTask task = new UploadTask(context, upload);
        TASKS.put(taskId, task);
        return task;
    }

    public static Map<String, UploadTask> getTaskMap() {
        return TASKS;
    }

    /** The tasks of these stored uploads: the running one where there is one, else a new, unstarted task. */
    public static List<UploadTask> restore(Activity context, List<Upload> uploads) {
        List<UploadTask> tasks = new ArrayList<>();
        for (Upload upload : uploads) {
            String taskId = "" + upload.getId();
            UploadTask task = TASKS.get(taskId);
            if (task == null) {
                task = new UploadTask(context, upload);
                TASKS.put(taskId, task);
            }
            tasks.add(task);
        }
        return tasks;
    }
}
