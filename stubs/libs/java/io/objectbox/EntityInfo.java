// A small replacement for ObjectBox's io.objectbox.EntityInfo (objectbox-java 2.9.1), since ObjectBox's
// native store is not served for every machine here (no Linux arm64 library): the generated
// SchoolDBModel_ implements it.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.io.Serializable;

public interface EntityInfo<T> extends Serializable {
    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
