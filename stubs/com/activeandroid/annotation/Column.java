// Stand-in for ActiveAndroid's @Column (the library is not served): marks a model field as a
// table column; unique columns get a UNIQUE constraint whose conflicts replace the old row.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /** Column name; empty means the field name. */
    String name() default "";

    boolean unique() default false;
}
