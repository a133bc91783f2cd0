// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the ActiveAndroid ORM library, not
// served by any registry here): holds the app's SQLite database, named by the manifest meta-data
// AA_DB_NAME and AA_DB_VERSION, and its transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        dispose();
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String name = metaData != null ? metaData.getString("AA_DB_NAME", "Application.db") : "Application.db";
        int version = metaData != null ? metaData.getInt("AA_DB_VERSION", 1) : 1;
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            // These callbacks create no tables and run no migrations, unlike ActiveAndroid, which
            // builds every model's table here and runs upgrade scripts. In this stub, TableInfo.of
            // creates each table the first time it is used.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
