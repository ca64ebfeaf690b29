// A small replacement for ObjectBox's io.objectbox.Transaction (objectbox-java 2.9.1), since ObjectBox's
// native store is not served for every machine here: a write transaction of the in-memory BoxStore,
// holding its changed tables until the store commits them.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public class Transaction implements Closeable {
    final BoxStore store;
    final Map<Class<?>, BoxStore.Table> tables = new HashMap<>();

    Transaction(BoxStore store) {
        this.store = store;
    }

    @Override
    public void close() {
        Cursor.closeAll(this);
    }
}
