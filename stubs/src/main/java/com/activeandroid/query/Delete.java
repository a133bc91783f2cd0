// Stand-in for ActiveAndroid's com.activeandroid.query.Delete (the ActiveAndroid ORM library, not
// served by any registry here): starts a delete on a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
