// A small replacement for Realm Java (io.realm), which is not served here. The stand-in makes no proxies,
// so no model object implements this; it exists because model code tests for it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
