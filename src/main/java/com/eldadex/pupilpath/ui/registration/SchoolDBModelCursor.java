package com.eldadex.pupilpath.ui.registration;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for accessing and persisting data of entity SchoolDBModel in the database.
 */
public final class SchoolDBModelCursor extends Cursor<SchoolDBModel> {
    private static final SchoolDBModel_.SchoolDBModelIdGetter ID_GETTER = SchoolDBModel_.__ID_GETTER;

    private final static int __ID_name = SchoolDBModel_.name.id;
    private final static int __ID_schoolId = SchoolDBModel_.schoolId.id;

    public SchoolDBModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SchoolDBModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SchoolDBModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database and assigns the returned ID to it.
     */
    @Override
    public final long put(SchoolDBModel entity) {
        String name = entity.getName();
        // A null name is passed with id 0, the same as an unused slot, so no value is stored for
        // it.
        int __id2 = name != null ? __ID_name : 0;
        String schoolId = entity.getSchoolId();
        int __id3 = schoolId != null ? __ID_schoolId : 0;

        // Writes both string properties in a single native call; unused slots get a zero id
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, name, __id3, schoolId,
                0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writes the assigned id back, so an entity inserted for the first time carries its id
        // afterwards.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Serves as SchoolDBModel_'s cursor factory and creates one cursor per transaction handle.
     */
    static final class Factory implements CursorFactory<SchoolDBModel> {
        @Override
        public Cursor<SchoolDBModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SchoolDBModelCursor(tx, cursor, boxStore);
        }
    }
}
