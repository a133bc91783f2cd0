// Stand-in for ActiveAndroid's com.activeandroid.query.From (the ActiveAndroid ORM library, not
// served by any registry here): the WHERE clauses (values bound as SQL parameters) and LIMIT of a
// Select or Delete, run against the SQLite table.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mTable;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mLimit;

    From(Class<? extends Model> table, boolean delete) {
        mTable = table;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        mWhere.append(mWhere.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object arg : args) {
            mArguments.add(String.valueOf(arg));
        }
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(mTable);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String where = mWhere.length() == 0 ? null : mWhere.toString();
        String[] args = mArguments.toArray(new String[0]);
        if (mDelete) {
            db.delete(info.getTableName(), where, args);
            // A delete returns an empty list here, unlike ActiveAndroid, which returns null.
            return new ArrayList<>();
        }
        Cursor cursor = db.query(info.getTableName(), null, where, args, null, null, null, mLimit);
        try {
            return info.load(cursor);
        } finally {
            cursor.close();
        }
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
