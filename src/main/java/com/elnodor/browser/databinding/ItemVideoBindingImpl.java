/*
 * Binds a video row: the VideoBean given through setVideo or setVariable appears as the file name
 * text on the next executeBindings. The bindings array holds the root at 0, the tagged text at 1
 * and the id-mapped ImageView at 2. Setters and invalidateAll only set dirty bits and request a
 * rebind. executeBindings takes and clears the bits under the lock, then writes the text if either
 * bit was set.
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
import com.elnodor.browser.bean.VideoBean;

public class ItemVideoBindingImpl extends ItemVideoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id. Index 0 is the root, then the text tagged binding_1.
        sViewsWithIds = new SparseIntArray();
        // The image comes after the one tagged text, so it is slot 2, even though it is the first
        // argument passed to super.
        sViewsWithIds.put(R.id.imageView, 2);
    }
    @NonNull
    private final TextView mboundView1;

    public ItemVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size is 3: the root, the tagged text and the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[0]
            );
        // Clears the binding tags on the root and the text. The image keeps its tag because it was
        // found by id.
        this.linearLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, so a pending 0x1 is dropped. The 0x3 mask in
                // executeBindings still writes the text.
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
        // Only BR.video is accepted; any other id returns false. A value that is not a VideoBean
        // fails at the cast.
        if (BR.video == variableId) {
            setVideo((VideoBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVideo(@Nullable VideoBean Video) {
        this.mVideo = Video;
        synchronized(this) {
            // ORs in 0x1, so a pending 0x2 is kept. For example, 0x2 | 0x1 gives 0x3, and 0x3 &
            // 0x3 is nonzero.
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
        // write for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoBean video = mVideo;
        // Flag 0x1 is the video, 0x2 invalidateAll. With no video the row shows empty texts.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null video gives null here, which TextView shows as empty text.
            mboundView1.setText(video != null ? video.getFileName() : null);
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
