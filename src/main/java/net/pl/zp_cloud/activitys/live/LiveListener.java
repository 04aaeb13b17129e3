/*
 * A do-nothing LiveTask.OnStateChangedListener labelled by a final tag, so a caller can override
 * only the callbacks it needs.
 */
package net.pl.zp_cloud.activitys.live;

import net.pl.zp_cloud.bean.LiveImageTextBean;

public class LiveListener implements LiveTask.OnStateChangedListener {
    public final String tag;
    public LiveListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onLoading(LiveImageTextBean taskBean) {
    }

    @Override
    public void onFinish(LiveImageTextBean taskBean) {

    }

    @Override
    public void onError() {

    }
}
