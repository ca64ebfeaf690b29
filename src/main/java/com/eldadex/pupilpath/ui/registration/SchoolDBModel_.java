/*
 * Describes the SchoolDBModel entity to ObjectBox: its names, entity id 1, the id, name and
 * schoolId properties, how to read an entity's id and how to create cursors. MyObjectBox registers
 * __INSTANCE when building the store, and SchoolDBModelCursor reads the property ids and the id
 * getter from here. The static Property fields also serve as typed handles for queries.
 */
package com.eldadex.pupilpath.ui.registration;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity SchoolDBModel.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class SchoolDBModel_ implements EntityInfo<SchoolDBModel> {

  public static final String __DB_NAME = "SchoolDBModel";
  public static final int __ENTITY_ID = 1;
  public static final String __ENTITY_NAME = "SchoolDBModel";
  public static final Class<SchoolDBModel> __ENTITY_CLASS = SchoolDBModel.class;
  public static final CursorFactory<SchoolDBModel> __CURSOR_FACTORY = new SchoolDBModelCursor.Factory();
  /**
   * Reads the id straight from getId(), so an entity not yet stored reports whatever id it
   * currently holds.
   */
  static final SchoolDBModelIdGetter __ID_GETTER = new SchoolDBModelIdGetter();

  // Must be initialized before the properties, which reference it
  public static final SchoolDBModel_ __INSTANCE = new SchoolDBModel_();

  /**
   * The second and third arguments are the position in __ALL_PROPERTIES, 0 to 2, and the property
   * id, 1 to 3, which must match MyObjectBox; only id passes true to mark itself as the id
   * property.
   */
  public static final Property<SchoolDBModel> id = new Property<SchoolDBModel>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<SchoolDBModel> name = new Property<SchoolDBModel>(__INSTANCE, 1, 2, String.class, "name");
  public static final Property<SchoolDBModel> schoolId = new Property<SchoolDBModel>(__INSTANCE, 2, 3, String.class, "schoolId");
  public final static Property<SchoolDBModel>[] __ALL_PROPERTIES = new Property[]{
      id,
      name,
      schoolId
  };
  public final static Property<SchoolDBModel> __ID_PROPERTY = id;

  static final class SchoolDBModelIdGetter implements IdGetter<SchoolDBModel> {
    @Override
    public long getId(SchoolDBModel object) {
      return object.getId();
    }
  }

  @Override
  public Class<SchoolDBModel> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Returns literals equal to __ENTITY_NAME and __DB_NAME, so renaming the entity means changing
   * both the constants and these methods.
   */
  @Override
  public String getEntityName() {
    return "SchoolDBModel";
  }

  @Override
  public String getDbName() {
    return "SchoolDBModel";
  }

  @Override
  public Property<SchoolDBModel>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<SchoolDBModel> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<SchoolDBModel> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<SchoolDBModel> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 1;
  }

}
