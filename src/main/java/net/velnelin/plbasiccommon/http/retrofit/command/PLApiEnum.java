package net.velnelin.plbasiccommon.http.retrofit.command;

/** The HTTP way that PLServerClient.registerHttpWay selects. */
public enum PLApiEnum {
    Retrofit
}
