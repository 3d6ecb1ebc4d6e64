package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for play-services-oss-licenses' licences screen, which no registry here serves: a plain
 * activity that shows the title set before it is started (the library's own screen lists the
 * licences of the app's libraries under that title).
 */
public class OssLicensesMenuActivity extends Activity {
    private static String activityTitle = "Open-source licences";

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(activityTitle);
        TextView title = new TextView(this);
        title.setText(activityTitle);
        setContentView(title);
    }
}
