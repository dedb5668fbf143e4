/*
 * Gives subclasses a lazily created binding, a loading dialog, cached ViewModel providers scoped
 * to the activity and the app, and a back-press hook. onCreate calls initData and then creates the
 * dialog. onCreateView sets the binding's lifecycle owner, registers the back callback and returns
 * the root view, and onViewCreated calls initView. ViewModels scoped to the app live in BaseApp's
 * store, so they outlive any single activity.
 */
package com.elnodor.browser.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dalnolin.webcastkit.dialog.LoadingDialog

abstract class BaseDataBindingFragment<B : ViewDataBinding> : Fragment() {

    /**
     * createBinding runs only once, on the first getBinding call, and the same binding is returned
     * each time this fragment instance creates its view.
     */
    private val bindingDelegate = lazy { createBinding() }

    protected val handler: Handler = Handler(Looper.getMainLooper())
    private var loadingDialog: LoadingDialog? = null
    private var activityViewModelProvider: ViewModelProvider? = null
    private var appViewModelProvider: ViewModelProvider? = null

    abstract fun createBinding(): B

    abstract fun initView()

    abstract fun initData()

    abstract fun handleBackPressed()

    private fun checkFragmentAttached(fragment: Fragment) {
        if (fragment.activity == null) {
            throw IllegalStateException("Can't create ViewModelProvider for detached fragment")
        }
    }

    private fun requireApplication(activity: Activity): Application {
        val application = activity.application
            ?: throw IllegalStateException(
                "Your activity/fragment is not yet attached to "
                        + "Application. You can't request ViewModel before onCreate call."
            )
        return application
    }

    protected fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    protected fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        if (activityViewModelProvider == null) {
            // The provider is scoped to the host activity, so every fragment of that activity gets
            // the same instance for a given class.
            activityViewModelProvider = ViewModelProvider(requireActivity())
        }
        return activityViewModelProvider!![modelClass]
    }

    private fun createFactory(activity: Activity): ViewModelProvider.Factory {
        checkFragmentAttached(this)
        val application = requireApplication(activity)
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }

    protected fun <T : ViewModel> getAppViewModel(modelClass: Class<T>): T {
        if (appViewModelProvider == null) {
            // This throws ClassCastException if the application is not a BaseApp. The provider
            // uses BaseApp's store with an AndroidViewModelFactory and is kept after the first
            // call.
            val app: BaseApp = requireActivity().application as BaseApp
            appViewModelProvider = ViewModelProvider(app,createFactory(requireActivity()))
        }
        return appViewModelProvider!![modelClass]
    }

    fun getBinding(): B = bindingDelegate.value

    protected fun showDialog() {
        loadingDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs before loadingDialog exists, so showDialog or dismissDialog called from it
        // does nothing.
        initData()
        loadingDialog = LoadingDialog(requireActivity(), "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        getBinding().lifecycleOwner = this
        createBackPressCallback()
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun createBackPressCallback() {
        // The callback is tied to the view's lifecycle, so it is removed together with the view.
        // It is registered enabled, so while active it takes every back press and hands it to
        // handleBackPressed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })
    }
}
