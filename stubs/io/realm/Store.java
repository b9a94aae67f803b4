// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// the process-wide in-memory store behind Realm, RealmQuery, RealmResults and RealmList.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One table per model class, rows kept in insertion order and keyed by their @PrimaryKey value
 * (rows of a class without one get a key of their own). Stored rows are the store's own
 * instances: writes copy the caller's objects into them, reads hand them out.
 */
final class Store {

    private static volatile Store instance = new Store();

    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Collections with change listeners, held weakly as real Realm does. */
    private final List<WeakReference<Object>> watched = new ArrayList<>();
    private volatile long version;

    static Store get() {
        return instance;
    }

    /** The data lives for one application run; Realm.init starts it empty. */
    static void reset() {
        instance = new Store();
    }

    long version() {
        return version;
    }

    void begin() {
        writeLock.lock();
    }

    void commit() {
        checkInTransaction();
        version++;
        writeLock.unlock();
        new Handler(Looper.getMainLooper()).post(this::notifyWatched);
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized List<Object> rows(Class<?> type) {
        LinkedHashMap<Object, Object> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
    }

    synchronized void delete(Class<?> type, List<?> rows) {
        LinkedHashMap<Object, Object> table = tables.get(type);
        if (table != null) {
            table.values().removeIf(row -> rows.stream().anyMatch(r -> r == row));
        }
        version++;
    }

    synchronized void watch(Object collection) {
        for (WeakReference<Object> ref : watched) {
            if (ref.get() == collection) {
                return;
            }
        }
        watched.add(new WeakReference<>(collection));
    }

    /**
     * Runs on the main looper: first every watched result is brought up to date, then the
     * listeners run, so each list changes only together with its notification.
     */
    private void notifyWatched() {
        List<Object> collections = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<Object>> it = watched.iterator(); it.hasNext(); ) {
                Object collection = it.next().get();
                if (collection == null) {
                    it.remove();
                } else {
                    collections.add(collection);
                }
            }
        }
        for (Object collection : collections) {
            if (collection instanceof RealmResults) {
                ((RealmResults<?>) collection).refresh();
            }
        }
        for (Object collection : collections) {
            if (collection instanceof RealmResults) {
                ((RealmResults<?>) collection).notifyListeners();
            } else {
                ((RealmList<?>) collection).notifyListeners();
            }
        }
    }

    /**
     * Upserts object by primary key, copying its fields into the stored row (new or existing), so
     * rows handed out earlier show the new values. Nested models and RealmList elements are
     * copied in the same way.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E copyIn(E object, Map<Object, Object> done) {
        Object known = done.get(object);
        if (known != null) {
            return (E) known;
        }
        Class<?> type = object.getClass();
        LinkedHashMap<Object, Object> table = tables.computeIfAbsent(type, t -> new LinkedHashMap<>());
        Field key = primaryKey(type);
        Object id = key != null ? read(key, object) : new Object();
        Object row = table.get(id);
        if (row == object) {
            return object;
        }
        if (row == null) {
            row = newInstance(type);
            table.put(id, row);
        }
        done.put(object, row);
        for (Field field : fields(type)) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = copyIn(value, done);
            } else if (value instanceof RealmList) {
                List<Object> elements = new ArrayList<>();
                for (Object element : (RealmList<?>) value) {
                    elements.add(element instanceof RealmObject ? copyIn(element, done) : element);
                }
                Object current = read(field, row);
                RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).isManaged()
                        ? (RealmList<Object>) current : new RealmList<>();
                list.clear();
                list.addAll(elements);
                list.store = this;
                value = list;
            }
            write(field, row, value);
        }
        version++;
        return (E) row;
    }

    /** A detached deep copy: nested models and RealmLists are copied too. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E object, Map<Object, Object> done) {
        Object known = done.get(object);
        if (known != null) {
            return (E) known;
        }
        Object copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = copyOut(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? copyOut(element, done) : element);
                }
                value = list;
            }
            write(field, copy, value);
        }
        return (E) copy;
    }

    /**
     * True when the value at the dotted field path equals value. A list on the way (a RealmList
     * link) matches when any of its elements does, e.g. "listCategories.string".
     */
    static boolean matches(Object row, String path, Object value) {
        List<Object> current = new ArrayList<>();
        current.add(row);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    continue;
                }
                Object v = read(field(o.getClass(), name), o);
                if (v instanceof List) {
                    next.addAll((List<?>) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        for (Object o : current) {
            if (Objects.equals(o, value)) {
                return true;
            }
        }
        return false;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    /** The persisted fields: instance fields that are not transient, up to RealmObject. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A Realm model needs a no-argument constructor: " + type.getName(), e);
        }
    }
}
