// A small replacement for ObjectBox's io.objectbox.reactive.DataObserver (objectbox-java 2.9.1), since
// ObjectBox's native store is not served for every machine here.
package io.objectbox.reactive;

public interface DataObserver<T> {
    void onData(T data);
}
