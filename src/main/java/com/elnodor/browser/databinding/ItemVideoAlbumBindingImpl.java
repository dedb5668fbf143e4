/*
 * Binds a video album row: the album given through setAlbum or setVariable becomes a folder name
 * text and a count text on the next executeBindings. The bindings array holds the root at 0, the
 * tagged texts at 1 and 2, and the id-mapped ImageView at 3. Setters and invalidateAll only set
 * dirty bits and request a rebind. executeBindings takes and clears the bits under the lock, then
 * writes both texts if either bit was set.
 */
package com.elnodor.browser.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.BR;
import com.elnodor.browser.R;
import com.elnodor.browser.bean.VideoAlbumBean;

public class ItemVideoAlbumBindingImpl extends ItemVideoAlbumBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id. Index 0 is the root, then the texts tagged binding_1 to binding_2.
        sViewsWithIds = new SparseIntArray();
        // Id-mapped views come after the tagged ones. The image is therefore slot 3, even though
        // it is the first argument passed to super.
        sViewsWithIds.put(R.id.imageView, 3);
    }
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public ItemVideoAlbumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size is 4: the root, the two tagged texts and the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ItemVideoAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[0]
            );
        // Clears the binding tags on the root and both texts. The image keeps its tag because it
        // was found by id.
        this.linearLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, so a pending 0x1 is dropped. The 0x3 mask in
                // executeBindings still writes the texts.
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
        // Only BR.album is accepted; any other id returns false. A value that is not a
        // VideoAlbumBean fails at the cast.
        if (BR.album == variableId) {
            setAlbum((VideoAlbumBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlbum(@Nullable VideoAlbumBean Album) {
        this.mAlbum = Album;
        synchronized(this) {
            // ORs in 0x1, so a pending 0x2 is kept. For example, 0x2 | 0x1 gives 0x3.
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
        // Copying and clearing in one locked step keeps a bit that a setter sets during the text
        // writes for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoAlbumBean album = mAlbum;
        // Flag 0x1 is the album, 0x2 invalidateAll. With no album the row shows empty texts.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView1.setText(album != null ? album.getFolderName() : null);
            // The count comes from getPhotoCount and is joined to a fixed suffix. For example, a
            // count of 5 gives "5" followed by the suffix, and a null album gives an empty text.
            mboundView2.setText(album != null ? album.getPhotoCount() + "个视频" : null);
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
