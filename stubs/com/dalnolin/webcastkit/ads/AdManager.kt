// Stand-in for the ad SDK's manager: no ad is ever filled, so a splash request answers with its
// listener's onError (posted on the main thread, as an ad network answers later) and the splash
// screen leaves on its own countdown.
package com.dalnolin.webcastkit.ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dalnolin.webcastkit.splash.SplashAdConfig

class AdManager private constructor() {
    val splashAdLoader = SplashAdLoader()

    class SplashAdLoader {
        fun load(config: SplashAdConfig) {
            Log.i("AdManager", "splash ad ${config.codeId}: no fill")
            Handler(Looper.getMainLooper()).post { config.listener?.onError() }
        }
    }

    companion object {
        val instance: AdManager by lazy { AdManager() }
    }
}
