/*
 * Gives a field its JSON key name as value, as the message model fields use. RUNTIME retention
 * keeps it readable by reflection.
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
public @interface JsonProp {
    String value();
}
