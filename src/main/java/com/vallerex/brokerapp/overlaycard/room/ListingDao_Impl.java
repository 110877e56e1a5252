/*
 * Implements ListingDao against a RoomDatabase, reading and writing rows of the ListingEntity
 * table. The constructor builds three reusable statement holders: an insert adapter, an update
 * adapter and a shared delete statement. The write methods run these inside a transaction that
 * commits only when the statement returns without throwing. The read methods bind their arguments
 * into a RoomSQLiteQuery, copy each cursor row into a new list, and close the cursor and release
 * the query in a finally block. Nullable boxed values become SQL NULL on the way in and null on
 * the way out, so no field is forced to a default.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ListingDao_Impl implements ListingDao {
  /**
   * The database every statement and query runs against; each adapter below is built from it in
   * the constructor, so all of them share its connection and transactions.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole ListingEntity with INSERT OR REPLACE, so inserting an entity whose idService
   * already exists replaces that row instead of failing on the primary key.
   */
  private final EntityInsertionAdapter __insertionAdapterOfListingEntity;

  /**
   * Rewrites all eight columns of the row whose idService matches the entity's, not just the field
   * a caller changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfListingEntity;

  /**
   * Holds the compiled DELETE so deleleAll can acquire and release it across calls instead of
   * preparing it each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleleAll;

  public ListingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfListingEntity = new EntityInsertionAdapter<ListingEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions here are the indexes bind uses: idService is 1, id 2,
        // apartmentTypeId 3, through status at 8. Reordering this column list without the bind
        // calls would store values in the wrong columns.
        return "INSERT OR REPLACE INTO `ListingEntity`(`idService`,`id`,`apartmentTypeId`,`localityUuid`,`statusUpdatedAt`,`price`,`service`,`status`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListingEntity value) {
        // Each getter is checked before binding because bindLong takes a primitive, and unboxing a
        // null Integer or Long would throw a NullPointerException; a null goes through bindNull
        // instead.
        if (value.getIdService() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdService());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        if (value.getApartmentTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getApartmentTypeId());
        }
        if (value.getLocalityUuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalityUuid());
        }
        if (value.getStatusUpdatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatusUpdatedAt());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPrice());
        }
        if (value.getService() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getService());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
      }
    };
    this.__updateAdapterOfListingEntity = new EntityDeletionOrUpdateAdapter<ListingEntity>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: eight for the SET list in the same order as the insert, and a ninth
        // for the WHERE key. Since idService is both set and matched, the update only touches the
        // row that already has that key, and changes nothing if no such row exists.
        return "UPDATE OR REPLACE `ListingEntity` SET `idService` = ?,`id` = ?,`apartmentTypeId` = ?,`localityUuid` = ?,`statusUpdatedAt` = ?,`price` = ?,`service` = ?,`status` = ? WHERE `idService` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListingEntity value) {
        if (value.getIdService() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdService());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        if (value.getApartmentTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getApartmentTypeId());
        }
        if (value.getLocalityUuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalityUuid());
        }
        if (value.getStatusUpdatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStatusUpdatedAt());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPrice());
        }
        if (value.getService() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getService());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        // Binds the key a second time for the WHERE clause. If idService is null, the clause
        // becomes idService = NULL, which is never true in SQL, so no row is updated.
        if (value.getIdService() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIdService());
        }
      }
    };
    this.__preparedStmtOfDeleleAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ListingEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ListingEntity listingEntity) {
    // The transaction makes the insert atomic. setTransactionSuccessful is reached only if insert
    // returns, so an exception rolls the write back, while endTransaction runs in finally either
    // way.
    __db.beginTransaction();
    try {
      __insertionAdapterOfListingEntity.insert(listingEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateApartmentTypeId(final ListingEntity listingEntity) {
    __db.beginTransaction();
    try {
      __updateAdapterOfListingEntity.handle(listingEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleleAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleleAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleleAll.release(_stmt);
    }
  }

  @Override
  public List<Integer> getListingId(final String status, final Long statusUpdatedAt,
      final String service, final String localityUuid, final Integer apartmentTypeId,
      final Double priceFrom, final Double priceTo) {
    // All conditions are joined by AND, so any null argument binds SQL NULL and makes its
    // comparison never true, giving an empty result. For example, priceTo null gives price BETWEEN
    // x AND NULL, which matches nothing. statusUpdatedAt and apartmentTypeId act as lower bounds,
    // and the price range is inclusive at both ends.
    final String _sql = "SELECT id FROM ListingEntity where status = ? AND service = ? AND statusUpdatedAt >= ? AND localityUuid = ? AND apartmentTypeId >= ? AND price BETWEEN ? AND ?";
    // The argument count 7 must equal the number of placeholders in _sql; the query object is
    // released in finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Binding follows the order of the placeholders in the SQL, not the method's parameter order:
    // service is the third parameter but fills slot 2, ahead of statusUpdatedAt.
    _argIndex = 2;
    if (service == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, service);
    }
    _argIndex = 3;
    if (statusUpdatedAt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, statusUpdatedAt);
    }
    _argIndex = 4;
    if (localityUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localityUuid);
    }
    _argIndex = 5;
    if (apartmentTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, apartmentTypeId);
    }
    _argIndex = 6;
    if (priceFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Price bounds are bound as doubles against the integer price column, and SQLite compares
      // them numerically. With priceFrom 1500.5 and priceTo 3000, a stored price of 1500 is
      // excluded and 1501 through 3000 are included.
      _statement.bindDouble(_argIndex, priceFrom);
    }
    _argIndex = 7;
    if (priceTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindDouble(_argIndex, priceTo);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is presized to the cursor's row count, so it does not need to grow while the loop
      // fills it.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A row whose id is NULL adds a null element rather than 0, so callers can receive null
        // entries in the list.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ListingEntity> getPropertiesDataFromIds(final List<Integer> id, final String status) {
    // The SQL is built on each call because the IN list needs one placeholder per id. For three
    // ids the text becomes "SELECT * FROM ListingEntity WHERE id IN (?,?,?) AND status = ?" with
    // four arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ListingEntity WHERE id IN (");
    // A null id list throws a NullPointerException here, before any query is acquired.
    final int _inputSize = id.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND status = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : id) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Status takes the slot after the last id, for example index 4 when three ids were bound at 1
    // to 3.
    _argIndex = 1 + _inputSize;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A missing column makes getColumnIndexOrThrow throw instead of
      // reading the wrong column.
      final int _cursorIndexOfIdService = _cursor.getColumnIndexOrThrow("idService");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfApartmentTypeId = _cursor.getColumnIndexOrThrow("apartmentTypeId");
      final int _cursorIndexOfLocalityUuid = _cursor.getColumnIndexOrThrow("localityUuid");
      final int _cursorIndexOfStatusUpdatedAt = _cursor.getColumnIndexOrThrow("statusUpdatedAt");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final List<ListingEntity> _result = new ArrayList<ListingEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListingEntity _item_1;
        _item_1 = new ListingEntity();
        final String _tmpIdService;
        _tmpIdService = _cursor.getString(_cursorIndexOfIdService);
        _item_1.setIdService(_tmpIdService);
        final Integer _tmpId;
        // Numeric columns are checked with isNull first so that a NULL cell becomes a null field
        // rather than a primitive value from getInt or getLong.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Integer _tmpApartmentTypeId;
        if (_cursor.isNull(_cursorIndexOfApartmentTypeId)) {
          _tmpApartmentTypeId = null;
        } else {
          _tmpApartmentTypeId = _cursor.getInt(_cursorIndexOfApartmentTypeId);
        }
        _item_1.setApartmentTypeId(_tmpApartmentTypeId);
        final String _tmpLocalityUuid;
        _tmpLocalityUuid = _cursor.getString(_cursorIndexOfLocalityUuid);
        _item_1.setLocalityUuid(_tmpLocalityUuid);
        final Long _tmpStatusUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfStatusUpdatedAt)) {
          _tmpStatusUpdatedAt = null;
        } else {
          _tmpStatusUpdatedAt = _cursor.getLong(_cursorIndexOfStatusUpdatedAt);
        }
        _item_1.setStatusUpdatedAt(_tmpStatusUpdatedAt);
        final Integer _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        }
        _item_1.setPrice(_tmpPrice);
        final String _tmpService;
        _tmpService = _cursor.getString(_cursorIndexOfService);
        _item_1.setService(_tmpService);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item_1.setStatus(_tmpStatus);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ListingEntity> getListingData() {
    // Loads the whole table with no filter or ORDER BY, so the list follows whatever order SQLite
    // returns the rows in.
    final String _sql = "SELECT * FROM ListingEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdService = _cursor.getColumnIndexOrThrow("idService");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfApartmentTypeId = _cursor.getColumnIndexOrThrow("apartmentTypeId");
      final int _cursorIndexOfLocalityUuid = _cursor.getColumnIndexOrThrow("localityUuid");
      final int _cursorIndexOfStatusUpdatedAt = _cursor.getColumnIndexOrThrow("statusUpdatedAt");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final List<ListingEntity> _result = new ArrayList<ListingEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListingEntity _item;
        _item = new ListingEntity();
        final String _tmpIdService;
        _tmpIdService = _cursor.getString(_cursorIndexOfIdService);
        _item.setIdService(_tmpIdService);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpApartmentTypeId;
        if (_cursor.isNull(_cursorIndexOfApartmentTypeId)) {
          _tmpApartmentTypeId = null;
        } else {
          _tmpApartmentTypeId = _cursor.getInt(_cursorIndexOfApartmentTypeId);
        }
        _item.setApartmentTypeId(_tmpApartmentTypeId);
        final String _tmpLocalityUuid;
        _tmpLocalityUuid = _cursor.getString(_cursorIndexOfLocalityUuid);
        _item.setLocalityUuid(_tmpLocalityUuid);
        final Long _tmpStatusUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfStatusUpdatedAt)) {
          _tmpStatusUpdatedAt = null;
        } else {
          _tmpStatusUpdatedAt = _cursor.getLong(_cursorIndexOfStatusUpdatedAt);
        }
        _item.setStatusUpdatedAt(_tmpStatusUpdatedAt);
        final Integer _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        }
        _item.setPrice(_tmpPrice);
        final String _tmpService;
        _tmpService = _cursor.getString(_cursorIndexOfService);
        _item.setService(_tmpService);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
