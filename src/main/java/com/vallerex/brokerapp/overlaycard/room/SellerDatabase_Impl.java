/*
 * Stores leads and listings in two SQLite tables through Room: LeadEntity keyed by
 * leadDemandUserId and ListingEntity keyed by idService. createOpenHelper gives a RoomOpenHelper a
 * delegate for schema version 2 that creates, drops and checks both tables, then builds the SQLite
 * helper from the configured factory. onOpen keeps the opened database and starts the invalidation
 * tracker before user callbacks run. leadDao and listingDao each build their DAO lazily over this
 * database, and clearAllTables empties both tables in one transaction. The CREATE statements and
 * the column maps in validateMigration must describe the same columns, or opening after a
 * migration throws.
 */
package com.vallerex.brokerapp.overlaycard.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SellerDatabase_Impl extends SellerDatabase {
  /**
   * Volatile because the accessor reads it without holding the lock, so a DAO built under the lock
   * by one thread is seen fully built by others.
   */
  private volatile LeadDao _leadDao;

  private volatile ListingDao _listingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2; the two trailing strings are the identity hash and
    // the legacy hash that RoomOpenHelper compares with the value stored in room_master_table when
    // the database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only leadDemandUserId and createdAt are NOT NULL, so a lead row cannot be stored without
        // a key and a creation value; every other column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LeadEntity` (`leadDemandUserId` TEXT NOT NULL, `projectName` TEXT, `phoneNumber` TEXT, `name` TEXT, `serviceTypeGroup` TEXT, `id` TEXT, `buildingName` TEXT, `aggMinPrice` TEXT, `aggApartmentTypeIds` TEXT, `aggMaxPrice` TEXT, `localityName` TEXT, `number` TEXT, `createdAt` INTEGER NOT NULL, `furnishTypeId` INTEGER, `userPhoneId` TEXT, `isBlocked` INTEGER, `sharedPropertiesIdsRent` TEXT, `sharedPropertiesIdsBuy` TEXT, `lastPropertySharedTimestampRent` INTEGER, `lastPropertySharedTimestampBuy` INTEGER, `missedCallSmsCount` INTEGER, `matchingPropertiesSmsCount` INTEGER, PRIMARY KEY(`leadDemandUserId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ListingEntity` (`idService` TEXT NOT NULL, `id` INTEGER, `apartmentTypeId` INTEGER, `localityUuid` TEXT, `statusUpdatedAt` INTEGER, `price` INTEGER, `service` TEXT, `status` TEXT, PRIMARY KEY(`idService`))");
        // room_master_table holds the schema hash in one row with the fixed id 42; INSERT OR
        // REPLACE keeps it a single row on each create.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"23b029fafff7cc3b7fa3edc1784642d5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table, which createAllTables
        // then overwrites.
        _db.execSQL("DROP TABLE IF EXISTS `LeadEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ListingEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered on the builder, so the loop is
        // skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before user callbacks run,
        // so that both work against the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of LeadEntity: each Column takes name, SQL type, NOT NULL flag and
        // primary-key position, 1 for the key and 0 for every other column. The capacities 22 and
        // 8 match the column counts.
        final HashMap<String, TableInfo.Column> _columnsLeadEntity = new HashMap<String, TableInfo.Column>(22);
        _columnsLeadEntity.put("leadDemandUserId", new TableInfo.Column("leadDemandUserId", "TEXT", true, 1));
        _columnsLeadEntity.put("projectName", new TableInfo.Column("projectName", "TEXT", false, 0));
        _columnsLeadEntity.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        _columnsLeadEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLeadEntity.put("serviceTypeGroup", new TableInfo.Column("serviceTypeGroup", "TEXT", false, 0));
        _columnsLeadEntity.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsLeadEntity.put("buildingName", new TableInfo.Column("buildingName", "TEXT", false, 0));
        _columnsLeadEntity.put("aggMinPrice", new TableInfo.Column("aggMinPrice", "TEXT", false, 0));
        _columnsLeadEntity.put("aggApartmentTypeIds", new TableInfo.Column("aggApartmentTypeIds", "TEXT", false, 0));
        _columnsLeadEntity.put("aggMaxPrice", new TableInfo.Column("aggMaxPrice", "TEXT", false, 0));
        _columnsLeadEntity.put("localityName", new TableInfo.Column("localityName", "TEXT", false, 0));
        _columnsLeadEntity.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsLeadEntity.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsLeadEntity.put("furnishTypeId", new TableInfo.Column("furnishTypeId", "INTEGER", false, 0));
        _columnsLeadEntity.put("userPhoneId", new TableInfo.Column("userPhoneId", "TEXT", false, 0));
        _columnsLeadEntity.put("isBlocked", new TableInfo.Column("isBlocked", "INTEGER", false, 0));
        _columnsLeadEntity.put("sharedPropertiesIdsRent", new TableInfo.Column("sharedPropertiesIdsRent", "TEXT", false, 0));
        _columnsLeadEntity.put("sharedPropertiesIdsBuy", new TableInfo.Column("sharedPropertiesIdsBuy", "TEXT", false, 0));
        _columnsLeadEntity.put("lastPropertySharedTimestampRent", new TableInfo.Column("lastPropertySharedTimestampRent", "INTEGER", false, 0));
        _columnsLeadEntity.put("lastPropertySharedTimestampBuy", new TableInfo.Column("lastPropertySharedTimestampBuy", "INTEGER", false, 0));
        _columnsLeadEntity.put("missedCallSmsCount", new TableInfo.Column("missedCallSmsCount", "INTEGER", false, 0));
        _columnsLeadEntity.put("matchingPropertiesSmsCount", new TableInfo.Column("matchingPropertiesSmsCount", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeadEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeadEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeadEntity = new TableInfo("LeadEntity", _columnsLeadEntity, _foreignKeysLeadEntity, _indicesLeadEntity);
        // TableInfo.read inspects the table as it exists on disk, and equals compares columns,
        // foreign keys and indices. A migration that, for example, left createdAt nullable or
        // dropped a column would throw here and print both shapes.
        final TableInfo _existingLeadEntity = TableInfo.read(_db, "LeadEntity");
        if (! _infoLeadEntity.equals(_existingLeadEntity)) {
          throw new IllegalStateException("Migration didn't properly handle LeadEntity(com.vallerex.brokerapp.overlaycard.room.LeadEntity).\n"
                  + " Expected:\n" + _infoLeadEntity + "\n"
                  + " Found:\n" + _existingLeadEntity);
        }
        // Same check for ListingEntity, where idService is the only NOT NULL column and the
        // primary key; the other seven columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsListingEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsListingEntity.put("idService", new TableInfo.Column("idService", "TEXT", true, 1));
        _columnsListingEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 0));
        _columnsListingEntity.put("apartmentTypeId", new TableInfo.Column("apartmentTypeId", "INTEGER", false, 0));
        _columnsListingEntity.put("localityUuid", new TableInfo.Column("localityUuid", "TEXT", false, 0));
        _columnsListingEntity.put("statusUpdatedAt", new TableInfo.Column("statusUpdatedAt", "INTEGER", false, 0));
        _columnsListingEntity.put("price", new TableInfo.Column("price", "INTEGER", false, 0));
        _columnsListingEntity.put("service", new TableInfo.Column("service", "TEXT", false, 0));
        _columnsListingEntity.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesListingEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListingEntity = new TableInfo("ListingEntity", _columnsListingEntity, _foreignKeysListingEntity, _indicesListingEntity);
        final TableInfo _existingListingEntity = TableInfo.read(_db, "ListingEntity");
        if (! _infoListingEntity.equals(_existingListingEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ListingEntity(com.vallerex.brokerapp.overlaycard.room.ListingEntity).\n"
                  + " Expected:\n" + _infoListingEntity + "\n"
                  + " Found:\n" + _existingListingEntity);
        }
      }
    }, "23b029fafff7cc3b7fa3edc1784642d5", "4d1306066ea25a8d47bf44b2df797bb3");
    // The database file name comes from the Room configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back, so neither table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LeadEntity`");
      _db.execSQL("DELETE FROM `ListingEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these two tables are tracked, so observers are notified only of writes to LeadEntity or
    // ListingEntity.
    return new InvalidationTracker(this, "LeadEntity","ListingEntity");
  }

  @Override
  public LeadDao leadDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // inside the lock makes two racing threads build only one LeadDao_Impl.
    if (_leadDao != null) {
      return _leadDao;
    } else {
      synchronized(this) {
        if(_leadDao == null) {
          _leadDao = new LeadDao_Impl(this);
        }
        return _leadDao;
      }
    }
  }

  @Override
  public ListingDao listingDao() {
    // Same lazy, single-instance pattern as leadDao, for ListingDao_Impl.
    if (_listingDao != null) {
      return _listingDao;
    } else {
      synchronized(this) {
        if(_listingDao == null) {
          _listingDao = new ListingDao_Impl(this);
        }
        return _listingDao;
      }
    }
  }
}
