/*
 * Base type for a video row binding. It exposes the ImageView and the LinearLayout root, keeps the
 * VideoBean variable, and leaves setVideo to the implementation, which stores the video and
 * schedules the file name text to refresh. That text stays private to the implementation.
 */
package com.elnodor.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.R;
import com.elnodor.browser.bean.VideoBean;

/**
 * Holds the views of item_video, a video row: its file name. ItemVideoBindingImpl finds them and
 * passes them in, in the order of its casts.
 */
public abstract class ItemVideoBinding extends ViewDataBinding {
    /**
     * Found by id, not by a binding tag. No binding expression writes to it, so any image is set
     * directly through this field.
     */
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout linearLayout;

    /**
     * Null until setVideo or setVariable supplies a video. While it is null, the file name text is
     * written empty.
     */
    @Nullable
    protected VideoBean mVideo;

    public ItemVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageView
            , LinearLayout linearLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.linearLayout = linearLayout;
    }

    public abstract void setVideo(@Nullable VideoBean video);

    @Nullable
    public VideoBean getVideo() {
        // Returns the last video that was set, even if it is not yet shown.
        return mVideo;
    }

    @NonNull
    public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the row is added to root at once; with false it is returned
        // unattached.
        return DataBindingUtil.inflate(inflater, R.layout.item_video, root, attachToRoot);
    }
}
