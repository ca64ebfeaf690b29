// A small replacement for Realm Java (io.realm), which is not served here.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
