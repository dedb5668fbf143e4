/*
 * Declares the typed view references of the main layout's binding: eleven views kept in public
 * final fields that are assigned once in the constructor. ActivityMainBindingImpl supplies them by
 * casting slots of its bindings array, and ViewDataBinding receives the component, root and local
 * field count unchanged.
 */
package com.elnodor.browser.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final NavigationView navigationView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView menuImage;

    /**
     * Arguments are matched by position only, so reordering them silently swaps views of the same
     * type, such as the three ImageViews or the two TextViews, with no compile error.
     */
    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
                                  , Button actionButton, ImageView logoImage, DrawerLayout drawerLayout
                                  , FragmentContainerView fragmentContainer, ImageView iconImage
                                  , NavigationView navigationView, LinearLayout contentLayout
                                  , RelativeLayout rootLayout, TextView titleText
                                  , TextView subtitleText, ImageView menuImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.logoImage = logoImage;
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.iconImage = iconImage;
        this.navigationView = navigationView;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.menuImage = menuImage;
    }
}
