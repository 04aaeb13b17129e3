// Stand-in for the Umeng push SDK's PushAgent (no push service here): keeps the alias and the message handler.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private String alias;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setAlias(final String alias, String type, final UTrack.ICallBack callBack) {
        this.alias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onMessage(alias != null, alias != null ? "alias: " + alias : "no alias");
                }
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public String getAlias() {
        return alias;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
