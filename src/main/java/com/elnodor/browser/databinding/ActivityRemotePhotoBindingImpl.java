/*
 * Looks up the photo remote views by id into an array, casts slots 1 to 9 into the base binding
 * and keeps slot 0, the root LinearLayout, privately. With no variables or observed fields, the
 * only state is the dirty flag, set by invalidateAll and cleared by executeBindings.
 */
package com.elnodor.browser.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnolin.webcastkit.view.ThumbnailScrollView;
import com.elnodor.browser.R;

public class ActivityRemotePhotoBindingImpl extends ActivityRemotePhotoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id. Index 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Each value is the array slot for that id, and this order fixes which cast in the
        // constructor reads which view.
        sViewsWithIds.put(R.id.buttonFifth, 1);
        sViewsWithIds.put(R.id.buttonFirst, 2);
        sViewsWithIds.put(R.id.buttonFourth, 3);
        sViewsWithIds.put(R.id.buttonSecond, 4);
        sViewsWithIds.put(R.id.buttonThird, 5);
        sViewsWithIds.put(R.id.imageBack, 6);
        sViewsWithIds.put(R.id.imageLogo, 7);
        sViewsWithIds.put(R.id.scrollView, 8);
        sViewsWithIds.put(R.id.titleText, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityRemotePhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 is nine id slots plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ActivityRemotePhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (Button) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (ThumbnailScrollView) bindings[8]
            , (TextView) bindings[9]
            );
        // A root that is not a LinearLayout would throw ClassCastException here.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests a rebind right away, so the dirty flag, which starts as all ones, is narrowed
        // to 1 and then cleared by executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Returns true from construction until executeBindings first runs, and again after
                // each invalidateAll.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id, and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this never asks for a rebind.
        return false;
    }
    @Override
    public void executeBindings() {
        // Nothing is bound in this layout, so executing only clears the dirty flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
