package com.elnodor.browser.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of menu_head_layout, the drawer header, which has no view but its root.
 */
public abstract class MenuHeadLayoutBinding extends ViewDataBinding {
    public MenuHeadLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
