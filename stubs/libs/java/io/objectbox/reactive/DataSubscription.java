// A small replacement for ObjectBox's io.objectbox.reactive.DataSubscription (objectbox-java 2.9.1),
// since ObjectBox's native store is not served for every machine here.
package io.objectbox.reactive;

public interface DataSubscription {
    void cancel();

    boolean isCanceled();
}
