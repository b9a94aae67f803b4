// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// a query on one model class of the in-memory store; conditions are equalities on fields.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private final Store store;
    private final Class<E> type;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Store store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    /** fieldName may be a path through links, e.g. "listCategories.string". */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    /** The first matching stored row, or null. */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Live results that follow later writes. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, this);
    }

    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        for (Object row : store.rows(type)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = Store.matches(row, fields.get(i), values.get(i));
            }
            if (match) {
                result.add(type.cast(row));
            }
        }
        return result;
    }

    Class<E> type() {
        return type;
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }
}
