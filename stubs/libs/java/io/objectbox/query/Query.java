// A small replacement for ObjectBox's io.objectbox.query.Query (objectbox-java 2.9.1), since ObjectBox's
// native store is not served for every machine here: runs its condition over the box's stored
// objects (in id order) each time it is asked.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.reactive.SubscriptionBuilder;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final Predicate<Function<Property<?>, Object>> condition;

    Query(Box<T> box, Predicate<Function<Property<?>, Object>> condition) {
        this.box = box;
        this.condition = condition;
    }

    public List<T> find() {
        return box.internalFind(condition);
    }

    /** limit 0: all from offset on. */
    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit == 0 ? all.size() : (int) Math.min(all.size(), from + limit);
        return all.subList(from, to);
    }

    public long count() {
        return find().size();
    }

    /** A subscription to this query's results, published after each change of the box. */
    public SubscriptionBuilder<List<T>> subscribe() {
        return new SubscriptionBuilder<>(this::find, box::internalAddListener, box::internalRemoveListener);
    }
}
