// A small replacement for ObjectBox's io.objectbox.BoxStore (objectbox-java 2.9.1), since ObjectBox's
// native store is not served for every machine here (its Linux library exists for x86_64 only). This
// store keeps its objects in memory: one table per entity, written through the generated cursors in
// transactions (one writer at a time), with the model's @Unique properties enforced, and observers
// told after each commit that changed an entity's table.
package io.objectbox;

import io.objectbox.exception.UniqueViolationException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Predicate;

public class BoxStore {
    /** io.objectbox.model.PropertyFlags.UNIQUE */
    static final int UNIQUE = 32;

    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Integer, Set<Integer>> uniqueIds = new HashMap<>(); // entity id -> property ids
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Runnable>> listeners = new ConcurrentHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> info : builder.entityInfoList) infos.put(info.getEntityClass(), info);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(builder.model))) {
            for (int e = in.readInt(); e > 0; e--) {
                in.readUTF();
                Set<Integer> unique = new HashSet<>();
                uniqueIds.put(in.readInt(), unique);
                for (int p = in.readInt(); p > 0; p--) {
                    in.readUTF();
                    in.readInt();
                    int id = in.readInt();
                    if ((in.readInt() & UNIQUE) != 0) unique.add(id);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        if (!infos.containsKey(entityClass))
            throw new IllegalArgumentException(entityClass + " is not a known entity. Please add it and trigger generation again.");
        return (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, (EntityInfo<T>) infos.get(c)));
    }

    /** One stored object: its id and its values by model property id. */
    static final class Row {
        final long id;
        final Map<Integer, Object> values;

        Row(long id, Map<Integer, Object> values) {
            this.id = id;
            this.values = values;
        }

        Object get(Property<?> p) {
            return p.isId ? id : values.get(p.id);
        }
    }

    /** The objects of one entity, by id. */
    static final class Table {
        final TreeMap<Long, Row> rows = new TreeMap<>();
        long lastId;

        Table copy() {
            Table t = new Table();
            t.rows.putAll(rows);
            t.lastId = lastId;
            return t;
        }
    }

    private synchronized Table table(Class<?> entityClass) {
        return tables.computeIfAbsent(entityClass, c -> new Table());
    }

    /** Runs work in a write transaction, committed when it returns normally, dropped when it throws. */
    <R> R write(Function<Transaction, R> work) {
        Set<Class<?>> changed;
        R result;
        writeLock.lock();
        try {
            Transaction tx = new Transaction(this);
            try {
                result = work.apply(tx);
                synchronized (this) {
                    tables.putAll(tx.tables);
                }
                changed = tx.tables.keySet();
            } finally {
                tx.close();
            }
        } finally {
            writeLock.unlock();
        }
        for (Class<?> c : changed) for (Runnable r : listeners.getOrDefault(c, java.util.Collections.emptyList())) r.run();
        return result;
    }

    /** The table of a write transaction: a copy of the committed one, taken on first use. */
    Table tableFor(Transaction tx, Class<?> entityClass) {
        return tx.tables.computeIfAbsent(entityClass, c -> table(c).copy());
    }

    /** Puts one object's values (called by the generated cursor through Cursor.collect313311). */
    long put(Transaction tx, EntityInfo<?> info, long id, Map<Integer, Object> values) {
        Table t = tableFor(tx, info.getEntityClass());
        for (int pid : uniqueIds.getOrDefault(info.getEntityId(), java.util.Collections.emptySet())) {
            Object v = values.get(pid);
            if (v == null) continue;
            for (Row r : t.rows.values())
                if (r.id != id && v.equals(r.values.get(pid)))
                    throw new UniqueViolationException("Unique constraint for " + info.getEntityName() + "." + name(info, pid)
                            + " would be violated by putting value: '" + v + "'");
        }
        if (id == 0) id = ++t.lastId;
        else t.lastId = Math.max(t.lastId, id);
        t.rows.put(id, new Row(id, values));
        return id;
    }

    private static String name(EntityInfo<?> info, int pid) {
        for (Property<?> p : info.getAllProperties()) if (p.id == pid) return p.name;
        return String.valueOf(pid);
    }

    /** The committed objects of an entity that match, in id order (for queries). */
    <T> List<T> find(EntityInfo<T> info, Predicate<Function<Property<?>, Object>> match) {
        List<Row> rows;
        synchronized (this) {
            rows = new ArrayList<>(table(info.getEntityClass()).rows.values());
        }
        List<T> out = new ArrayList<>();
        for (Row r : rows) if (match == null || match.test(r::get)) out.add(read(info, r));
        return out;
    }

    /** A new object built from a row through the constructor that takes all properties in order. */
    private static <T> T read(EntityInfo<T> info, Row row) {
        Property<T>[] props = info.getAllProperties();
        Class<?>[] types = new Class<?>[props.length];
        Object[] args = new Object[props.length];
        for (int i = 0; i < props.length; i++) {
            types[i] = props[i].type;
            Object v = row.get(props[i]);
            args[i] = v != null || !types[i].isPrimitive() ? v : types[i] == boolean.class ? (Object) false : (Object) 0;
        }
        try {
            Constructor<T> c = info.getEntityClass().getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + info.getEntityName() + " from its properties", e);
        }
    }

    /** Calls listener after every commit that changed this entity's objects (for subscriptions). */
    void addListener(Class<?> entityClass, Runnable listener) {
        listeners.computeIfAbsent(entityClass, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    void removeListener(Class<?> entityClass, Runnable listener) {
        listeners.getOrDefault(entityClass, new ArrayList<>()).remove(listener);
    }

    @Override
    public String toString() {
        return "BoxStore (in memory) " + Objects.toString(infos.keySet());
    }
}
