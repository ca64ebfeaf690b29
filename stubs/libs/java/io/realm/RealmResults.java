// A small replacement for Realm Java (io.realm), which is not served here: the read-only list a query
// returns. Objects deleted from the Realm drop out of it, as they do from Realm's live results.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm.Store store, Class<E> clazz, List<E> rows) {
        this.store = store;
        this.clazz = clazz;
        this.rows = rows;
    }

    private List<E> live() {
        rows.removeIf(o -> o.realm$store != store);
        return rows;
    }

    @Override
    public E get(int location) {
        return live().get(location);
    }

    @Override
    public int size() {
        return live().size();
    }

    /** A new, sorted RealmResults; nulls come first in ascending order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<E> order = (a, b) -> Realm.compareValues(Realm.get(field, a), Realm.get(field, b));
        List<E> sorted = new ArrayList<>(live());
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(store, clazz, sorted);
    }
}
