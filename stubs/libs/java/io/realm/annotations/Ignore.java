// A small replacement for Realm Java (io.realm), which is not served here: marks a field that Realm
// does not store (copies into and out of the Realm leave it at its default).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
