// Stand-in for ActiveAndroid's com.activeandroid.TableInfo (the ActiveAndroid ORM library, not
// served by any registry here): reads a Model class's @Table and @Column annotations, creates its
// SQLite table (Id key, TEXT columns, UNIQUE constraints with their conflict actions) and maps rows
// to objects and back.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<Field, String> columns = new LinkedHashMap<>();
    private final String createSql;

    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info;
        synchronized (TABLES) {
            info = TABLES.get(type);
            if (info == null) {
                info = new TableInfo(type);
                TABLES.put(type, info);
            }
        }
        // CREATE TABLE IF NOT EXISTS runs on every call, so a table appears only once its class is
        // first used, unlike ActiveAndroid, which creates all tables when the database is created.
        ActiveAndroid.getDatabase().execSQL(info.createSql);
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        tableName = type.getAnnotation(Table.class).name();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, List<String>> groups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> groupActions = new HashMap<>();
        for (Field field : type.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            field.setAccessible(true);
            columns.put(field, column.name());
            // Every column is TEXT, and toValues casts each field to String, so a non-null field
            // value of any other type throws ClassCastException on save, unlike ActiveAndroid,
            // which maps each field type to its own SQLite type.
            sql.append(", ").append(column.name()).append(" TEXT");
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
            for (int i = 0; i < column.uniqueGroups().length; i++) {
                String group = column.uniqueGroups()[i];
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<String>());
                }
                groups.get(group).add(column.name());
                if (i < column.onUniqueConflicts().length) {
                    groupActions.put(group, column.onUniqueConflicts()[i]);
                }
            }
        }
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            Column.ConflictAction action = groupActions.get(group.getKey());
            sql.append(", UNIQUE (").append(TextUtils.join(", ", group.getValue())).append(") ON CONFLICT ")
                    .append(action != null ? action : Column.ConflictAction.FAIL);
        }
        createSql = sql.append(')').toString();
    }

    public String getTableName() {
        return tableName;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> column : columns.entrySet()) {
                values.put(column.getValue(), (String) column.getKey().get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model row = constructor.newInstance();
                row.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Map.Entry<Field, String> column : columns.entrySet()) {
                    column.getKey().set(row, cursor.getString(cursor.getColumnIndexOrThrow(column.getValue())));
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
