/*
 * Builds the settings screen from a binding made in createBinding, then fills and wires it in
 * initView. The version row joins the app name and version name, and the remaining rows open a
 * feedback email or one of three fixed activities from the privacy package. initData and
 * handleBackPressed are left empty, so this fragment adds no data loading or back handling of its
 * own.
 */
package com.elnodor.browser.activity.setting

import android.content.Intent
import android.view.View
import com.dalnolin.webcastkit.helper.EmailHelper
import com.dalnolin.webcastkit.helper.PackageUtil
import com.dalnolin.webcastkit.util.AppUtil
import com.dotools.dtcommon.privacy.AgreementActivity
import com.dotools.dtcommon.privacy.ICPActivity
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity
import com.elnodor.browser.base.BaseDataBindingFragment
import com.elnodor.browser.databinding.FragmentSettingBinding
import com.elnodor.browser.R

class SettingFragment : BaseDataBindingFragment<FragmentSettingBinding>() {

    private fun onFeedbackClick(view: View) {
        // The subject is the app_name string followed by a fixed suffix.
        EmailHelper.sendEmail(
            requireContext(),"feedback@mail.example" ,
            getString(R.string.app_name) + ":意见反馈"
        )
    }

    /**
     * Uses the fragment's activity, which is nullable, as the Intent context, so this assumes the
     * fragment is attached when clicked.
     */
    private fun onPrivacyClick(view: View?) {
        startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
    }

    private fun onAgreementClick(view: View?) {
        startActivity(Intent(activity, AgreementActivity::class.java))
    }

    private fun onIcpClick(view: View?) {
        startActivity(Intent(activity, ICPActivity::class.java))
    }

    override fun initView() {
        // Joins the two values with one space, giving for example "Browser 1.2.0" for that name
        // and version.
        getBinding().version.text = AppUtil.getAppName(requireContext()) + " " +
                PackageUtil.getVersionName(requireContext())
        getBinding().feedback.setOnClickListener { onFeedbackClick(it) }
        getBinding().privacyPolicy.setOnClickListener { onPrivacyClick(it) }
        getBinding().userAgreement.setOnClickListener { onAgreementClick(it) }
        getBinding().icpRecord.setOnClickListener { onIcpClick(it) }
    }

    override fun createBinding(): FragmentSettingBinding {
        // Inflated without a parent; attaching it is left to BaseDataBindingFragment.
        return FragmentSettingBinding.inflate(layoutInflater)
    }

    override fun initData() {
    }

    override fun handleBackPressed() {
    }
}
