/*
 * Checks that SharedPrefsUtils writes into the private preferences file named com.solnevo, by
 * reading the value back through Context directly, and that a missing key gives the caller's
 * default.
 */
package com.solnevo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {
    @Test
    public void keepsValuesInThePackageNamedFile() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.putString(context, "token_key", "t-1");
        assertEquals("t-1", context.getSharedPreferences("com.solnevo", Context.MODE_PRIVATE)
                .getString("token_key", null));
        assertEquals("none", SharedPrefsUtils.getString(context, "deviceId", "none"));
    }
}
