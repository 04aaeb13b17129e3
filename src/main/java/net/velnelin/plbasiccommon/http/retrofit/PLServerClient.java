package net.velnelin.plbasiccommon.http.retrofit;

import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;

/** Shared HTTP settings that PLHttpFactory builds its clients from. */
public final class PLServerClient {

    static volatile boolean logOut;
    static volatile PLApiEnum httpWay = PLApiEnum.Retrofit;
    static volatile String httpUrl;

    private PLServerClient() {
    }

    /** Logs each request and its answer through PLLogUtils. */
    public static void openLogOut(boolean open) {
        logOut = open;
    }

    public static void registerHttpWay(PLApiEnum way) {
        httpWay = way;
    }

    public static void registerHttpUrl(String baseUrl) {
        httpUrl = baseUrl;
    }
}
