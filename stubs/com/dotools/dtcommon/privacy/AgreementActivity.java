// Stand-in for the dtcommon user agreement screen: a plain page showing its title.
package com.dotools.dtcommon.privacy;

public class AgreementActivity extends TitlePageActivity {

    @Override
    String pageTitle() {
        return "用户协议";
    }
}
