/*
 * Shows the search screen with the shared toolbar hidden; its own back control, ll_back, acts like
 * the system back button.
 */
package com.solnevo.home;

import android.view.View;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;

public class SearchActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.home_search_activity;
    }

    @Override
    public void initView() {
        getToolbar().setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
