// A small replacement for Realm Java (io.realm), which is not served here: base class of the models.
// A managed object is the instance kept in a Realm store (see Realm); its only extra state is a
// transient link to that store, so Gson and the model's own fields are untouched.
package io.realm;

public abstract class RealmObject {
    transient Realm.Store realm$store;

    public RealmObject() {
    }

    /** Removes this managed object from its Realm; needs a write transaction. */
    public void deleteFromRealm() {
        Realm.Store store = realm$store;
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
