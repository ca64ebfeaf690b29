// A small replacement for ObjectBox's io.objectbox.internal.IdGetter (objectbox-java 2.9.1), since
// ObjectBox's native store is not served for every machine here.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
