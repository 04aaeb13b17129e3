/*
 * Hands out Retrofit service proxies for whatever PLServerClient.httpUrl holds at call time; the
 * overloads narrow down to one method that takes three timeouts in seconds. Each Retrofit has its
 * own OkHttpClient and is cached under its URL and timeouts, so changing the server URL builds a
 * new one while repeat calls reuse the existing one. An interceptor logs method, URL and status
 * while PLServerClient.logOut is set.
 */
package net.velnelin.plbasiccommon.http.retrofit;

import net.velnelin.plbasiccommon.utils.PLLogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the api on the URL that PLServerClient.registerHttpUrl set last; one Retrofit (Gson) per
 * base URL and timeouts (seconds, 0 = none).
 */
public final class PLHttpFactory {

    /**
     * The short overloads use this for connect, read and write alike.
     */
    private static final long DEFAULT_TIMEOUT = 30;
    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();

    private PLHttpFactory() {
    }

    public static <T> T getCurrentApi(Class<T> service) {
        return getCurrentApi(service, DEFAULT_TIMEOUT);
    }

    public static <T> T getCurrentApi(Class<T> service, long timeout) {
        return getCurrentApi(service, timeout, timeout, timeout);
    }

    public static <T> T getCurrentApi(Class<T> service, long connectTimeout, long readTimeout, long writeTimeout) {
        // The URL is read on every call, so a service obtained before the URL changes keeps
        // talking to the old server.
        return retrofit(PLServerClient.httpUrl, connectTimeout, readTimeout, writeTimeout).create(service);
    }

    /**
     * Synchronized so that two threads asking for the same key don't both build and store a
     * client.
     */
    private static synchronized Retrofit retrofit(String url, long connect, long read, long write) {
        // With all timeouts at 30 the key ends in "|30|30|30"; any difference in a timeout makes a
        // separate client.
        String key = url + "|" + connect + "|" + read + "|" + write;
        Retrofit retrofit = RETROFITS.get(key);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connect, TimeUnit.SECONDS)
                    .readTimeout(read, TimeUnit.SECONDS)
                    .writeTimeout(write, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            // Checked for each response, so switching logOut takes effect on
                            // clients already built.
                            if (PLServerClient.logOut) {
                                PLLogUtils.d("PLHttp", request.method() + " " + request.url() + " -> " + response.code());
                            }
                            return response;
                        }
                    })
                    .build();
            // baseUrl throws when the URL is not a valid HTTP URL, or when it has a path that
            // doesn't end in '/'.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RETROFITS.put(key, retrofit);
        }
        return retrofit;
    }
}
