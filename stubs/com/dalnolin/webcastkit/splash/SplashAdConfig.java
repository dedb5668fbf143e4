// Stand-in for the splash ad SDK's request builder. No ad is ever shown, so only the slot id and
// the listener are kept; the display settings are accepted and dropped.
package com.dalnolin.webcastkit.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAdConfig {
    private String codeId;
    private SplashAdListener listener;

    public SplashAdConfig(Activity activity) {
    }

    public SplashAdConfig setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public SplashAdConfig setExtra(String extra) {
        return this;
    }

    public SplashAdConfig setAdType(int adType) {
        return this;
    }

    public SplashAdConfig setFlag(boolean flag) {
        return this;
    }

    public SplashAdConfig setContainer(ViewGroup container) {
        return this;
    }

    public SplashAdConfig setListener(SplashAdListener listener) {
        this.listener = listener;
        return this;
    }

    public String getCodeId() {
        return codeId;
    }

    public SplashAdListener getListener() {
        return listener;
    }
}
