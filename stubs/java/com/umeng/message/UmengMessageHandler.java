// Stand-in for the Umeng push SDK's message handler: receives a message the push channel delivers.
package com.umeng.message;

import android.content.Context;

public interface UmengMessageHandler {
    void dealWithCustomMessage(Context context, UMessage msg);
}
