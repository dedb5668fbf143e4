package com.elnodor.browser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of menu_head_layout, the drawer header. MenuHeadLayoutBindingImpl finds them
 * and passes them in, in the order of its casts.
 */
public abstract class MenuHeadLayoutBinding extends ViewDataBinding {

    public MenuHeadLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
