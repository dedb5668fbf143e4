package com.elnodor.browser.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of activity_search_result, the connected screen.
 * ActivitySearchResultBindingImpl finds them and passes them in, in the order of its casts.
 */
public abstract class ActivitySearchResultBinding extends ViewDataBinding {
    @NonNull
    public final Button close;
    @NonNull
    public final Button disconnect;
    @NonNull
    public final Button localPlay;

    public ActivitySearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button close
            , Button disconnect
            , Button localPlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.close = close;
        this.disconnect = disconnect;
        this.localPlay = localPlay;
    }
}
