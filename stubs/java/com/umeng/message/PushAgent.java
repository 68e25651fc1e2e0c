// Stand-in for Umeng Push's PushAgent: the push service is not rebuilt, so the app's
// "app started" report is accepted and does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent sInstance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    public void onAppStart() {
    }
}
