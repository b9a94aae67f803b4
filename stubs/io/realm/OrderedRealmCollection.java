// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// an ordered collection of rows, either live results of the store or a RealmList.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    /** True when the collection belongs to the store and follows its writes. */
    boolean isManaged();

    /** True while the collection can be read; the in-memory store never closes. */
    boolean isValid();
}
