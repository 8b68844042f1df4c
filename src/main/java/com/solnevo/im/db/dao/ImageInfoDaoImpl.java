/*
 * Stores image size records for messages in a Room database; each insert runs through one
 * insertion adapter inside its own transaction and returns the new row's id.
 */
package com.solnevo.im.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.solnevo.im.db.entity.HytImageInfo;

@SuppressWarnings("unchecked")
public class ImageInfoDaoImpl implements ImageInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHytImageInfo;

  private final SharedSQLiteStatement __deleteAdapter;

  public ImageInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHytImageInfo = new EntityInsertionAdapter<HytImageInfo>(__db) {
      @Override
      public String createQuery() {
        // The column order differs from the entity's fields: msgId binds slot 1 and id slot 2, and
        // nullif turns an id of 0 into NULL so SQLite assigns a new rowid. OR REPLACE overwrites a
        // row whose key already exists.
        return "INSERT OR REPLACE INTO `image_info`(`msgId`,`id`,`width`,`height`) VALUES (?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          HytImageInfo value) {
        if (value.getMsgId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMsgId());
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getWidth());
        stmt.bindLong(4, value.getHeight());
      }
    };
    this.__deleteAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from image_info";
        return _query;
      }
    };
  }

  @Override
  public long insert(final HytImageInfo info) {
    // The transaction commits only after insertAndReturnId returns; a thrown insert is rolled back
    // by endTransaction in finally.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHytImageInfo.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
