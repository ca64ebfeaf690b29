// A small replacement for Realm Java (io.realm), which is not served here: a query over one model class
// of a store (see Realm). Conditions are ANDed; or() starts another ANDed group, so a.b.or().c.d means
// (a and b) or (c and d), as in Realm. Each condition also changes this query in place.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> condition) {
        java.lang.reflect.Field field = Realm.field(clazz, fieldName);
        groups.get(groups.size() - 1).add(o -> condition.test(Realm.get(field, o)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> Realm.valuesEqual(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> Realm.valuesEqual(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        if (value == null) throw new IllegalArgumentException("Non-null 'value' required.");
        return add(fieldName, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> or() {
        if (groups.get(groups.size() - 1).isEmpty()) throw new UnsupportedOperationException("Missing left-hand side of OR");
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Realm.field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    private boolean matches(Object o) {
        for (List<Predicate<Object>> group : groups) {
            if (group.stream().allMatch(p -> p.test(o))) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // Matching objects are collected only once, here, so objects added to the store later
        // never join these results, unlike Realm, whose live results take in matching objects
        // added by later writes.
        List<E> found = new ArrayList<>();
        for (RealmObject o : store.rows(clazz)) if (matches(o)) found.add((E) o);
        RealmResults<E> results = new RealmResults<>(store, clazz, found);
        return sortField == null ? results : results.sort(sortField, sortOrder);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The largest value of a number field, or null when nothing matches. */
    public Number max(String fieldName) {
        java.lang.reflect.Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E o : findAll()) {
            Number value = (Number) Realm.get(field, o);
            if (value != null && (max == null || Realm.compareValues(value, max) > 0)) max = value;
        }
        if (max == null) return null;
        return max instanceof Double || max instanceof Float ? (Number) max.doubleValue() : (Number) max.longValue();
    }
}
