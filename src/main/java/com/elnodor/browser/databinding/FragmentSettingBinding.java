/*
 * Declares the five text views of the settings page as final public fields. A static inflate
 * builds the layout through DataBindingUtil.
 */
package com.elnodor.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnodor.browser.R;

/**
 * Holds the views of fragment_setting, the settings page. FragmentSettingBindingImpl finds them
 * and passes them in, in the order of its casts.
 */
public abstract class FragmentSettingBinding extends ViewDataBinding {
    @NonNull
    public final TextView feedback;
    @NonNull
    public final TextView icpRecord;
    @NonNull
    public final TextView privacyPolicy;
    @NonNull
    public final TextView userAgreement;
    @NonNull
    public final TextView version;

    /**
     * All five arguments are TextViews, so a caller that swaps any two still compiles but assigns
     * them to the wrong fields.
     */
    public FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView feedback
            , TextView icpRecord
            , TextView privacyPolicy
            , TextView userAgreement
            , TextView version) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedback = feedback;
        this.icpRecord = icpRecord;
        this.privacyPolicy = privacyPolicy;
        this.userAgreement = userAgreement;
        this.version = version;
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the root gets no layout params from a
     * parent and the caller must add the returned root view itself. The concrete class returned is
     * the one DataBindingUtil maps to this layout.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_setting, null, false);
    }
}
