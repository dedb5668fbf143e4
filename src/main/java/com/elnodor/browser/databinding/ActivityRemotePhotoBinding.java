/*
 * Declares the nine views of the photo remote screen as final public fields, filled once by the
 * constructor from its subclass. The base ViewDataBinding keeps the component, root and
 * observable-field count.
 */
package com.elnodor.browser.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalnolin.webcastkit.view.ThumbnailScrollView;

/**
 * Holds the views of activity_remote_photo, the photo remote screen.
 * ActivityRemotePhotoBindingImpl finds them and passes them in, in the order of its casts.
 */
public abstract class ActivityRemotePhotoBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonFifth;
    @NonNull
    public final Button buttonFirst;
    @NonNull
    public final Button buttonFourth;
    @NonNull
    public final Button buttonSecond;
    @NonNull
    public final Button buttonThird;
    @NonNull
    public final ImageView imageBack;
    @NonNull
    public final ImageView imageLogo;
    /**
     * This field is typed as the library's ThumbnailScrollView, so the layout element behind this
     * id must be that class or the subclass cast fails with ClassCastException.
     */
    @NonNull
    public final ThumbnailScrollView scrollView;
    @NonNull
    public final TextView titleText;

    /**
     * The five Buttons are passed in alphabetical field order, not first to fifth. Arguments bind
     * by position, so reordering them compiles yet swaps the buttons.
     */
    public ActivityRemotePhotoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button buttonFifth
            , Button buttonFirst
            , Button buttonFourth
            , Button buttonSecond
            , Button buttonThird
            , ImageView imageBack
            , ImageView imageLogo
            , ThumbnailScrollView scrollView
            , TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonFifth = buttonFifth;
        this.buttonFirst = buttonFirst;
        this.buttonFourth = buttonFourth;
        this.buttonSecond = buttonSecond;
        this.buttonThird = buttonThird;
        this.imageBack = imageBack;
        this.imageLogo = imageLogo;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }
}
