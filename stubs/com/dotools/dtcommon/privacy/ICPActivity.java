// Stand-in for the dtcommon ICP filing screen: a plain page showing its title.
package com.dotools.dtcommon.privacy;

public class ICPActivity extends TitlePageActivity {

    @Override
    String pageTitle() {
        return "ICP备案信息";
    }
}
