// A small replacement for ObjectBox's io.objectbox.Box (objectbox-java 2.9.1), since ObjectBox's native
// store is not served for every machine here: the objects of one entity in the in-memory BoxStore.
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Puts the objects in transactions of batchSize objects each; a failing batch is not stored. */
    public void putBatched(Collection<T> entities, int batchSize) {
        if (batchSize < 1) throw new IllegalArgumentException("Batch size must be 1 or greater but was " + batchSize);
        if (entities == null) return;
        Iterator<T> it = entities.iterator();
        while (it.hasNext()) {
            store.write(tx -> {
                Cursor<T> cursor = Cursor.open(tx, info);
                for (int n = 0; n < batchSize && it.hasNext(); n++) cursor.put(it.next());
                return null;
            });
        }
    }

    public void removeAll() {
        store.write(tx -> {
            store.tableFor(tx, info.getEntityClass()).rows.clear();
            return null;
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** For this stand-in's queries: the stored objects that match, in id order. */
    public List<T> internalFind(Predicate<Function<Property<?>, Object>> match) {
        return store.find(info, match);
    }

    /** For this stand-in's subscriptions: listener runs after each commit that changed this box. */
    public void internalAddListener(Runnable listener) {
        store.addListener(info.getEntityClass(), listener);
    }

    public void internalRemoveListener(Runnable listener) {
        store.removeListener(info.getEntityClass(), listener);
    }
}
