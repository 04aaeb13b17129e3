/*
 * Shows a review scoring dialog that loads a news item's current score, lets the reviewer choose a
 * level from a ScoreSpinner and submits it. The getScore response switches the dialog into
 * suggested-score or final-score mode, rewrites the prompt entry of arr, rebuilds the adapter and
 * sets the starting selection. Spinner positions map onto level strings: position 0 is the empty
 * choice, the last position is the prompt, and each position between them is the level plus one. A
 * submit reports back through Callback only when the server returns code 0.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.ScoreLevelAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.ScoreBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.skin.support.widget.ScoreSpinner;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class DialogScore extends AppCompatDialog implements View.OnClickListener {
    /**
     * Labels for showing the suggested level, indexed by level plus one; index 0, the empty
     * string, is shown when no level exists.
     */
    private String[] arrScore = new String[]{"", "待评级", "D", "E", "F",};
    /**
     * Spinner entries: index 0 is the empty choice, indexes 1 to 4 stand for levels 0 to 3, and
     * the last entry is the prompt rewritten by the score response; for example, level "2" selects
     * index 3, "E".
     */
    private String[] arr = new String[]{"空", "待评级", "D", "E", "F", "请选择建议"};
    Context context;

    TextView tvTitle, tvJy, tvQd,tvAgree,tvRefuse;
    ScoreSpinner spinner;
    /**
     * Changes only the submit button text and is passed back unchanged in the callback.
     */
    Type type;
    String newsId;
    private Callback callback;

    public enum Type {
        PASS,//审核通过
        REFUSE//审核驳回
    }

    public interface Callback {
        void callback(Type type, int code, String msg);
    }

    public DialogScore(@NonNull Context context, Type type, String newsId, Callback callback) {
        super(context);
        this.context = context;
        this.type = type;
        this.newsId = newsId;
        this.callback = callback;
    }

    private ApiService apiService;
    private ScoreLevelAdapter adapter;
    /**
     * 0 in suggested-score mode and 1 in final-score mode, sent with addScore; it stays 0 until a
     * score response has been received.
     */
    private int roleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_score);
        tvTitle = findViewById(R.id.tv_title);
        tvJy = findViewById(R.id.tv_jy);
        tvQd = findViewById(R.id.tv_qd);
        spinner = findViewById(R.id.spinner);
        tvAgree = findViewById(R.id.agree);
        tvRefuse = findViewById(R.id.refuse);

        // The refuse view keeps its text from the layout; only the submit button's label follows
        // the type.
        switch (type){
            case PASS:
                tvAgree.setText("审核通过");
                break;
            case REFUSE:
                tvAgree.setText("审核驳回");
                break;
        }

        // Sets the dropdown offset to the spinner's measured height on every layout pass, so the
        // list opens below the spinner.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                spinner.setDropDownVerticalOffset(spinner.getMeasuredHeight());
            }
        });
        // Until the score response arrives, the spinner shows the default prompt at the last
        // position.
        adapter = new ScoreLevelAdapter(context, android.R.layout.simple_spinner_dropdown_item, arr);
        spinner.setAdapter(adapter);
        spinner.setSelection(arr.length - 1, true);


        tvAgree.setOnClickListener(this);
        tvRefuse.setOnClickListener(this);
        // Assigned here and reused by onClick for the submit request.
        apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        apiService.getScore(AppPreference.getUserPreference().getToken(), newsId)
                .enqueue(new retrofit2.Callback<ScoreBean>() {
                    @Override
                    public void onResponse(Call<ScoreBean> call, Response<ScoreBean> response) {
                        if (response.isSuccessful()) {
                            ScoreBean scoreBean = response.body();
                            String level = scoreBean.getLevel();
                            // Defaults to the prompt; final-score mode keeps this, so the reviewer
                            // always chooses afresh.
                            int position = arr.length - 1;
                            if (scoreBean.isRating()) {//建议分
                                tvTitle.setText("建议分");
                                tvJy.setVisibility(View.GONE);
                                tvQd.setText("建议分：");
                                arr[arr.length - 1] = "请选择建议分";
                                roleType = 0;
                                // An empty suggested level selects position 0, the empty choice.
                                if (TextUtils.isEmpty(level)) {
                                    position = 0;
                                } else {
                                    // Adds one to skip the empty entry: level "0" selects position
                                    // 1, "待评级".
                                    position = Integer.valueOf(level) + 1;
                                }

                            } else {//确定分
                                tvTitle.setText("确定分");
                                tvJy.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(level)) {
                                    tvJy.setText("建议分：" + arrScore[0]);
                                } else {
                                    // Wraps the suggested label in a font colour tag, which
                                    // Html.fromHtml renders as coloured text.
                                    String str = "建议分：<font color='#151515'>" +
                                            arrScore[Integer.valueOf(level) + 1] +
                                            "</font>";
                                    tvJy.setText(Html.fromHtml(str));
                                }
                                tvQd.setText("确定分");
                                arr[arr.length - 1] = "请选择确定分";
                                roleType = 1;
                            }
                            // A new adapter is built because the prompt entry of arr has just
                            // changed.
                            adapter = new ScoreLevelAdapter(context, android.R.layout.simple_spinner_dropdown_item, arr);
                            spinner.setAdapter(adapter);
                            spinner.setSelection(position, true);
                        } else {
                            PLToastUtils.showShort("获取评分失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ScoreBean> call, Throwable t) {
                        t.printStackTrace();
                        PLToastUtils.showShort("获取评分失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree: {//提交评分
                int selectedItemPosition = spinner.getSelectedItemPosition();
                String str = "";
                // Both the empty choice and the prompt submit an empty string; any other position
                // submits position minus one, so selection 3 sends "2".
                if (selectedItemPosition != 0 && selectedItemPosition != arr.length - 1) {
                    str = String.valueOf((selectedItemPosition - 1));
                }
                apiService.addScore(AppPreference.getUserPreference().getToken(), newsId, str, roleType)
                        .enqueue(new retrofit2.Callback<BaseBean>() {
                            @Override
                            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                                if (response.isSuccessful()) {
                                    BaseBean baseBean = response.body();
                                    // The callback runs only for code 0; other codes give no toast
                                    // and no callback, and the dialog is not dismissed here.
                                    if (baseBean.getCode() == 0 && callback != null) {
                                        callback.callback(type, baseBean.getCode(),baseBean.getMsg());
                                    }
                                } else {
                                    PLToastUtils.showShort("评分失败");
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                t.printStackTrace();
                                PLToastUtils.showShort("评分失败");
                            }
                        });
            }
            break;
            // Closes without sending any request.
            case R.id.refuse: {//关闭
                dismiss();
            }
            break;
        }
    }
}
