// Stand-in for the dtcommon privacy screens' shared page: a plain screen showing its title,
// built in code.
package com.dotools.dtcommon.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

abstract class TitlePageActivity extends Activity {

    abstract String pageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(pageTitle());
        TextView title = new TextView(this);
        title.setText(pageTitle());
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 48, 0, 48);
        setContentView(title);
    }
}
