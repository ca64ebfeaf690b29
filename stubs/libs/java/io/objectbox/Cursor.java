// A small replacement for ObjectBox's io.objectbox.Cursor (objectbox-java 2.9.1), since ObjectBox's
// native store is not served for every machine here. The generated SchoolDBModelCursor extends it and
// writes an object with collect313311, which here puts the values into the in-memory BoxStore.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> implements Closeable {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    /** This cursor's handle, passed back to collect313311. */
    protected final long cursor;
    protected final Transaction tx;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStore;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        OPEN.put(cursor, this);
    }

    /** A cursor of the generated factory for this entity in a write transaction. */
    static <T> Cursor<T> open(Transaction tx, EntityInfo<T> info) {
        return info.getCursorFactory().createCursor(tx, HANDLES.incrementAndGet(), tx.store);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Puts one object: up to 3 strings, 1 byte array, 3 longs, 3 ints, 1 float and 1 double, each
     * with its property id (0: slot unused). keyIfComplete is the object's id (0: new). Returns the id.
     */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
            int idBA1, byte[] valueBA1,
            int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
            int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
            int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        Cursor<?> c = OPEN.get(cursor);
        if (c == null) throw new IllegalStateException("Cursor is closed");
        Map<Integer, Object> values = new HashMap<>();
        Object[] slots = {idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idBA1, valueBA1,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2,
                idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1};
        for (int i = 0; i < slots.length; i += 2) if ((Integer) slots[i] != 0) values.put((Integer) slots[i], slots[i + 1]);
        return c.boxStore.put(c.tx, c.entityInfo, keyIfComplete, values);
    }

    static void closeAll(Transaction tx) {
        OPEN.values().removeIf(c -> c.tx == tx);
    }

    @Override
    public void close() {
        OPEN.remove(cursor);
    }
}
