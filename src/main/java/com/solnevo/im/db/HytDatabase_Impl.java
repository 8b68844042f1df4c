/*
 * Room's concrete database for HytDatabase. It creates, drops and checks the conversation, message
 * and image_info tables, hands out one DAO instance of each kind, and tells Room which tables to
 * watch for changes. createOpenHelper wires in a RoomOpenHelper whose delegate Room calls on first
 * creation, on every open and when checking a migrated schema. The statements in createAllTables
 * and the expected columns in validateMigration describe the same schema and must be changed
 * together.
 */
package com.solnevo.im.db;

import android.arch.persistence.room.RoomOpenHelper;

import com.solnevo.im.db.dao.ConversationDao;
import com.solnevo.im.db.dao.ConversationDaoImpl;
import com.solnevo.im.db.dao.ImageInfoDao;
import com.solnevo.im.db.dao.ImageInfoDaoImpl;
import com.solnevo.im.db.dao.MessageDao;
import com.solnevo.im.db.dao.MessageDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class HytDatabase_Impl extends HytDatabase {
  /**
   * The three DAO fields are volatile so the unlocked first read in each getter sees a fully built
   * instance published by another thread.
   */
  private volatile ConversationDao _conversationDao;

  private volatile MessageDao _messageDao;

  private volatile ImageInfoDao _imageInfoDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The delegate is built with version 1. The two strings passed after it are schema hashes, and
    // the first equals the one createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // conversation uses an autoincrement integer id; identifier and peer are required and
        // draft is optional.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `draft` TEXT, `identifier` TEXT NOT NULL, `peer` TEXT NOT NULL)");
        // message is keyed by a text id rather than an integer, and conversion_id and duration are
        // its only other required columns. date is an integer, matching DataConverters' epoch
        // milliseconds, and the enum and data columns hold text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`conversion_id` INTEGER NOT NULL, `subId` TEXT, `sender` TEXT, `receiver` TEXT, `date` INTEGER, `body` TEXT, `path` TEXT, `url` TEXT, `sendStatus` TEXT, `messageType` TEXT, `direction` TEXT, `readStatus` TEXT, `data` TEXT, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // image_info rows point at a message only through the msgId text; no foreign key is
        // declared, so SQLite does not tie their lifetimes together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_info` (`msgId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
        // room_master_table holds the schema hash that Room checks when the file is opened again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"52fed2eb9c5355b86a1f106418560d16\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Drops the three entity tables only; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `image_info`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Callbacks registered on the builder get onCreate after the tables exist; the list is
        // null when none were added.
        if (HytDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HytDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((android.arch.persistence.room.RoomDatabase.Callback) HytDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mDatabase is set first, then internalInitInvalidationTracker runs, then each registered callback.
        HytDatabase_Impl.this.mDatabase = _db;
        // The invalidation tracker works on the open database, which is why mDatabase has to be
        // assigned before this call.
        HytDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HytDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HytDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((android.arch.persistence.room.RoomDatabase.Callback) HytDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Each table is described column by column and compared with what TableInfo.read finds in
        // the file. Any difference in name, type, not-null flag or primary-key position throws
        // IllegalStateException listing both versions.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsConversation = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        // Column arguments are name, declared type, not-null, and position in the primary key,
        // where 0 means the column is not part of it.
        _columnsConversation.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConversation.put("draft", new android.arch.persistence.room.util.TableInfo.Column("draft", "TEXT", false, 0));
        _columnsConversation.put("identifier", new android.arch.persistence.room.util.TableInfo.Column("identifier", "TEXT", true, 0));
        _columnsConversation.put("peer", new android.arch.persistence.room.util.TableInfo.Column("peer", "TEXT", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesConversation = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoConversation = new android.arch.persistence.room.util.TableInfo("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final android.arch.persistence.room.util.TableInfo _existingConversation = android.arch.persistence.room.util.TableInfo.read(_db, "conversation");
        if (! _infoConversation.equals(_existingConversation)) {
          throw new IllegalStateException("Migration didn't properly handle conversation(com.solnevo.im.db.entity.HytConversation).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // Fifteen columns, matching the fifteen put calls below; only id is in the primary key.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMessage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(15);
        _columnsMessage.put("conversion_id", new android.arch.persistence.room.util.TableInfo.Column("conversion_id", "INTEGER", true, 0));
        _columnsMessage.put("subId", new android.arch.persistence.room.util.TableInfo.Column("subId", "TEXT", false, 0));
        _columnsMessage.put("sender", new android.arch.persistence.room.util.TableInfo.Column("sender", "TEXT", false, 0));
        _columnsMessage.put("receiver", new android.arch.persistence.room.util.TableInfo.Column("receiver", "TEXT", false, 0));
        _columnsMessage.put("date", new android.arch.persistence.room.util.TableInfo.Column("date", "INTEGER", false, 0));
        _columnsMessage.put("body", new android.arch.persistence.room.util.TableInfo.Column("body", "TEXT", false, 0));
        _columnsMessage.put("path", new android.arch.persistence.room.util.TableInfo.Column("path", "TEXT", false, 0));
        _columnsMessage.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsMessage.put("sendStatus", new android.arch.persistence.room.util.TableInfo.Column("sendStatus", "TEXT", false, 0));
        _columnsMessage.put("messageType", new android.arch.persistence.room.util.TableInfo.Column("messageType", "TEXT", false, 0));
        _columnsMessage.put("direction", new android.arch.persistence.room.util.TableInfo.Column("direction", "TEXT", false, 0));
        _columnsMessage.put("readStatus", new android.arch.persistence.room.util.TableInfo.Column("readStatus", "TEXT", false, 0));
        _columnsMessage.put("data", new android.arch.persistence.room.util.TableInfo.Column("data", "TEXT", false, 0));
        _columnsMessage.put("duration", new android.arch.persistence.room.util.TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsMessage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMessage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoMessage = new android.arch.persistence.room.util.TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final android.arch.persistence.room.util.TableInfo _existingMessage = android.arch.persistence.room.util.TableInfo.read(_db, "message");
        if (! _infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle message(com.solnevo.im.db.entity.HytMessage).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Mirrors the create statement: msgId text plus integer id, width and height, all
        // required.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsImageInfo = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        _columnsImageInfo.put("msgId", new android.arch.persistence.room.util.TableInfo.Column("msgId", "TEXT", true, 0));
        _columnsImageInfo.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImageInfo.put("width", new android.arch.persistence.room.util.TableInfo.Column("width", "INTEGER", true, 0));
        _columnsImageInfo.put("height", new android.arch.persistence.room.util.TableInfo.Column("height", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysImageInfo = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesImageInfo = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoImageInfo = new android.arch.persistence.room.util.TableInfo("image_info", _columnsImageInfo, _foreignKeysImageInfo, _indicesImageInfo);
        final android.arch.persistence.room.util.TableInfo _existingImageInfo = android.arch.persistence.room.util.TableInfo.read(_db, "image_info");
        if (! _infoImageInfo.equals(_existingImageInfo)) {
          throw new IllegalStateException("Migration didn't properly handle image_info(com.solnevo.im.db.entity.HytImageInfo).\n"
                  + " Expected:\n" + _infoImageInfo + "\n"
                  + " Found:\n" + _existingImageInfo);
        }
      }
    }, "52fed2eb9c5355b86a1f106418560d16", "45d99ab576a85a9cfb6152cae6958de1");
    // The open helper comes from the factory in the configuration, so the SQLite implementation is
    // the one the builder supplied; the RoomOpenHelper callbacks above drive creation and
    // validation.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Writes to these three tables notify observers registered on these table names.
    return new android.arch.persistence.room.InvalidationTracker(this, "conversation","message","image_info");
  }

  @Override
  public void clearAllTables() {
    // The finally block always ends the transaction, which rolls back the deletes if
    // setTransactionSuccessful was not reached.
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows but keeps the tables and room_master_table, so the stored schema stays valid.
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `image_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ConversationDao conversationDao() {
    // Double-checked lazy creation: the fast path returns without locking, and the second check
    // under the lock keeps two threads from each building a DAO. messageDao and imageInfoDao
    // repeat the same pattern.
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDaoImpl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public ImageInfoDao imageInfoDao() {
    if (_imageInfoDao != null) {
      return _imageInfoDao;
    } else {
      synchronized(this) {
        if(_imageInfoDao == null) {
          _imageInfoDao = new ImageInfoDaoImpl(this);
        }
        return _imageInfoDao;
      }
    }
  }
}
