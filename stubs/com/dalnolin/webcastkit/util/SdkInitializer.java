// Stand-in for the start-up of the analytics and ad SDKs: nothing to start, it logs that they were
// initialised.
package com.dalnolin.webcastkit.util;

import android.content.Context;
import android.util.Log;

public class SdkInitializer {

    public static void init(Context context) {
        Log.i("SdkInitializer", "SDKs initialised for " + context.getPackageName());
    }
}
