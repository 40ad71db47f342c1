// Stand-in for ActiveAndroid's query.Delete (the library is not served): DELETE from a model's
// table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
