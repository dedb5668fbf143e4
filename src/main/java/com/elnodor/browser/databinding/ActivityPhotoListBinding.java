/*
 * Declares the photo list layout's binding: two icons, the photo RecyclerView and a
 * ConstraintLayout kept in public final fields. They are assigned once from constructor arguments
 * cast by ActivityPhotoListBindingImpl.
 */
package com.elnodor.browser.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityPhotoListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final RecyclerView photoList;
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Arguments match by position; swapping the two ImageView parameters would compile and
     * exchange leftIcon with rightIcon.
     */
    public ActivityPhotoListBinding(Object _bindingComponent, View _root, int _localFieldCount
                                       , ImageView leftIcon, ImageView rightIcon
                                       , RecyclerView photoList, ConstraintLayout contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.photoList = photoList;
        this.contentLayout = contentLayout;
    }
}
