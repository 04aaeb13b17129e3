/*
 * Shows the addresses of one live broadcast: three text views copy its push URL, play URL or share
 * code to the clipboard, and a list shows its members fetched from the server. The LiveBean comes
 * in through the arguments set by getInstance and is read in onCreate. findview uses it both for
 * the copy handlers and to request the broadcast detail by id. The detail response only fills the
 * member list, so the copy handlers always read the LiveBean from the arguments and not the
 * fetched one.
 */
package net.pl.zp_cloud.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.ZhiboAddressAdapter;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频地址
 */
public class ZhiboAddressFragment extends Fragment {

    /**
     * Set in onAttach to the host activity and used to reach the clipboard service in the copy
     * handlers.
     */
    private Context context;

    /**
     * Passed to the adapter and changed in place by the detail callback, which then notifies the
     * adapter.
     */
    private List<AddLiveMemberBean> liveMembersList = new ArrayList<>();
    private ZhiboAddressAdapter adapter;
    private LiveBean liveBean;
    private ListView lv_address;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhibo_address, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is used instead of the activity argument; once the fragment is attached,
        // both refer to the same host.
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made without getInstance has no arguments and leaves liveBean null, so no
        // detail request is sent and every copy shows the empty-content toast.
        if (getArguments() != null) {
            liveBean = (LiveBean) getArguments().getSerializable(Settings.intent_live_detail);
        }
    }

    public static ZhiboAddressFragment getInstance(LiveBean bean) {
        ZhiboAddressFragment fragment = new ZhiboAddressFragment();

        Bundle bundle = new Bundle();
        // Stored under the same key that onCreate reads back.
        bundle.putSerializable(Settings.intent_live_detail, bean);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findview();
    }

    private void findview() {
        if (liveBean != null) {
            // The request starts before the adapter is created a few lines below; Retrofit
            // delivers its callback later on the main thread, by which time the adapter exists.
            getLiveDetail();
        }

        TextView copyPushUrlTv = getView().findViewById(R.id.copy_push_url);
        TextView copyPlayUrlTv = getView().findViewById(R.id.copy_play_url);
        TextView copyPlayerCodeTv = getView().findViewById(R.id.copy_player_code);

        lv_address = getView().findViewById(R.id.lv_address);

        adapter = new ZhiboAddressAdapter(getActivity(), liveMembersList);
        lv_address.setAdapter(adapter);

        copyPushUrlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts empty so a missing liveBean falls through to the empty-content toast; a
                // null or empty URL from the bean takes the same branch.
                String url = "";
                if (liveBean != null) {
                    url = liveBean.getPushStreamUrl();
                }

                if (url != null && url.length() != 0) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label only names the clip; the text placed on the clipboard is the URL
                    // itself.
                    ClipData mClipData = ClipData.newPlainText("PushUrl", url);
                    cm.setPrimaryClip(mClipData);

                    PLToastUtils.showShort("复制成功");
                } else {
                    PLToastUtils.showShort("复制的内容为空");
                }
            }
        });

        copyPlayUrlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (liveBean != null) {
                    url = liveBean.getPlayUrl();
                }

                if (url != null && url.length() != 0) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("PlayUrl", url);
                    cm.setPrimaryClip(mClipData);

                    PLToastUtils.showShort("复制成功");
                } else {
                    PLToastUtils.showShort("复制的内容为空");
                }
            }
        });

        copyPlayerCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                if (liveBean != null) {
                    // Same steps as the two handlers above, but the share code is copied.
                    url = liveBean.getShareCode();
                }

                if (url != null && url.length() != 0) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("PlayerCode", url);
                    cm.setPrimaryClip(mClipData);

                    PLToastUtils.showShort("复制成功");
                } else {
                    PLToastUtils.showShort("复制的内容为空");
                }
            }
        });
    }

    /**
     * 获取直播详情
     */
    private void getLiveDetail() {

        // Asks for the detail by the id of the LiveBean from the arguments, using the stored user
        // token.
        PLHttpFactory.getCurrentApi(ApiService.class).getLiveDetail(AppPreference.getUserPreference().getToken(), liveBean.getId())
                .enqueue(new Callback<BaseBean<LiveBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<LiveBean>> call, Response<BaseBean<LiveBean>> response) {
                        // Old members are cleared on any HTTP response, even a failed one, so a
                        // non-2xx status or a non-zero code leaves the list empty.
                        liveMembersList.clear();
                        adapter.notifyDataSetChanged();
                        if (response.isSuccessful()) {
                            BaseBean<LiveBean> bean = response.body();
                            if (bean.getCode() == 0) {
                                LiveBean body = bean.getData();
                                if (body != null) {
                                    // Only the members are taken from the fetched LiveBean; its
                                    // URLs and share code are not stored.
                                    List<AddLiveMemberBean> members = body.getUserInfos();
                                    if (members != null && members.size() != 0) {
                                        liveMembersList.addAll(members);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    // A network failure leaves the current member list in place and shows the user
                    // nothing.
                    @Override
                    public void onFailure(Call<BaseBean<LiveBean>> call, Throwable t) {
                    }
                });
    }

}
