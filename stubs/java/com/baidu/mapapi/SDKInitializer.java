// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer); no registry serves the SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The stand-in map needs no native library or API key, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
