// Stand-in for ActiveAndroid's com.activeandroid.Model (the ActiveAndroid ORM library, not served
// by any registry here): a row of the table its class names with @Table; save() writes it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    transient Long mId;

    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insertOrThrow(info.getTableName(), null, info.toValues(this));
        } else {
            db.update(info.getTableName(), info.toValues(this), "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }
}
