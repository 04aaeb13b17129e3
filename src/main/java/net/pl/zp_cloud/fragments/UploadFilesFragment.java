/*
 * Shows one list of upload tasks, either those in progress or those that failed, chosen by the
 * state passed to instance() and kept in the fragment arguments. onActivityCreated picks the
 * matching adapter, puts its task count in a header, and passes the adapter's count changes to the
 * header and to an optional listener set by the host. update() lets the host refresh the header
 * and the list on demand. It uses the views and adapter created in onActivityCreated, so it must
 * run after that.
 */
package net.pl.zp_cloud.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FileErrorAdapter;
import net.pl.zp_cloud.adapters.FileUploadingAdapter;
import net.pl.zp_cloud.common.Settings;

public class UploadFilesFragment extends Fragment {

    private FileUploadingAdapter uploadingAdapter;
    private FileErrorAdapter errorAdapter;
    /**
     * Arguments key for the state; keeping the state in arguments lets it survive the fragment
     * being recreated by the system.
     */
    private static String UPLOAD_STATE = "UPLOAD_STATE";
    private int uploadState;
    private ListView mListView;
    private TextView uploadStateTv;

    /**
     * Optional host listener; both change callbacks check it for null, so a host may never set it.
     */
    UploadFilesFragment.OnStateChangedListener onStateChangedListener;


    public static UploadFilesFragment instance(int uploadState) {
        UploadFilesFragment fragment = new UploadFilesFragment();
        Bundle b = new Bundle();
        b.putInt(UPLOAD_STATE, uploadState);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back as an Integer and unboxed; instance() puts an int under this key.
        uploadState = (Integer) getArguments().get(UPLOAD_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_upload_files, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        mListView = getView().findViewById(R.id.file_uploading_listview);
        uploadStateTv = getView().findViewById(R.id.upload_state);

        // 2: uploading, 4: upload failed
        if (uploadState == Settings.LOADING) {
            uploadingAdapter = new FileUploadingAdapter(getActivity(), uploadState);
            mListView.setAdapter(uploadingAdapter);
            // The first count comes from getTaskList, while later counts come from the adapter
            // callback or, in update(), from getLoadingTaskList.
            uploadStateTv.setText("正在上传（" + uploadingAdapter.getTaskList().size() + "）");

            uploadingAdapter.setOnStateChangedListener(new FileUploadingAdapter.OnStateChangedListener() {
                @Override
                public void onChanged(int count) {
                    // The adapter supplies count on each change; the host listener gets no count,
                    // only the notice that something changed.
                    uploadStateTv.setText("正在上传（" + count + ")");
                    if(onStateChangedListener != null){
                        onStateChangedListener.onChanged();
                    }
                }
            });
        } else if (uploadState == Settings.ERROR) {
            errorAdapter = new FileErrorAdapter(getActivity(), uploadState);
            mListView.setAdapter(errorAdapter);
            uploadStateTv.setText("上传失败（" + errorAdapter.getTaskList().size() + "）");

            errorAdapter.setOnStateChangedListener(new FileErrorAdapter.OnStateChangedListener() {
                @Override
                public void onChanged(int count) {
                    uploadStateTv.setText("上传失败（" + count + ")");
                    if(onStateChangedListener != null){
                        onStateChangedListener.onChanged();
                    }
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * For a state that matches neither value, update does nothing, since neither adapter was
     * created.
     */
    public void update() {
        if (uploadState == Settings.LOADING) {
            uploadStateTv.setText("正在上传（" + uploadingAdapter.getLoadingTaskList().size() + ")");
            uploadingAdapter.notifyDataSetChanged();
        } else if (uploadState == Settings.ERROR) {
            uploadStateTv.setText("上传失败（" + errorAdapter.getErrorTaskList().size() + ")");
            errorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the uploading adapter is unregistered; it stays null when the fragment shows failed
        // uploads.
        if(uploadingAdapter != null){
            uploadingAdapter.unRegister();
        }
    }


    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * Fired on every count change of whichever adapter is in use, with no arguments.
     */
    public interface OnStateChangedListener {
        void onChanged();
    }
}
