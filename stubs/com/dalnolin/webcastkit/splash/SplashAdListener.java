// Stand-in for the splash ad SDK's listener: the calls a splash ad makes back to its screen.
package com.dalnolin.webcastkit.splash;

public interface SplashAdListener {
    void onDismiss();

    void onShow();

    void onClick();

    void onSuccess();

    void onError();
}
