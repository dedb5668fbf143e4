/*
 * Sets up a data-binding layout for subclasses and keeps the font scale at 1 in getResources.
 * onCreate calls initParams before any layout is inflated. It then binds the layout from
 * getLayoutId, makes the activity the binding's lifecycle owner and calls initViews. Subclasses
 * can therefore use getBinding from initViews onward.
 */
package com.elnodor.browser.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseDataBindingActivity<B:ViewDataBinding> : AppCompatActivity() {

    /**
     * This is lateinit, so calling getBinding before onCreate assigns it, for example from
     * initParams, throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: B
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration: Configuration? = resources?.configuration
        //字体缩放不为1时恢复为1
        if (resources != null && configuration?.fontScale != 1f) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources!!
    }

    fun getBinding(): B = mBinding

    fun setBinding(binding: B) {
        this.mBinding = binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParams()
        setBinding(DataBindingUtil.setContentView<ViewDataBinding>(this, getLayoutId()) as B)
        getBinding().setLifecycleOwner(this)
        initViews(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(this)
    }

    abstract fun getLayoutId(): Int

    abstract fun initParams()

    abstract fun initViews(savedInstanceState: Bundle?)
}
