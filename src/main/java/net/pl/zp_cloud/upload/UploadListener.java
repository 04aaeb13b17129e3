package net.pl.zp_cloud.upload;

import net.pl.zp_cloud.greendao.bean.Upload;

/**
 * What a screen hears of one upload; the tag tells the screen's listeners apart on a task.
 */
public abstract class UploadListener {
    public final String tag;

    public UploadListener(String tag) {
        this.tag = tag;
    }

    public abstract void onChanged(Upload upload);

    public abstract void onFinish(Upload upload);

    public abstract void onError();
}
