/*
 * Implements the conversation storage calls on a Room database through SQLite statements. Inserts
 * go through an insertion adapter inside a transaction. Draft updates reuse one shared update
 * statement, acquired and released around each call, and the two lookups take a pooled query each
 * time. Every lookup and update matches a row stored either as (identifier, peer) or as (peer,
 * identifier), so both directions of a conversation reach the same row.
 */
package com.solnevo.im.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.solnevo.im.db.entity.HytConversation;

@SuppressWarnings("unchecked")
public class ConversationDaoImpl implements ConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHytConversation;

  private final SharedSQLiteStatement __deleteAdapter;

  private final SharedSQLiteStatement __updateDraftAdapter;

  public ConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id first, then draft, identifier and peer, in the column order written in the insert
    // query.
    this.__insertionAdapterOfHytConversation = new EntityInsertionAdapter<HytConversation>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid for a new
        // conversation; OR REPLACE makes a row whose key clashes overwrite the stored one instead
        // of failing.
        return "INSERT OR REPLACE INTO `conversation`(`id`,`draft`,`identifier`,`peer`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          HytConversation value) {
        // The id is bound as a plain long; an entity still holding 0 is stored as a new row
        // through the nullif in the query.
        stmt.bindLong(1, value.getId());
        if (value.getDraft() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDraft());
        }
        if (value.getIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentifier());
        }
        if (value.getPeer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPeer());
        }
      }
    };
    this.__deleteAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from conversation";
        return _query;
      }
    };
    // Takes five parameters: draft, then identifier and peer, then the same two swapped.
    this.__updateDraftAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE conversation set draft = ? where (identifier = ? and peer = ?) or (identifier = ? and peer = ?)";
        return _query;
      }
    };
  }

  @Override
  public long insert(final HytConversation info) {
    // insertAndReturnId gives the rowid of the inserted or replacing row; the transaction is
    // marked successful only after it returns, so a thrown insert is rolled back by
    // endTransaction.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHytConversation.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDraft(String identifier, String peer, String draft) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateDraftAdapter.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (draft == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, draft);
      }
      _argIndex = 2;
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      _argIndex = 3;
      if (peer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, peer);
      }
      // Slots 4 and 5 take peer then identifier, the reversed pair; for identifier "a" and peer
      // "b" the update hits rows (a, b) and (b, a). A null argument binds NULL, and since "= NULL"
      // is never true in SQL, that argument matches no row.
      _argIndex = 4;
      if (peer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, peer);
      }
      _argIndex = 5;
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateDraftAdapter.release(_stmt);
    }
  }

  @Override
  public long findIdByPeer(String identifier, String peer) {
    final String _sql = "SELECT id from conversation where (identifier = ? and peer = ?) or (identifier = ? and peer = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    _argIndex = 2;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 3;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 4;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    // Identifier and peer are bound straight in slots 1 and 2 and swapped in slots 3 and 4, as in
    // updateDraft.
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // Only the first matching row is read; with no match the result is 0, an id that the insert
      // here never stores because nullif turns it into NULL.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String findDraft(String identifier, String peer) {
    final String _sql = "SELECT draft from conversation where (identifier = ? and peer = ?) or (identifier = ? and peer = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    _argIndex = 2;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 3;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 4;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // A null result means either no matching row or a row whose draft is NULL; callers can't
      // tell the two apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
