package com.elnodor.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodor.browser.R;

/**
 * Holds the views of fragment_photo, the photo albums page. FragmentPhotoBindingImpl finds them
 * and passes them in, in the order of its casts.
 */
public abstract class FragmentPhotoBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    public FragmentPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_photo, null, false);
    }
}
