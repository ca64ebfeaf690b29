// A small replacement for ObjectBox's io.objectbox.exception.DbException (objectbox-java 2.9.1), since
// ObjectBox's native store is not served for every machine here.
package io.objectbox.exception;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
