// Stand-in for ActiveAndroid's query.Select (the library is not served): SELECT * over a model's
// table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
