/*
 * Defines four tabs, each pairing a Chinese label with a drawable resource id from the app's
 * generated R class. Both values are read back through final getters.
 */
package com.solnevo.data;

import com.solnevo.R;

public enum TabItem {
    Home("首页", R.drawable.main_ic_home), // 首页
    Message("消息", R.drawable.main_ic_msg), // 消息
    Patient("医院", R.drawable.main_ic_hospital), // 医院
    Personal("我", R.drawable.main_ic_my);// 个人

    private final String tabName;
    private final int tabResId;

    TabItem(String tabName, int tabResId) {
        this.tabName = tabName;
        this.tabResId = tabResId;
    }

    public final String getTabName() {
        return this.tabName;
    }

    public final int getTabResId() {
        return this.tabResId;
    }
}
