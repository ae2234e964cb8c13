/*
 * Marks a field with an int def value, and RUNTIME retention lets reflection read it at run time.
 */
package com.fenvitix.video.tools.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonInt {
    int def();
}
