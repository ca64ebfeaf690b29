/*
 * Builds the ObjectBox model for the single SchoolDBModel entity and returns a BoxStoreBuilder
 * holding that model and the entity info from SchoolDBModel_, which callers finish configuring and
 * build into a store.
 */
package com.eldadex.pupilpath.ui.registration;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Contains all entities of the database.
 * Use this to configure your database (see {@link io.objectbox.BoxStoreBuilder}).
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registering SchoolDBModel_ links the model bytes to the Java class, its properties and
        // its cursor factory.
        builder.entity(SchoolDBModel_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 2816724885796574278L);
        modelBuilder.lastIndexId(1, 201185290561902708L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntitySchoolDBModel(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntitySchoolDBModel(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SchoolDBModel");
        entityBuilder.id(1, 2816724885796574278L).lastPropertyId(3, 1751866376602642179L);
        // The property ids 1, 2 and 3 given here must match the ids passed to the Property objects
        // in SchoolDBModel_.
        entityBuilder.property("id", PropertyType.Long).id(1, 91488867368008018L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 5374618234571251922L);
        // schoolId is unique with a hash index, so putting a second entity with an existing school
        // id fails instead of storing both.
        entityBuilder.property("schoolId", PropertyType.String).id(3, 1751866376602642179L)
                .flags(PropertyFlags.UNIQUE | PropertyFlags.INDEX_HASH).indexId(1, 201185290561902708L);
        entityBuilder.entityDone();
    }
}
