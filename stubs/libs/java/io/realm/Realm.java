// A small replacement for Realm Java (io.realm), which is not served here (its native library runs only on
// Android). It keeps the objects in memory, one store per configuration name, for the life of the
// Application given to Realm.init (a new Application starts with empty stores). Managed objects are the
// instances held by the store: copyToRealm* stores deep copies (nested models too, found again by their
// @PrimaryKey), copyFromRealm hands back detached deep copies; @Ignore fields are not copied. Queries read
// the model's fields by name.
// As in Realm, writes need a write transaction (one at a time per store), and instances are counted
// per thread: getDefaultInstance on one thread returns the same Realm until it is closed as often.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<Store, Realm>> threadInstances = ThreadLocal.withInitial(HashMap::new);

    final Store store;
    private int referenceCount;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != applicationContext) {
            applicationContext = app;
            stores.clear();
            defaultConfiguration = new RealmConfiguration(RealmConfiguration.DEFAULT_NAME);
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        Store store;
        synchronized (Realm.class) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            store = stores.computeIfAbsent(defaultConfiguration.name, Store::new);
        }
        Map<Store, Realm> mine = threadInstances.get();
        Realm realm = mine.get(store);
        if (realm == null) {
            realm = new Realm(store);
            mine.put(store, realm);
        }
        realm.referenceCount++;
        return realm;
    }

    public String getPath() {
        return applicationContext.getFilesDir().getAbsolutePath() + "/" + store.name;
    }

    @Override
    public void close() {
        checkOpen();
        if (--referenceCount > 0) return;
        if (isInTransaction()) cancelTransaction();
        closed = true;
        threadInstances.get().remove(store);
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    // ---- transactions

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.lock.lock();
        synchronized (store) {
            store.snapshot = new LinkedHashMap<>();
            store.tables.forEach((c, rows) -> store.snapshot.put(c, new ArrayList<>(rows)));
        }
    }

    public void commitTransaction() {
        checkOpen();
        store.checkInTransaction();
        store.snapshot = null;
        store.lock.unlock();
    }

    /** Undoes the objects added and removed in this transaction (field changes stay). */
    public void cancelTransaction() {
        checkOpen();
        store.checkInTransaction();
        synchronized (store) {
            // Objects added in the cancelled transaction are left here as plain unmanaged
            // instances that can still be read, whereas Realm makes them invalid.
            store.tables.values().forEach(rows -> rows.forEach(o -> o.realm$store = null));
            store.tables.clear();
            store.tables.putAll(store.snapshot);
            store.tables.values().forEach(rows -> rows.forEach(o -> o.realm$store = store));
            store.snapshot = null;
        }
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    // ---- reads

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** A detached deep copy of a managed object: changing it changes nothing in the Realm. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkOpen();
        if (realmObject == null || realmObject.realm$store != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        synchronized (store) {
            return (E) detach(realmObject, new IdentityHashMap<>());
        }
    }

    // ---- writes

    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        return store.copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        checkPrimaryKey(object);
        return store.copy(object, true);
    }

    public void insertOrUpdate(RealmObject object) {
        checkOpen();
        store.copy(object, true);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        store.checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) throw new IllegalArgumentException(clazz.getSimpleName() + " does not have a primary key.");
        E object = newInstance(clazz);
        set(key, object, primaryKeyValue);
        return store.copy(object, false);
    }

    private static void checkPrimaryKey(RealmObject object) {
        if (object != null && primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    // ---- the store

    static final class Store {
        final String name;
        final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        final ReentrantLock lock = new ReentrantLock();
        Map<Class<?>, List<RealmObject>> snapshot;

        Store(String name) {
            this.name = name;
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized List<RealmObject> rows(Class<?> clazz) {
            return new ArrayList<>(tables.getOrDefault(clazz, new ArrayList<>()));
        }

        synchronized void remove(RealmObject object) {
            List<RealmObject> rows = tables.get(object.getClass());
            if (rows != null) rows.removeIf(o -> o == object);
            // The removed instance keeps its field values and can still be read here; in Realm,
            // reading a deleted object throws IllegalStateException.
            object.realm$store = null;
        }

        @SuppressWarnings("unchecked")
        <E extends RealmObject> E copy(E object, boolean update) {
            if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            checkInTransaction();
            synchronized (this) {
                return (E) manage(object, update, new IdentityHashMap<>());
            }
        }

        private RealmObject manage(RealmObject source, boolean update, IdentityHashMap<Object, Object> done) {
            if (source.realm$store == this) return source;
            Object seen = done.get(source);
            if (seen != null) return (RealmObject) seen;
            Class<?> clazz = source.getClass();
            Field key = primaryKey(clazz);
            RealmObject target = null;
            if (key != null) {
                Object value = get(key, source);
                for (RealmObject row : tables.getOrDefault(clazz, new ArrayList<>())) {
                    if (valuesEqual(get(key, row), value)) target = row;
                }
                if (target != null && !update) {
                    // A duplicate primary key throws IllegalArgumentException here, where Realm
                    // throws its RealmPrimaryKeyConstraintException.
                    throw new IllegalArgumentException("Primary key value already exists: " + value);
                }
            }
            boolean created = target == null;
            if (created) target = newInstance(clazz);
            done.put(source, target);
            for (Field field : fields(clazz)) {
                set(field, target, toManaged(get(field, source), update, done));
            }
            if (created) {
                tables.computeIfAbsent(clazz, c -> new ArrayList<>()).add(target);
                // The stored instance itself becomes the managed object. Its fields can therefore
                // be set outside a write transaction, and from any thread, with no error here. In
                // Realm, such writes throw IllegalStateException, and so does access from a thread
                // other than the one that owns the instance.
                target.realm$store = this;
            }
            return target;
        }

        private Object toManaged(Object value, boolean update, IdentityHashMap<Object, Object> done) {
            if (value instanceof RealmObject) {
                RealmObject child = (RealmObject) value;
                return manage(child, update && primaryKey(child.getClass()) != null, done);
            }
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) list.add(toManaged(item, update, done));
                return list;
            }
            return copyValue(value);
        }
    }

    private static Object detach(Object value, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmObject) {
            Object seen = done.get(value);
            if (seen != null) return seen;
            RealmObject copy = newInstance(value.getClass());
            done.put(value, copy);
            for (Field field : fields(value.getClass())) set(field, copy, detach(get(field, value), done));
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) list.add(detach(item, done));
            return list;
        }
        return copyValue(value);
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }

    // ---- reflection on the models' fields

    private static final Map<Class<?>, List<Field>> fieldCache = new ConcurrentHashMap<>();

    static List<Field> fields(Class<?> clazz) {
        return fieldCache.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(io.realm.annotations.Ignore.class)) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    /** Equality as Realm compares values: numbers by value whatever their boxed type. */
    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compareValues(a, b) == 0;
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            boolean integral = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return integral ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
