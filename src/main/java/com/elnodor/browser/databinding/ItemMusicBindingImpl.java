/*
 * Binds a song row: the bean given through setMusic or setVariable appears as the name and artist
 * texts on the next executeBindings. Setters and invalidateAll only set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the lock, then writes both
 * texts if either bit was set. Views are found by tags, so the array order (root, name text,
 * artist text) must match the constructor's casts.
 */
package com.elnodor.browser.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.BR;
import com.elnodor.browser.bean.MusicBean;

public class ItemMusicBindingImpl extends ItemMusicBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No view is found by id: the root carries the layout tag,
        // and the bound texts the tags binding_1 and binding_2.
        sViewsWithIds = null;
    }
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public ItemMusicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size is 3: the root and the two tagged texts. No view is looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemMusicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            );
        this.constraintLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets flag 0x2, so the first pass writes the texts even before a bean is set, leaving
        // them empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 is dropped. The texts are
                // still written because executeBindings tests both bits together. For example,
                // after setMusic the flags are 0x1; invalidateAll makes them 0x2; 0x2 & 0x3 is
                // nonzero.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.music is accepted. Any other id returns false and leaves the bean unchanged, and
        // a value of another type fails at the cast.
        if (BR.music == variableId) {
            setMusic((MusicBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMusic(@Nullable MusicBean Music) {
        this.mMusic = Music;
        synchronized(this) {
            // ORs in bit 0x1, so a pending 0x2 from invalidateAll is kept; the flags become 0x3.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step. A setter that runs while the texts are
        // being written therefore leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MusicBean music = mMusic;
        // Flag 0x1 is the music, 0x2 invalidateAll. With no music the row shows empty texts.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView1.setText(music != null ? music.getName() : null);
            mboundView2.setText(music != null ? music.getArtist() : null);
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
