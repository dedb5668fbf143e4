/*
 * Declares the six views of the connect screen as final public fields, assigned once by the
 * constructor. Its subclass calls that constructor with views cast from its lookup array.
 */
package com.elnodor.browser.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of activity_search, the connect screen. ActivitySearchBindingImpl finds them
 * and passes them in, in the order of its casts.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
    @NonNull
    public final Button connectLater;
    @NonNull
    public final Button copyIp;
    @NonNull
    public final TextView ipAddress;
    @NonNull
    public final TextView wifiName;
    @NonNull
    public final Button wifiSetting;
    @NonNull
    public final ImageView wifiState;

    /**
     * Three Buttons and two TextViews are passed by position, so swapping two of the same type
     * compiles but binds the wrong view. Keep this order in step with the subclass casts.
     */
    public ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button connectLater
            , Button copyIp
            , TextView ipAddress
            , TextView wifiName
            , Button wifiSetting
            , ImageView wifiState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.connectLater = connectLater;
        this.copyIp = copyIp;
        this.ipAddress = ipAddress;
        this.wifiName = wifiName;
        this.wifiSetting = wifiSetting;
        this.wifiState = wifiState;
    }
}
