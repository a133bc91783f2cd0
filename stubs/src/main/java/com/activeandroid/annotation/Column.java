// Stand-in for ActiveAndroid's @Column (the ActiveAndroid ORM library, not served by any registry
// here): marks a Model field as a table column, optionally unique on its own or within named
// unique groups, with the SQLite conflict action taken on a clash.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    String[] uniqueGroups() default {};

    ConflictAction[] onUniqueConflicts() default {};
}
