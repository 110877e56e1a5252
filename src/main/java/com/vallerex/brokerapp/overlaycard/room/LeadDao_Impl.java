/*
 * Stores lead records in the LeadEntity SQLite table through Room and reads them back, keyed by
 * leadDemandUserId or userPhoneId. The constructor builds one insert adapter and five reusable
 * write statements, all tied to the same RoomDatabase. Each write method acquires its statement,
 * binds values in placeholder order, runs it inside a transaction and releases the statement. Each
 * read builds a one-argument query per call, maps the first cursor row to a LeadEntity or a single
 * string, and returns null when nothing matches. Rent and buy sharing state live in separate
 * columns that are updated and read separately.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * LeadDao_Impl implementation of the LeadDao interface.
 */
public final class LeadDao_Impl implements LeadDao {
  /**
   * Database that every statement, query and transaction in this class runs against; every
   * transaction begun on it is ended in a finally block.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole LeadEntity row; because the SQL is INSERT OR REPLACE, a row whose key clashes
   * with an existing one replaces it instead of failing the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLeadEntity;

  /**
   * SharedSQLiteStatement keeps one compiled statement that callers borrow with acquire and hand
   * back with release, so repeated updates reuse it instead of compiling the SQL each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSharedPropertyIdsRent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSharedPropertyIdsBuy;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMatchingPropertiesSmsCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMissedCallSmsCount;

  /**
   * Statement that empties the whole LeadEntity table; it has no parameters to bind.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleleAll;

  public LeadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeadEntity = new EntityInsertionAdapter<LeadEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter indices 1 to 22 used in bind below, so adding
        // or moving a column means renumbering every later bind call to match.
        return "INSERT OR REPLACE INTO `LeadEntity`(`leadDemandUserId`,`projectName`,`phoneNumber`,`name`,`serviceTypeGroup`,`id`,`buildingName`,`aggMinPrice`,`aggApartmentTypeIds`,`aggMaxPrice`,`localityName`,`number`,`createdAt`,`furnishTypeId`,`userPhoneId`,`isBlocked`,`sharedPropertiesIdsRent`,`sharedPropertiesIdsBuy`,`lastPropertySharedTimestampRent`,`lastPropertySharedTimestampBuy`,`missedCallSmsCount`,`matchingPropertiesSmsCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeadEntity value) {
        // Each nullable string is bound as SQL NULL instead of being passed to bindString, so a
        // missing field is stored as NULL in its column.
        if (value.getLeadDemandUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLeadDemandUserId());
        }
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getServiceTypeGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServiceTypeGroup());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
        if (value.getBuildingName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBuildingName());
        }
        if (value.getAggMinPrice() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAggMinPrice());
        }
        // The apartment-type list is stored as one text column: Converters.fromList turns it into
        // a string, and a null result is stored as NULL.
        final String _tmp = Converters.fromList(value.getAggApartmentTypeIds());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        if (value.getAggMaxPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAggMaxPrice());
        }
        if (value.getLocalityName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalityName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNumber());
        }
        // createdAt is bound with no null check, so the getter must always give a value; the read
        // methods likewise read it back as a primitive long.
        stmt.bindLong(13, value.getCreatedAt());
        if (value.getFurnishTypeId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getFurnishTypeId());
        }
        if (value.getUserPhoneId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserPhoneId());
        }
        // The Boolean is stored as an INTEGER with three states: true binds 1, false binds 0, and
        // null binds NULL, so an unknown blocked state survives the round trip.
        final Integer _tmp_1;
        if (value.getIsBlocked() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getIsBlocked() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_1);
        }
        if (value.getSharedPropertiesIdsRent() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSharedPropertiesIdsRent());
        }
        if (value.getSharedPropertiesIdsBuy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSharedPropertiesIdsBuy());
        }
        if (value.getLastPropertySharedTimestampRent() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getLastPropertySharedTimestampRent());
        }
        if (value.getLastPropertySharedTimestampBuy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getLastPropertySharedTimestampBuy());
        }
        if (value.getMissedCallSmsCount() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getMissedCallSmsCount());
        }
        if (value.getMatchingPropertiesSmsCount() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getMatchingPropertiesSmsCount());
        }
      }
    };
    // Placeholder order is ids, then timestamp, then leadDemandUserId, which differs from the
    // argument order of updateSharedPropertyIdsRent; the bind indices there follow this SQL.
    this.__preparedStmtOfUpdateSharedPropertyIdsRent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LeadEntity SET sharedPropertiesIdsRent = (?), lastPropertySharedTimestampRent = (?) WHERE leadDemandUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSharedPropertyIdsBuy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LeadEntity SET sharedPropertiesIdsBuy = (?), lastPropertySharedTimestampBuy = (?) WHERE leadDemandUserId = ?";
        return _query;
      }
    };
    // Overwrites the stored count with the given value; it does not add to the existing value, so
    // callers compute the new count themselves.
    this.__preparedStmtOfUpdateMatchingPropertiesSmsCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LeadEntity SET matchingPropertiesSmsCount = (?) WHERE leadDemandUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMissedCallSmsCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LeadEntity SET missedCallSmsCount = (?) WHERE leadDemandUserId = ?";
        return _query;
      }
    };
    // Unconditional delete of every lead row, used by deleleAll.
    this.__preparedStmtOfDeleleAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LeadEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(LeadEntity lead) {
    // The insert runs in a transaction: setTransactionSuccessful marks it to commit, and if the
    // adapter throws first, endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLeadEntity.insert(lead);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSharedPropertyIdsRent(String propertiesCommaSeparatedIds,
      String leadDemandUserId, Long timestampInMillis) {
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it goes back for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSharedPropertyIdsRent.acquire();
    __db.beginTransaction();
    try {
      // Indices follow the SQL placeholders, not the Java parameters: for example ("12,15", "u1",
      // 1700L) binds "12,15" at 1, 1700 at 2 and "u1" at 3.
      int _argIndex = 1;
      if (propertiesCommaSeparatedIds == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, propertiesCommaSeparatedIds);
      }
      _argIndex = 2;
      // A null timestamp stores NULL, so getLeadEntity later reports
      // lastPropertySharedTimestampRent as null rather than 0.
      if (timestampInMillis == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, timestampInMillis);
      }
      _argIndex = 3;
      // A null id binds NULL, and in SQL "leadDemandUserId = NULL" is never true, so the update
      // then changes no row.
      if (leadDemandUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, leadDemandUserId);
      }
      // The affected-row count is discarded, so an id with no stored lead updates nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSharedPropertyIdsRent.release(_stmt);
    }
  }

  @Override
  public void updateSharedPropertyIdsBuy(String propertiesCommaSeparatedIds,
      String leadDemandUserId, Long timestampInMillis) {
    // Same steps as the rent update but against the buy columns; the two lists and timestamps are
    // independent, so updating one leaves the other unchanged.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSharedPropertyIdsBuy.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (propertiesCommaSeparatedIds == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, propertiesCommaSeparatedIds);
      }
      _argIndex = 2;
      // Timestamp goes to placeholder 2 and the id to placeholder 3, matching the buy UPDATE text.
      if (timestampInMillis == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, timestampInMillis);
      }
      _argIndex = 3;
      if (leadDemandUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, leadDemandUserId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSharedPropertyIdsBuy.release(_stmt);
    }
  }

  @Override
  public void updateMatchingPropertiesSmsCount(Integer count, String leadDemandUserId) {
    // Sets matchingPropertiesSmsCount for one lead; binding order is count first and
    // leadDemandUserId second, as in the SQL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMatchingPropertiesSmsCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The Integer count is widened to long for bindLong; a null count stores NULL, which reads
      // back as null rather than zero.
      if (count == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, count);
      }
      _argIndex = 2;
      if (leadDemandUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, leadDemandUserId);
      }
      // No row count is checked, so an unknown leadDemandUserId leaves the table unchanged without
      // any signal to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMatchingPropertiesSmsCount.release(_stmt);
    }
  }

  @Override
  public void updateMissedCallSmsCount(Integer count, String leadDemandUserId) {
    // Sets missedCallSmsCount with the same steps as updateMatchingPropertiesSmsCount, only
    // against a different column.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMissedCallSmsCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null count clears the column to NULL instead of writing a number.
      if (count == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, count);
      }
      _argIndex = 2;
      if (leadDemandUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, leadDemandUserId);
      }
      // The update is committed only when setTransactionSuccessful is reached; an exception here
      // leaves the row as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMissedCallSmsCount.release(_stmt);
    }
  }

  @Override
  public void deleleAll() {
    // Removes every lead in one transaction, so a failure part way through rolls back and leaves
    // all rows in place.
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
  public String getSharedPropertiesRent(String leadDemandUserId) {
    final String _sql = "SELECT sharedPropertiesIdsRent FROM LeadEntity WHERE leadDemandUserId = ?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument; it is released
    // in the finally block after the cursor closes so the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (leadDemandUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, leadDemandUserId);
    }
    // The read runs without an explicit transaction, so it sees whatever writes have already been
    // committed.
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read; both "no lead with this id" and "lead exists but the column is
      // NULL" return null, so callers cannot tell the two apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, whether the method returns
      // normally or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getSharedPropertiesBuy(String leadDemandUserId) {
    final String _sql = "SELECT sharedPropertiesIdsBuy FROM LeadEntity WHERE leadDemandUserId = ?";
    // Same query shape as getSharedPropertiesRent, reading the buy column instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (leadDemandUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, leadDemandUserId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // If several rows share the id, only the first returned by SQLite is used; an empty result
      // gives null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LeadEntity getLeadEntity(String leadDemandUserId) {
    // LIMIT 1 keeps at most one row even if several leads share the id.
    final String _sql = "SELECT * FROM LeadEntity WHERE leadDemandUserId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (leadDemandUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, leadDemandUserId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before reading; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfLeadDemandUserId = _cursor.getColumnIndexOrThrow("leadDemandUserId");
      final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfServiceTypeGroup = _cursor.getColumnIndexOrThrow("serviceTypeGroup");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBuildingName = _cursor.getColumnIndexOrThrow("buildingName");
      final int _cursorIndexOfAggMinPrice = _cursor.getColumnIndexOrThrow("aggMinPrice");
      final int _cursorIndexOfAggApartmentTypeIds = _cursor.getColumnIndexOrThrow("aggApartmentTypeIds");
      final int _cursorIndexOfAggMaxPrice = _cursor.getColumnIndexOrThrow("aggMaxPrice");
      final int _cursorIndexOfLocalityName = _cursor.getColumnIndexOrThrow("localityName");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfFurnishTypeId = _cursor.getColumnIndexOrThrow("furnishTypeId");
      final int _cursorIndexOfUserPhoneId = _cursor.getColumnIndexOrThrow("userPhoneId");
      final int _cursorIndexOfIsBlocked = _cursor.getColumnIndexOrThrow("isBlocked");
      final int _cursorIndexOfSharedPropertiesIdsRent = _cursor.getColumnIndexOrThrow("sharedPropertiesIdsRent");
      final int _cursorIndexOfSharedPropertiesIdsBuy = _cursor.getColumnIndexOrThrow("sharedPropertiesIdsBuy");
      final int _cursorIndexOfLastPropertySharedTimestampRent = _cursor.getColumnIndexOrThrow("lastPropertySharedTimestampRent");
      final int _cursorIndexOfLastPropertySharedTimestampBuy = _cursor.getColumnIndexOrThrow("lastPropertySharedTimestampBuy");
      final int _cursorIndexOfMissedCallSmsCount = _cursor.getColumnIndexOrThrow("missedCallSmsCount");
      final int _cursorIndexOfMatchingPropertiesSmsCount = _cursor.getColumnIndexOrThrow("matchingPropertiesSmsCount");
      final LeadEntity _result;
      // The entity is built only when a row exists; otherwise the method returns null and no
      // LeadEntity is created.
      if(_cursor.moveToFirst()) {
        _result = new LeadEntity();
        final String _tmpLeadDemandUserId;
        // Text columns are read with getString, which returns null for a NULL cell on Android
        // cursors, so no isNull check is needed for these fields.
        _tmpLeadDemandUserId = _cursor.getString(_cursorIndexOfLeadDemandUserId);
        _result.setLeadDemandUserId(_tmpLeadDemandUserId);
        final String _tmpProjectName;
        _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        _result.setProjectName(_tmpProjectName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpServiceTypeGroup;
        _tmpServiceTypeGroup = _cursor.getString(_cursorIndexOfServiceTypeGroup);
        _result.setServiceTypeGroup(_tmpServiceTypeGroup);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBuildingName;
        _tmpBuildingName = _cursor.getString(_cursorIndexOfBuildingName);
        _result.setBuildingName(_tmpBuildingName);
        final String _tmpAggMinPrice;
        _tmpAggMinPrice = _cursor.getString(_cursorIndexOfAggMinPrice);
        _result.setAggMinPrice(_tmpAggMinPrice);
        final List<String> _tmpAggApartmentTypeIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAggApartmentTypeIds);
        // Converters.fromString turns the stored text back into the apartment-type list, reversing
        // the conversion done in bind.
        _tmpAggApartmentTypeIds = Converters.fromString(_tmp);
        _result.setAggApartmentTypeIds(_tmpAggApartmentTypeIds);
        final String _tmpAggMaxPrice;
        _tmpAggMaxPrice = _cursor.getString(_cursorIndexOfAggMaxPrice);
        _result.setAggMaxPrice(_tmpAggMaxPrice);
        final String _tmpLocalityName;
        _tmpLocalityName = _cursor.getString(_cursorIndexOfLocalityName);
        _result.setLocalityName(_tmpLocalityName);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _result.setNumber(_tmpNumber);
        final long _tmpCreatedAt;
        // createdAt is read as a primitive long with no isNull check, matching the insert, which
        // always binds a value.
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final Integer _tmpFurnishTypeId;
        // Nullable integer columns are checked with isNull first because getInt returns a
        // primitive and cannot express a missing value.
        if (_cursor.isNull(_cursorIndexOfFurnishTypeId)) {
          _tmpFurnishTypeId = null;
        } else {
          _tmpFurnishTypeId = _cursor.getInt(_cursorIndexOfFurnishTypeId);
        }
        _result.setFurnishTypeId(_tmpFurnishTypeId);
        final String _tmpUserPhoneId;
        _tmpUserPhoneId = _cursor.getString(_cursorIndexOfUserPhoneId);
        _result.setUserPhoneId(_tmpUserPhoneId);
        final Boolean _tmpIsBlocked;
        final Integer _tmp_1;
        // Reverses the insert mapping: NULL gives null, 0 gives false, and any nonzero value gives
        // true, so a stored 1 reads back as true.
        if (_cursor.isNull(_cursorIndexOfIsBlocked)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlocked);
        }
        final Integer _tmp_2 = _tmp_1;
        _tmpIsBlocked = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setIsBlocked(_tmpIsBlocked);
        final String _tmpSharedPropertiesIdsRent;
        _tmpSharedPropertiesIdsRent = _cursor.getString(_cursorIndexOfSharedPropertiesIdsRent);
        _result.setSharedPropertiesIdsRent(_tmpSharedPropertiesIdsRent);
        final String _tmpSharedPropertiesIdsBuy;
        _tmpSharedPropertiesIdsBuy = _cursor.getString(_cursorIndexOfSharedPropertiesIdsBuy);
        _result.setSharedPropertiesIdsBuy(_tmpSharedPropertiesIdsBuy);
        final Long _tmpLastPropertySharedTimestampRent;
        // Timestamps are nullable Longs: a NULL cell stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfLastPropertySharedTimestampRent)) {
          _tmpLastPropertySharedTimestampRent = null;
        } else {
          _tmpLastPropertySharedTimestampRent = _cursor.getLong(_cursorIndexOfLastPropertySharedTimestampRent);
        }
        _result.setLastPropertySharedTimestampRent(_tmpLastPropertySharedTimestampRent);
        final Long _tmpLastPropertySharedTimestampBuy;
        if (_cursor.isNull(_cursorIndexOfLastPropertySharedTimestampBuy)) {
          _tmpLastPropertySharedTimestampBuy = null;
        } else {
          _tmpLastPropertySharedTimestampBuy = _cursor.getLong(_cursorIndexOfLastPropertySharedTimestampBuy);
        }
        _result.setLastPropertySharedTimestampBuy(_tmpLastPropertySharedTimestampBuy);
        final Integer _tmpMissedCallSmsCount;
        // SMS counts come back as Integer with NULL mapped to null, so a lead whose count was
        // never set is distinct from one with a count of 0.
        if (_cursor.isNull(_cursorIndexOfMissedCallSmsCount)) {
          _tmpMissedCallSmsCount = null;
        } else {
          _tmpMissedCallSmsCount = _cursor.getInt(_cursorIndexOfMissedCallSmsCount);
        }
        _result.setMissedCallSmsCount(_tmpMissedCallSmsCount);
        final Integer _tmpMatchingPropertiesSmsCount;
        if (_cursor.isNull(_cursorIndexOfMatchingPropertiesSmsCount)) {
          _tmpMatchingPropertiesSmsCount = null;
        } else {
          _tmpMatchingPropertiesSmsCount = _cursor.getInt(_cursorIndexOfMatchingPropertiesSmsCount);
        }
        _result.setMatchingPropertiesSmsCount(_tmpMatchingPropertiesSmsCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block runs on both return and exception, so the cursor and the pooled query
      // are freed even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LeadEntity getLeadEntityFromUserPhoneId(String userPhoneId) {
    // Same lookup and mapping as getLeadEntity, but matched on userPhoneId; with LIMIT 1, when
    // several leads share a phone id only one is returned.
    final String _sql = "SELECT * FROM LeadEntity WHERE userPhoneId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userPhoneId binds NULL, which matches no row in SQL, so the method then returns null.
    if (userPhoneId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userPhoneId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column is looked up by name here, so a schema missing any one of them fails before
      // any row is read.
      final int _cursorIndexOfLeadDemandUserId = _cursor.getColumnIndexOrThrow("leadDemandUserId");
      final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfServiceTypeGroup = _cursor.getColumnIndexOrThrow("serviceTypeGroup");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBuildingName = _cursor.getColumnIndexOrThrow("buildingName");
      final int _cursorIndexOfAggMinPrice = _cursor.getColumnIndexOrThrow("aggMinPrice");
      final int _cursorIndexOfAggApartmentTypeIds = _cursor.getColumnIndexOrThrow("aggApartmentTypeIds");
      final int _cursorIndexOfAggMaxPrice = _cursor.getColumnIndexOrThrow("aggMaxPrice");
      final int _cursorIndexOfLocalityName = _cursor.getColumnIndexOrThrow("localityName");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfFurnishTypeId = _cursor.getColumnIndexOrThrow("furnishTypeId");
      final int _cursorIndexOfUserPhoneId = _cursor.getColumnIndexOrThrow("userPhoneId");
      final int _cursorIndexOfIsBlocked = _cursor.getColumnIndexOrThrow("isBlocked");
      final int _cursorIndexOfSharedPropertiesIdsRent = _cursor.getColumnIndexOrThrow("sharedPropertiesIdsRent");
      final int _cursorIndexOfSharedPropertiesIdsBuy = _cursor.getColumnIndexOrThrow("sharedPropertiesIdsBuy");
      final int _cursorIndexOfLastPropertySharedTimestampRent = _cursor.getColumnIndexOrThrow("lastPropertySharedTimestampRent");
      final int _cursorIndexOfLastPropertySharedTimestampBuy = _cursor.getColumnIndexOrThrow("lastPropertySharedTimestampBuy");
      final int _cursorIndexOfMissedCallSmsCount = _cursor.getColumnIndexOrThrow("missedCallSmsCount");
      final int _cursorIndexOfMatchingPropertiesSmsCount = _cursor.getColumnIndexOrThrow("matchingPropertiesSmsCount");
      final LeadEntity _result;
      // No matching row leaves _result null; otherwise the fields are copied from the first row in
      // the same order as in getLeadEntity.
      if(_cursor.moveToFirst()) {
        _result = new LeadEntity();
        final String _tmpLeadDemandUserId;
        _tmpLeadDemandUserId = _cursor.getString(_cursorIndexOfLeadDemandUserId);
        _result.setLeadDemandUserId(_tmpLeadDemandUserId);
        final String _tmpProjectName;
        _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        _result.setProjectName(_tmpProjectName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpServiceTypeGroup;
        _tmpServiceTypeGroup = _cursor.getString(_cursorIndexOfServiceTypeGroup);
        _result.setServiceTypeGroup(_tmpServiceTypeGroup);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBuildingName;
        _tmpBuildingName = _cursor.getString(_cursorIndexOfBuildingName);
        _result.setBuildingName(_tmpBuildingName);
        final String _tmpAggMinPrice;
        _tmpAggMinPrice = _cursor.getString(_cursorIndexOfAggMinPrice);
        _result.setAggMinPrice(_tmpAggMinPrice);
        final List<String> _tmpAggApartmentTypeIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAggApartmentTypeIds);
        // The stored string is turned back into a list by the same converter used when reading by
        // leadDemandUserId.
        _tmpAggApartmentTypeIds = Converters.fromString(_tmp);
        _result.setAggApartmentTypeIds(_tmpAggApartmentTypeIds);
        final String _tmpAggMaxPrice;
        _tmpAggMaxPrice = _cursor.getString(_cursorIndexOfAggMaxPrice);
        _result.setAggMaxPrice(_tmpAggMaxPrice);
        final String _tmpLocalityName;
        _tmpLocalityName = _cursor.getString(_cursorIndexOfLocalityName);
        _result.setLocalityName(_tmpLocalityName);
        final String _tmpNumber;
        _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        _result.setNumber(_tmpNumber);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final Integer _tmpFurnishTypeId;
        if (_cursor.isNull(_cursorIndexOfFurnishTypeId)) {
          _tmpFurnishTypeId = null;
        } else {
          _tmpFurnishTypeId = _cursor.getInt(_cursorIndexOfFurnishTypeId);
        }
        _result.setFurnishTypeId(_tmpFurnishTypeId);
        final String _tmpUserPhoneId;
        _tmpUserPhoneId = _cursor.getString(_cursorIndexOfUserPhoneId);
        _result.setUserPhoneId(_tmpUserPhoneId);
        final Boolean _tmpIsBlocked;
        final Integer _tmp_1;
        // isBlocked uses the same three-state mapping: NULL gives null, 0 gives false, nonzero
        // gives true.
        if (_cursor.isNull(_cursorIndexOfIsBlocked)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlocked);
        }
        final Integer _tmp_2 = _tmp_1;
        _tmpIsBlocked = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setIsBlocked(_tmpIsBlocked);
        final String _tmpSharedPropertiesIdsRent;
        _tmpSharedPropertiesIdsRent = _cursor.getString(_cursorIndexOfSharedPropertiesIdsRent);
        _result.setSharedPropertiesIdsRent(_tmpSharedPropertiesIdsRent);
        final String _tmpSharedPropertiesIdsBuy;
        _tmpSharedPropertiesIdsBuy = _cursor.getString(_cursorIndexOfSharedPropertiesIdsBuy);
        _result.setSharedPropertiesIdsBuy(_tmpSharedPropertiesIdsBuy);
        final Long _tmpLastPropertySharedTimestampRent;
        if (_cursor.isNull(_cursorIndexOfLastPropertySharedTimestampRent)) {
          _tmpLastPropertySharedTimestampRent = null;
        } else {
          _tmpLastPropertySharedTimestampRent = _cursor.getLong(_cursorIndexOfLastPropertySharedTimestampRent);
        }
        _result.setLastPropertySharedTimestampRent(_tmpLastPropertySharedTimestampRent);
        final Long _tmpLastPropertySharedTimestampBuy;
        if (_cursor.isNull(_cursorIndexOfLastPropertySharedTimestampBuy)) {
          _tmpLastPropertySharedTimestampBuy = null;
        } else {
          _tmpLastPropertySharedTimestampBuy = _cursor.getLong(_cursorIndexOfLastPropertySharedTimestampBuy);
        }
        _result.setLastPropertySharedTimestampBuy(_tmpLastPropertySharedTimestampBuy);
        final Integer _tmpMissedCallSmsCount;
        // Counts and timestamps keep NULL as null here as well, so both lookup methods return
        // identical entities for the same row.
        if (_cursor.isNull(_cursorIndexOfMissedCallSmsCount)) {
          _tmpMissedCallSmsCount = null;
        } else {
          _tmpMissedCallSmsCount = _cursor.getInt(_cursorIndexOfMissedCallSmsCount);
        }
        _result.setMissedCallSmsCount(_tmpMissedCallSmsCount);
        final Integer _tmpMatchingPropertiesSmsCount;
        if (_cursor.isNull(_cursorIndexOfMatchingPropertiesSmsCount)) {
          _tmpMatchingPropertiesSmsCount = null;
        } else {
          _tmpMatchingPropertiesSmsCount = _cursor.getInt(_cursorIndexOfMatchingPropertiesSmsCount);
        }
        _result.setMatchingPropertiesSmsCount(_tmpMatchingPropertiesSmsCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Resources are released in the same order as the other reads: the cursor first, then the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
