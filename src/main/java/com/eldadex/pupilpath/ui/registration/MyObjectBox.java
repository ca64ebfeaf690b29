package com.eldadex.pupilpath.ui.registration;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Contains all entities of the database.
 * Use this to configure your database (see {@link io.objectbox.BoxStoreBuilder}).
 */
public class MyObjectBox {

    /**
     * Entry point for opening the store; SchoolDBModel is the only entity registered.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(SchoolDBModel_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity, index and property ids here must match those declared in
        // buildEntitySchoolDBModel. A relation id of zero means there are no relations.
        modelBuilder.lastEntityId(1, 2816724885796574278L);
        modelBuilder.lastIndexId(1, 201185290561902708L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntitySchoolDBModel(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntitySchoolDBModel(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SchoolDBModel");
        entityBuilder.id(1, 2816724885796574278L).lastPropertyId(3, 1751866376602642179L);
        entityBuilder.property("id", 6).id(1, 91488867368008018L).flags(1);
        entityBuilder.property("name", 9).id(2, 5374618234571251922L);
        entityBuilder.property("schoolId", 9).id(3, 1751866376602642179L)
                .flags(2080).indexId(1, 201185290561902708L);
        entityBuilder.entityDone();
    }
}
