// Stand-in for ActiveAndroid's com.activeandroid.app.Application (the ActiveAndroid ORM library,
// not served by any registry here): opens the ActiveAndroid database when the application starts.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }
}
