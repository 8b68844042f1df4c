/*
 * Reads and writes the `message` table for HytMessage objects, binding entity fields into SQL
 * parameters and rebuilding entities from cursor rows. The constructor builds an insertion
 * adapter, a deletion adapter and an update adapter, plus four reusable statements: three set
 * readStatus to 'Had' and one deletes every row. The public methods run these writes inside
 * transactions, and run reads as one-off pooled queries. One DataConverters instance is shared by
 * every binder and row reader, and it maps dates, enum-like fields and the data field to and from
 * column values. Each read closes its cursor and releases its pooled query in a finally block,
 * even when mapping a row throws.
 */
package com.solnevo.im.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.solnevo.im.db.DataConverters;
import com.solnevo.im.db.entity.HytMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All database work goes through the RoomDatabase given to the constructor. The adapters and
 * statement holders below are built once per instance and reused by every call.
 */
public class MessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HytMessage> __insertionAdapterOfHytMessage;

  private final EntityDeletionOrUpdateAdapter<HytMessage> __deletionAdapterOfHytMessage;

  private final EntityDeletionOrUpdateAdapter<HytMessage> __updateAdapterOfHytMessage;

  /**
   * One converter instance serves inserts, updates and row reads. Rows written through it
   * therefore decode through the same rules.
   */
  private final DataConverters __dataConverters = new DataConverters();

  /**
   * Reused statement that sets readStatus to 'Had' for one subId. It is executed by deleteByAdmId.
   */
  private final SharedSQLiteStatement __updateReadStatusStatement;

  /**
   * Reused statement that sets readStatus to 'Had' on every row. It is executed by deleteAll.
   */
  private final SharedSQLiteStatement __markAllReadStatement;

  /**
   * Reused statement that sets readStatus to 'Had' on Prescribe rows only. It is executed by
   * deleteOld.
   */
  private final SharedSQLiteStatement __markPrescribeReadStatement;

  /**
   * Holds a statement that removes every row of `message` when executed.
   */
  private final SharedSQLiteStatement __deleteAllStatement;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHytMessage = new EntityInsertionAdapter<HytMessage>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that conflicts with an existing key rather than fail
        // or replace it. The column order here fixes the parameter indices used in bind below,
        // with id last at 15.
        return "INSERT OR IGNORE INTO `message`(`conversion_id`,`subId`,`sender`,`receiver`,`date`,`body`,`path`,`url`,`sendStatus`,`messageType`,`direction`,`readStatus`,`data`,`duration`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytMessage value) {
        // conversionId is a primitive and is always bound as a long. Each nullable string below is
        // bound as SQL NULL instead of passing null to bindString.
        stmt.bindLong(1, value.getConversionId());
        if (value.getSubId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubId());
        }
        if (value.getSender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSender());
        }
        if (value.getReceiver() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReceiver());
        }
        final long _tmp;
        // The date is converted to a long and bound without a null check, so how a missing date is
        // handled is left to dateToTimestamp.
        _tmp = __dataConverters.dateToTimestamp(value.getDate());
        stmt.bindLong(5, _tmp);
        if (value.getBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBody());
        }
        if (value.getPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPath());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        final String _tmp_1;
        // sendStatus, messageType, direction and readStatus are stored as the text their
        // converters return. A null converter result becomes a NULL column.
        _tmp_1 = __dataConverters.sendStatusToString(value.getSendStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __dataConverters.messageTypeToString(value.getMessageType());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dataConverters.directionToString(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __dataConverters.readStatusToString(value.getReadStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        // The data field is stored as the single string dataToString returns, and stringToData
        // reverses it on read.
        _tmp_5 = __dataConverters.dataToString(value.getData());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        // Duration is a primitive and is always bound, so a message without one stores whatever
        // value the getter returns.
        stmt.bindLong(14, value.getDuration());
        // id goes last to match its position in the INSERT column list.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
      }
    };
    this.__deletionAdapterOfHytMessage = new EntityDeletionOrUpdateAdapter<HytMessage>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete; every other field of the entity is ignored.
        return "DELETE FROM `message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytMessage value) {
        // A null id binds NULL, and `id = NULL` never matches, so no row is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfHytMessage = new EntityDeletionOrUpdateAdapter<HytMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes SQLite abort this one statement on a constraint violation. The fifteen
        // SET parameters are followed by the WHERE id as parameter 16.
        return "UPDATE OR ABORT `message` SET `conversion_id` = ?,`subId` = ?,`sender` = ?,`receiver` = ?,`date` = ?,`body` = ?,`path` = ?,`url` = ?,`sendStatus` = ?,`messageType` = ?,`direction` = ?,`readStatus` = ?,`data` = ?,`duration` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HytMessage value) {
        // The bindings for 1 through 15 follow the same order and null rules as the insert
        // adapter, so both statements store a field the same way.
        stmt.bindLong(1, value.getConversionId());
        if (value.getSubId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubId());
        }
        if (value.getSender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSender());
        }
        if (value.getReceiver() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReceiver());
        }
        final long _tmp;
        _tmp = __dataConverters.dateToTimestamp(value.getDate());
        stmt.bindLong(5, _tmp);
        if (value.getBody() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBody());
        }
        if (value.getPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPath());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        final String _tmp_1;
        _tmp_1 = __dataConverters.sendStatusToString(value.getSendStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __dataConverters.messageTypeToString(value.getMessageType());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dataConverters.directionToString(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __dataConverters.readStatusToString(value.getReadStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __dataConverters.dataToString(value.getData());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        stmt.bindLong(14, value.getDuration());
        // id is bound twice: as the new value at 15 and as the row key at 16. For a message with
        // id "m1" this sets id='m1' where id='m1', so the key stays the same.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
        // A null id gives `id = NULL` in the WHERE clause, which matches no row, so nothing is
        // updated.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getId());
        }
      }
    };
    this.__updateReadStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The literal 'Had' is written directly, without going through readStatusToString. For
        // these rows to read back correctly, that literal must equal the converter's text for the
        // read state.
        final String _query = "UPDATE message set readStatus='Had' where subId=?";
        return _query;
      }
    };
    this.__markAllReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every message of every subId is changed.
        final String _query = "UPDATE message set readStatus='Had'";
        return _query;
      }
    };
    this.__markPrescribeReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The 'Prescribe' literal has to equal the text messageTypeToString stores for that type,
        // or no rows match.
        final String _query = "UPDATE message set readStatus='Had' where messageType = 'Prescribe'";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows with no filter.
        final String _query = "DELETE from message";
        return _query;
      }
    };
  }

  @Override
  public long insert(final HytMessage message) {
    // The insert runs in its own transaction. setTransactionSuccessful must come before
    // endTransaction to commit; if insertAndReturnId throws, endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // The returned id comes from the insert statement. Because of OR IGNORE, a message whose key
      // already exists leaves the stored row unchanged.
      long _result = __insertionAdapterOfHytMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final HytMessage... messages) {
    __db.beginTransaction();
    try {
      // Each message goes through the UPDATE OR ABORT statement keyed by id, and all of them share
      // one transaction. If any single update throws, the whole batch is rolled back.
      __updateAdapterOfHytMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAdmId(final String subId) {
    // The shared statement is acquired before the transaction begins. It is released in the
    // finally block after endTransaction, so it returns to its holder even when the update fails.
    final SupportSQLiteStatement _stmt = __updateReadStatusStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null subId binds NULL, and `subId = NULL` matches nothing, so no row is marked.
      if (subId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, subId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateReadStatusStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Marks every row read rather than deleting anything; the table keeps all its rows.
    final SupportSQLiteStatement _stmt = __markAllReadStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __markAllReadStatement.release(_stmt);
    }
  }

  @Override
  public void deleteOld() {
    // Marks only rows whose messageType text is 'Prescribe'; rows of other types keep their
    // readStatus.
    final SupportSQLiteStatement _stmt = __markPrescribeReadStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __markPrescribeReadStatement.release(_stmt);
    }
  }

  @Override
  public List<String> getAllAdmIds() {
    // DISTINCT returns each subId once. Rows with a NULL subId collapse into a single null entry
    // in the list.
    final String _sql = "SELECT DISTINCT subId from message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount sizes the list up front so filling it does not grow the backing array.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countById(final String id) {
    // count(*) always yields exactly one row, so the 0 fallback only guards against an empty
    // cursor. A null id compares with `= NULL` and counts 0.
    final String _sql = "SELECT count(*) from message where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadCount(final String subId) {
    // 'None' is the literal stored for unread rows, and it must match readStatusToString's text. A
    // null subId yields 0.
    final String _sql = "SELECT count(*) from message where subId = ? and readStatus = 'None'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAll() {
    // Counts unread Prescribe messages across every subId, not for one conversation.
    final String _sql = "SELECT count(*) from message where messageType = 'Prescribe' and readStatus = 'None'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Date findDateById(final String subId) {
    // Sorting by date descending and taking one row yields the newest date for the subId. If the
    // subId has no rows, or is null, the method returns null.
    final String _sql = "SELECT date from message where subId=? order by date desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Date _result;
      // The stored long is turned back into a Date through the same converter used when binding.
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = __dataConverters.fromTimestamp(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The last {offset} messages before {date}, in ascending date order.
  @Override
  public List<HytMessage> queryByIdsSince(final List<String> subId, final int offset, final long date) {
    // Two SQL parameters come from offset: it is the LIMIT and also what is subtracted from the
    // match count to form the OFFSET. For example, with 50 matching rows and offset 20, the query
    // runs LIMIT 20 OFFSET 30 and returns rows 31 to 50, which are the newest 20 in ascending
    // order. With 5 matches the OFFSET becomes -15, which SQLite treats as zero, so all 5 rows
    // come back.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where subId in (");
    // subId.size() is read once per IN list, and both counts must stay equal because each list
    // gets its own placeholders. A null list throws here, before any query runs.
    final int _inputSize = subId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and date < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" order by date asc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset (SELECT count(*) FROM message where subId in (");
    final int _inputSize_1 = subId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and date < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") - ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Each IN list takes n parameters and each half adds two more (date and offset), so 2n+4 in
    // all. For example, n=2 gives 8.
    final int _argCount = _inputSize + 2 + _inputSize_1 + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : subId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Explicit indices follow the SQL text. For n=2: ids go at 1-2, date at 3, limit at 4, ids
    // again at 5-6, date at 7 and offset at 8.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3 + _inputSize;
    for (String _item_1 : subId) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    _argIndex = 3 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, offset);
    // Column indices are looked up by name once, before the loop. getColumnIndexOrThrow throws if
    // the table lacks any of these columns.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_2;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        // The id goes into the constructor and every other field is set afterwards. Enum-like and
        // data columns are decoded by the shared converters.
        _item_2 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_2.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_2.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_2.setSender(_tmpSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        _item_2.setReceiver(_tmpReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __dataConverters.fromTimestamp(_tmp);
        _item_2.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_2.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_2.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_2.setUrl(_tmpUrl);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _item_2.setSendStatus(__dataConverters.toSendStatus(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _item_2.setMessageType(__dataConverters.toMessageType(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _item_2.setDirection(__dataConverters.toDirection(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _item_2.setReadStatus(__dataConverters.toReadStatus(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _item_2.setData(__dataConverters.stringToData(_tmp_5));
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_2.setDuration(_tmpDuration);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The last {offset} messages, in ascending date order.
  @Override
  public List<HytMessage> queryByIds(final List<String> subId, final int offset) {
    // Works like queryByIdsSince without the date bound. For example, with 12 rows for the listed
    // subIds and offset 5, the query runs LIMIT 5 OFFSET 7 and returns the five newest rows,
    // oldest first.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where subId in (");
    final int _inputSize = subId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by date asc limit ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset (SELECT count(*) FROM message where subId in (");
    final int _inputSize_1 = subId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) - ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Two IN lists plus limit and offset gives 2n+2 parameters. For n=2: ids at 1-2, limit at 3,
    // ids at 4-5 and offset at 6.
    final int _argCount = _inputSize + 1 + _inputSize_1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element is bound as NULL, and a NULL inside the IN list never matches, so it adds no
    // rows.
    for (String _item : subId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2 + _inputSize;
    for (String _item_2 : subId) {
      if (_item_2 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_2);
      }
      _argIndex ++;
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // The list is sized from the cursor count and filled in cursor order, which is ascending
      // date.
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1 = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item_1.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item_1.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item_1.setSender(_tmpSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        _item_1.setReceiver(_tmpReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __dataConverters.fromTimestamp(_tmp);
        _item_1.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_1.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item_1.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item_1.setUrl(_tmpUrl);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _item_1.setSendStatus(__dataConverters.toSendStatus(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _item_1.setMessageType(__dataConverters.toMessageType(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _item_1.setDirection(__dataConverters.toDirection(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _item_1.setReadStatus(__dataConverters.toReadStatus(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _item_1.setData(__dataConverters.stringToData(_tmp_5));
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item_1.setDuration(_tmpDuration);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HytMessage> listPictures() {
    // The comparison is against the exact text 'PICTURE', which must equal the converter's stored
    // text for that type. There is no ORDER BY, so the row order is whatever SQLite produces.
    final String _sql = "SELECT * from message where messageType='PICTURE'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversionId = _cursor.getColumnIndexOrThrow("conversion_id");
      final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSendStatus = _cursor.getColumnIndexOrThrow("sendStatus");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("messageType");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfReadStatus = _cursor.getColumnIndexOrThrow("readStatus");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Each row is mapped the same way as in the two paged queries: the id goes into the
      // constructor, then the setters run, with converters applied to the encoded columns.
      final List<HytMessage> _result = new ArrayList<HytMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HytMessage _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item = new HytMessage(_tmpId);
        final int _tmpConversionId;
        _tmpConversionId = _cursor.getInt(_cursorIndexOfConversionId);
        _item.setConversionId(_tmpConversionId);
        final String _tmpSubId;
        _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
        _item.setSubId(_tmpSubId);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        _item.setSender(_tmpSender);
        final String _tmpReceiver;
        _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        _item.setReceiver(_tmpReceiver);
        final Date _tmpDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfDate);
        _tmpDate = __dataConverters.fromTimestamp(_tmp);
        _item.setDate(_tmpDate);
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.setBody(_tmpBody);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSendStatus);
        _item.setSendStatus(__dataConverters.toSendStatus(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMessageType);
        _item.setMessageType(__dataConverters.toMessageType(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(__dataConverters.toDirection(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfReadStatus);
        _item.setReadStatus(__dataConverters.toReadStatus(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfData);
        _item.setData(__dataConverters.stringToData(_tmp_5));
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
