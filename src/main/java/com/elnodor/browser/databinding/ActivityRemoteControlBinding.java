/*
 * Declares the sixteen views of the remote control screen as final public fields, set once by the
 * constructor from the array its subclass builds. The base ViewDataBinding receives the binding
 * component, root view and observable-field count. Every other member is a direct view handle, so
 * callers reach the views without findViewById.
 */
package com.elnodor.browser.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of activity_remote_control, the remote control screen.
 * ActivityRemoteControlBindingImpl finds them and passes them in, in the order of its casts.
 */
public abstract class ActivityRemoteControlBinding extends ViewDataBinding {
    /**
     * The NonNull annotations are not checked at run time; a null passed to the constructor would
     * be stored as it is.
     */
    @NonNull
    public final ImageView imageBack;
    @NonNull
    public final ImageView imageClose;
    @NonNull
    public final ImageView imageForward;
    @NonNull
    public final ImageView imageNext;
    @NonNull
    public final ImageView imagePlay;
    @NonNull
    public final ImageView imagePlayMode;
    @NonNull
    public final ImageView imagePrevious;
    @NonNull
    public final ImageView imageRewind;
    @NonNull
    public final ImageView imageStop;
    @NonNull
    public final ImageView imageVolumeDown;
    @NonNull
    public final ImageView imageVolumeUp;
    @NonNull
    public final SeekBar seekProgress;
    @NonNull
    public final TextView textCurrentTime;
    @NonNull
    public final TextView textDuration;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textVolume;

    /**
     * Parameters are matched to fields by position only, and several share the ImageView type.
     * Swapping two arguments still compiles but binds the wrong view, so keep this order in step
     * with the casts in the subclass.
     */
    public ActivityRemoteControlBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageBack
            , ImageView imageClose
            , ImageView imageForward
            , ImageView imageNext
            , ImageView imagePlay
            , ImageView imagePlayMode
            , ImageView imagePrevious
            , ImageView imageRewind
            , ImageView imageStop
            , ImageView imageVolumeDown
            , ImageView imageVolumeUp
            , SeekBar seekProgress
            , TextView textCurrentTime
            , TextView textDuration
            , TextView textTitle
            , TextView textVolume) {
        // Java requires the super call first, and the fields below are final, so each must be
        // assigned exactly once here.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageBack = imageBack;
        this.imageClose = imageClose;
        this.imageForward = imageForward;
        this.imageNext = imageNext;
        this.imagePlay = imagePlay;
        this.imagePlayMode = imagePlayMode;
        this.imagePrevious = imagePrevious;
        this.imageRewind = imageRewind;
        this.imageStop = imageStop;
        this.imageVolumeDown = imageVolumeDown;
        this.imageVolumeUp = imageVolumeUp;
        this.seekProgress = seekProgress;
        this.textCurrentTime = textCurrentTime;
        this.textDuration = textDuration;
        this.textTitle = textTitle;
        this.textVolume = textVolume;
    }
}
