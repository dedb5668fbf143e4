/*
 * Base type for a song row binding. It holds the ConstraintLayout root and the MusicBean variable,
 * and leaves setMusic to the implementation, which stores the bean and schedules the name and
 * artist texts to refresh. Those two texts stay private to the implementation.
 */
package com.elnodor.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.R;
import com.elnodor.browser.bean.MusicBean;

/**
 * Holds the views of item_music, a song row: its name and artist. ItemMusicBindingImpl finds them
 * and passes them in, in the order of its casts.
 */
public abstract class ItemMusicBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout constraintLayout;

    /**
     * Null until setMusic or setVariable supplies a bean. While it is null, the implementation
     * writes empty texts.
     */
    @Nullable
    protected MusicBean mMusic;

    public ItemMusicBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout constraintLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout = constraintLayout;
    }

    public abstract void setMusic(@Nullable MusicBean music);

    @Nullable
    public MusicBean getMusic() {
        // Returns the last bean that was set, even if executeBindings has not yet shown it.
        return mMusic;
    }

    @NonNull
    public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the row is added to root at once; with false it is returned
        // unattached.
        return DataBindingUtil.inflate(inflater, R.layout.item_music, root, attachToRoot);
    }
}
