/*
 * Base type for a photo album row binding. It exposes the ImageView and the LinearLayout root,
 * keeps the PhotoAlbumBean variable, and leaves setAlbum to the implementation, which stores the
 * album and schedules the name and count texts to refresh. Those two texts stay private to the
 * implementation.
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
import com.elnodor.browser.bean.PhotoAlbumBean;

/**
 * Holds the views of item_photo_album, a photo album row: its name and count.
 * ItemPhotoAlbumBindingImpl finds them and passes them in, in the order of its casts.
 */
public abstract class ItemPhotoAlbumBinding extends ViewDataBinding {
    /**
     * Found by id rather than by a binding tag. No binding expression writes to it, so any image
     * is set directly through this field.
     */
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout linearLayout;

    /**
     * Null until setAlbum or setVariable supplies an album. While it is null, both texts are
     * written empty.
     */
    @Nullable
    protected PhotoAlbumBean mAlbum;

    public ItemPhotoAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageView
            , LinearLayout linearLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.linearLayout = linearLayout;
    }

    public abstract void setAlbum(@Nullable PhotoAlbumBean album);

    @Nullable
    public PhotoAlbumBean getAlbum() {
        // Returns the last album that was set, even if it is not yet shown.
        return mAlbum;
    }

    @NonNull
    public static ItemPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the row is added to root at once; with false it is returned
        // unattached.
        return DataBindingUtil.inflate(inflater, R.layout.item_photo_album, root, attachToRoot);
    }
}
