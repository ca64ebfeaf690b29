// A small replacement for ObjectBox's io.objectbox.query.QueryBuilder (objectbox-java 2.9.1), since
// ObjectBox's native store is not served for every machine here. Conditions join left to right, with
// AND unless or() stands between two of them; string matching ignores case, as ObjectBox 2.x does by
// default.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private Predicate<Function<Property<?>, Object>> condition;
    private boolean or;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Objects whose string property contains value (case-insensitive). */
    public QueryBuilder<T> contains(Property<T> property, String value) {
        String part = value.toLowerCase(Locale.ROOT);
        return add(row -> {
            Object v = row.apply(property);
            return v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(part);
        });
    }

    public QueryBuilder<T> or() {
        if (condition == null || or)
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        or = true;
        return this;
    }

    public Query<T> build() {
        if (or) throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        return new Query<>(box, condition);
    }

    private QueryBuilder<T> add(Predicate<Function<Property<?>, Object>> c) {
        condition = condition == null ? c : or ? condition.or(c) : condition.and(c);
        or = false;
        return this;
    }
}
