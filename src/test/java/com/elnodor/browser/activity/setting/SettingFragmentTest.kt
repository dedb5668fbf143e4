/*
 * Opens the main activity, picks the settings item in the navigation drawer, and checks the
 * settings page. It checks the version label, the feedback mail intent's action, recipient and
 * subject, and that each of the three policy rows starts its own screen.
 */
package com.elnodor.browser.activity.setting

import android.content.Intent
import com.dotools.dtcommon.privacy.AgreementActivity
import com.dotools.dtcommon.privacy.ICPActivity
import com.dotools.dtcommon.privacy.PrivacyPolicyActivity
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.started
import com.elnodor.browser.Kit.tap
import com.elnodor.browser.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun showsNameAndVersionMailsFeedbackAndOpensThePolicyScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.activityMainBinding.navigationView, "设置")
        val page = main.settingFragment!!.getBinding()
        assertEquals("投屏 1.0", page.version.text.toString())

        page.feedback.performClick()
        val mail = started()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@mail.example", mail.dataString)
        assertEquals("投屏:意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // Each row is paired with the activity it must start, and started() is read once per click
        // so every click is matched to its own intent.
        for ((row, screen) in listOf(page.privacyPolicy to PrivacyPolicyActivity::class.java,
                page.userAgreement to AgreementActivity::class.java, page.icpRecord to ICPActivity::class.java)) {
            row.performClick()
            assertEquals(screen.name, started()!!.component!!.className)
        }
    }
}
