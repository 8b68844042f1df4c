/*
 * Class-level marker kept at runtime so BaseActivity can read it by reflection; isEnabled has no
 * default, so every use must give it.
 */
package com.solnevo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by BaseActivity: with isEnabled = false the page layout is shown alone, without the shared
 * toolbar above it, for screens that draw their own header. Activities without it get the toolbar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Enabled {
    boolean isEnabled();
}
