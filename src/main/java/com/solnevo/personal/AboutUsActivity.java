/*
 * Shows the About page with the app's version and two entries: one opens WeinXinActivity and the
 * other opens the service agreement in the general web screen.
 */
package com.solnevo.personal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.main.common.GeneralWebActivity;

public class AboutUsActivity extends BaseActivity {
    TextView versionText;
    ConstraintLayout wechatLayout;

    @Override
    public void initViews() {
        setTitle("关于我们");
        versionText = (TextView) findViewById(R.id.text_version);
        wechatLayout = (ConstraintLayout) findViewById(R.id.layout_wechat);
        try {
            // Flag 0 asks for basic package info only; its versionName is shown after a V prefix,
            // so "2.3.1" displays as V2.3.1. If the lookup fails, the stack trace is printed and
            // the version text stays as the layout set it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            versionText.setText("V");
            versionText.append(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(WeinXinActivity.class);
            }
        });


       findViewById(R.id.layout_server).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               GeneralWebActivity.Companion.launch(AboutUsActivity.this,"https://cdn.health-app.example/agreement.html");
           }
       });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboutus;
    }

}
