// Stand-in for the full-screen video ad SDK's loader: no ad is ever filled, so a load answers with
// the listener's onError (posted on the main thread) and the ad screen closes.
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import api.fullvideo.FullVideo_API_TT;

public class TT_FullVideo {

    public void LoadTTFullVideo(Activity activity, String codeId, int orientation,
                                FullVideo_API_TT.TTFullVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(-1, "no ad filled for " + codeId));
    }

    /** Never reached: no ad is ever cached. */
    public void show(Activity activity) {
    }
}
