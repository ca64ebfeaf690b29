// A small replacement for ObjectBox's io.objectbox.internal.CursorFactory (objectbox-java 2.9.1), since
// ObjectBox's native store is not served for every machine here.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
