// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// called on the main looper after a committed write.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {

    /** changeSet is null: the in-memory store reports no ranges, so the whole collection counts as changed. */
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
