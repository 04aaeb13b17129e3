/*
 * Posts the stored refresh token to the API. When the reply carries code 0 and data, it stores the
 * new token and refresh token, then calls the success listener. The listener has to be set before
 * refreshToken() is called for it to hear the result. getInstance builds a new object on each
 * call, so listeners are not shared between callers.
 */
package net.pl.zp_cloud.utils;

import android.content.Context;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Renews an expired token with the stored refresh token and then tells the screen to retry. When
 * the renewal ends, MyApplication.isRefreshedToken is cleared so a later expiry renews again.
 */
public class RefreshToken {

    private OnSuccessListener onSuccessListener;

    public interface OnSuccessListener {
        void onSuccess();
    }

    public static RefreshToken getInstance(Context context) {
        return new RefreshToken();
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public void refreshToken() {
        PLHttpFactory.getCurrentApi(ApiService.class).refreshToken(AppPreference.getUserPreference().getRefreshToken())
                .enqueue(new Callback<BaseBean<LoginBean>>() {
                    @Override
                    public void onResponse(Call<BaseBean<LoginBean>> call, Response<BaseBean<LoginBean>> response) {
                        // The flag is cleared before the reply is checked, so a refused or
                        // malformed answer also ends the renewal.
                        MyApplication.getInstance().isRefreshedToken = false;
                        BaseBean<LoginBean> bean = response.body();
                        // A null body, as Retrofit gives for a non-2xx status, or a nonzero code
                        // keeps the old tokens, and no listener is called.
                        if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                            // Both tokens are saved before onSuccess, so a retry started from the
                            // listener already uses the new token.
                            AppPreference.getUserPreference().setToken(bean.getData().getToken());
                            AppPreference.getUserPreference().setRefreshToken(bean.getData().getRefreshToken());
                            if (onSuccessListener != null) {
                                onSuccessListener.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<LoginBean>> call, Throwable t) {
                        // On a network or parse failure the tokens stay unchanged and the listener
                        // is not called.
                        MyApplication.getInstance().isRefreshedToken = false;
                    }
                });
    }
}
