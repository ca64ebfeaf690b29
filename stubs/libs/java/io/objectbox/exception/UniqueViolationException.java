// A small replacement for ObjectBox's io.objectbox.exception.UniqueViolationException (objectbox-java
// 2.9.1), since ObjectBox's native store is not served for every machine here. Thrown by a put that
// would store a second object with the same value of a @Unique property.
package io.objectbox.exception;

public class UniqueViolationException extends DbException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
