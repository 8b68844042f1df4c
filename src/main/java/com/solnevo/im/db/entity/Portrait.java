/*
 * Ties each portrait option to the drawable resource id shown for it, read back through getResId.
 */
package com.solnevo.im.db.entity;

import com.solnevo.R;

public enum Portrait {
    Default(R.drawable.ic_default),
    Female(R.drawable.icon_female),
    Male(R.drawable.icon_male),
    Girl(R.drawable.icon_girl),
    Boy(R.drawable.icon_boy);

    private final int resId;

    Portrait(int resId) {
        this.resId = resId;
    }

    final public int getResId() {
        return resId;
    }
}
