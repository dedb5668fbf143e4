package com.elnodor.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.R;

/**
 * Holds the views of item_music_folder, a music folder row; the adapter sets the folder name.
 * ItemMusicFolderBindingImpl finds them and passes them in, in the order of its casts.
 */
public abstract class ItemMusicFolderBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final TextView nameText;

    public ItemMusicFolderBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout linearLayout
            , TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayout = linearLayout;
        this.nameText = nameText;
    }

    @NonNull
    public static ItemMusicFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_music_folder, root, attachToRoot);
    }
}
