/*
 * Asks the user to accept or decline a delegation of their pending items, described by an
 * EntrustmentBean, and shows who delegated and the start~end period. Either button closes the
 * dialog and notifies the optional OnDismissListener. When a bean is present, it then sends the
 * bean id with status "1" for agree or "0" for refuse through ApiService.getDelegateProcess, along
 * with the stored user token. The reply is handled asynchronously: a business error code shows its
 * message as a toast, and an HTTP error whose body parses to code 11 asks RefreshToken to renew
 * the token.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogWtWarn extends AppCompatDialog implements View.OnClickListener {

    Context context;
    EntrustmentBean bean;

    /**
     * Takes an Activity because the error path of agreeOrRefuse later casts context back to
     * Activity for RefreshToken.
     */
    public DialogWtWarn(Activity context, EntrustmentBean bean) {
        super(context);
        this.context =context;
        this.bean =bean;
    }

    /**
     * With this constructor bean stays null, so the name and time lines keep their layout text and
     * agree or refuse only closes the dialog.
     */
    public DialogWtWarn(Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        setContentView(R.layout.dialog_wt_warn);

        TextView mName_tv = findViewById(R.id.dialog_wt_name_tv);
        TextView mTime_tv = findViewById(R.id.dialog_wt_time_tv);

        TextView mRefuse = findViewById(R.id.refuse);
        mRefuse.setOnClickListener(this);

        TextView mAgree = findViewById(R.id.agree);
        mAgree.setOnClickListener(this);

        if (bean != null) {
            mName_tv.setText(bean.getFromUserName() + "委托你处理他的待办事项");
            // The time line joins the bean's start and end values with a tilde, as given, without
            // reformatting.
            mTime_tv.setText(bean.getStartTime() + "~" + bean.getEndTime());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree: // 同意
                dismiss();
                // The listener runs before the request is sent, so it learns that the dialog
                // closed but not what the server answered.
                if (onDismissListener != null)
                    onDismissListener.onDismiss();
                if (bean != null)
                    agreeOrRefuse(bean.getId(), "1");
                break;

            case R.id.refuse: // 拒绝
                dismiss();
                if (onDismissListener != null)
                    onDismissListener.onDismiss();
                if (bean != null)
                    agreeOrRefuse(bean.getId(), "0");
                break;
        }
    }

    OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener{
        void onDismiss();
    }

    /**
     * The result never reaches the dialog or its listener. Its only visible effects are a toast or
     * a token refresh.
     */
    private void agreeOrRefuse(String entrustmentId, String status) {
        PLHttpFactory.getCurrentApi(ApiService.class)
                .getDelegateProcess(AppPreference.getUserPreference().getToken(), entrustmentId , status)
                .enqueue(new Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        if (response.isSuccessful()) {
                        SimpleBean simpleBean = response.body();
                        // A successful HTTP reply can still carry a nonzero business code. Only
                        // then is the server message shown, and code 0 stays silent.
                        if (simpleBean.getCode()!=0) {
                            PLToastUtils.showShort(simpleBean.getMsg());
                        }
                    }else {
                            try {
                                // Error bodies are read as SimpleBean JSON. A body that is not
                                // JSON throws JsonSyntaxException, and a failed read throws
                                // IOException; both are only logged.
                                String errorJson = response.errorBody().string();
                                SimpleBean simpleBean = new Gson().fromJson(errorJson, SimpleBean.class);
                                // Only code 11 leads to a refresh. Any other code, or a body that
                                // parses to null, does nothing.
                                if (simpleBean != null && simpleBean.getCode() == 11) {
                                    /** 刷新token */
                                    RefreshToken.getInstance((Activity) context).refreshToken();
                                }
                            } catch (IOException | JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {

                    }
                });
    }
}
