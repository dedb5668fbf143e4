package com.elnodor.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.R;

/**
 * Holds the views of item_photo, a photo cell. ItemPhotoBindingImpl finds them and passes them
 * in, in the order of its casts.
 */
public abstract class ItemPhotoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;

    public ItemPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_photo, root, attachToRoot);
    }
}
