/*
 * Finds the remote control views by id, casts them into the base binding and ties the binding to
 * the layout root. The static table maps each view id to a slot in the array that mapBindings
 * fills, with slot 0 being the root LinearLayout. The second constructor then reads slots 1 to 16
 * in parameter order. No variables or observable fields exist, so the dirty flag only tracks
 * whether a rebind is pending.
 */
package com.elnodor.browser.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.R;

public class ActivityRemoteControlBindingImpl extends ActivityRemoteControlBinding {

    /**
     * There are no included layouts, so mapBindings has nothing to resolve beyond the id table.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id. Index 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageBack, 1);
        sViewsWithIds.put(R.id.imageClose, 2);
        sViewsWithIds.put(R.id.imageForward, 3);
        sViewsWithIds.put(R.id.imageNext, 4);
        sViewsWithIds.put(R.id.imagePlay, 5);
        sViewsWithIds.put(R.id.imagePlayMode, 6);
        sViewsWithIds.put(R.id.imagePrevious, 7);
        sViewsWithIds.put(R.id.imageRewind, 8);
        sViewsWithIds.put(R.id.imageStop, 9);
        sViewsWithIds.put(R.id.imageVolumeDown, 10);
        sViewsWithIds.put(R.id.imageVolumeUp, 11);
        sViewsWithIds.put(R.id.seekProgress, 12);
        sViewsWithIds.put(R.id.textCurrentTime, 13);
        sViewsWithIds.put(R.id.textDuration, 14);
        sViewsWithIds.put(R.id.textTitle, 15);
        sViewsWithIds.put(R.id.textVolume, 16);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityRemoteControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 17 sizes the array: sixteen id slots plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ActivityRemoteControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (ImageView) bindings[11]
            , (SeekBar) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            );
        // setTag(null) clears the layout tag left on the root by inflation, and setRootTag then
        // records this binding on the root view.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field initializer runs before the constructor body, so the flag starts as
                // all ones. The call from the constructor narrows it to 1 before requestRebind
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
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
        // Any variable id is accepted without storing the value, and true is returned for each.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notice ever marks the binding dirty.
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
