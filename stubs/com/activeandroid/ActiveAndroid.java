// Stand-in for ActiveAndroid's entry point (the library is not served): opens the app's SQLite
// database through the platform's SQLiteOpenHelper.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        Cache.initialize(context);
    }
}
