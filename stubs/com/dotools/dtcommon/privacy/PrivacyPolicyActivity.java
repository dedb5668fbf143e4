// Stand-in for the dtcommon privacy policy screen: a plain page showing its title.
package com.dotools.dtcommon.privacy;

public class PrivacyPolicyActivity extends TitlePageActivity {

    @Override
    String pageTitle() {
        return "隐私政策";
    }
}
