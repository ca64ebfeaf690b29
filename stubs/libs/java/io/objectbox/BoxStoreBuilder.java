// A small replacement for ObjectBox's io.objectbox.BoxStoreBuilder (objectbox-java 2.9.1), since
// ObjectBox's native store is not served for every machine here: the generated MyObjectBox.builder()
// hands it the model and the entities, and db.ObjectBox builds the store with it.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    Object context;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) throw new IllegalArgumentException("Model may not be null");
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    /** The Android context the store belongs to (this store keeps its data in memory). */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) throw new NullPointerException("Context may not be null");
        this.context = context;
        return this;
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
