// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// base class of stored models. It has no instance fields, so Gson sees only the model's own.
package io.realm;

public abstract class RealmObject {

    public RealmObject() {
    }
}
