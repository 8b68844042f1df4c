/*
 * Screen that sets a fixed title and its layout and loads no data.
 */
package com.solnevo.personal;

import com.solnevo.adapter.BaseActivity;

public class WeinXinActivity extends BaseActivity {

    @Override
    public void initData() {
        setTitle("官方微信");
    }

    @Override
    public int getLayoutId() {
        return com.solnevo.R.layout.activity_wei_xin;
    }
}
