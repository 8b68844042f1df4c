package com.solnevo.im.db;

import android.arch.persistence.room.h;

import com.solnevo.im.db.dao.ConversationDao;
import com.solnevo.im.db.dao.ConversationDaoImpl;
import com.solnevo.im.db.dao.ImageInfoDao;
import com.solnevo.im.db.dao.ImageInfoDaoImpl;
import com.solnevo.im.db.dao.MessageDao;
import com.solnevo.im.db.dao.MessageDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema for the conversation, message and image_info tables, plus DAO getters that create each
 * DAO lazily.
 */
public class HytDatabase_Impl extends HytDatabase {
  /**
   * The DAO fields are volatile so the double-checked lazy creation in the getters hands other
   * threads a fully built DAO.
   */
  private volatile ConversationDao _conversationDao;

  private volatile MessageDao _messageDao;

  private volatile ImageInfoDao _imageInfoDao;

  @Override
  protected android.arch.persistence.db.c_2 a_7(android.arch.persistence.room.a_2 configuration) {
    final h _openCallback = new h(configuration, new h.a_2(1) {
      @Override
      public void l(android.arch.persistence.db.b_2 _db) {
        // identifier and peer are required; draft may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `draft` TEXT, `identifier` TEXT NOT NULL, `peer` TEXT NOT NULL)");
        // The id is a TEXT primary key. Only conversion_id, duration and id are NOT NULL; any
        // column change here must be mirrored in the expected column map below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`conversion_id` INTEGER NOT NULL, `subId` TEXT, `sender` TEXT, `receiver` TEXT, `date` INTEGER, `body` TEXT, `path` TEXT, `url` TEXT, `sendStatus` TEXT, `messageType` TEXT, `direction` TEXT, `readStatus` TEXT, `data` TEXT, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_info` (`msgId` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written at row 42 is the same string passed as the first hash to the
        // constructor below; keep the two identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"52fed2eb9c5355b86a1f106418560d16\")");
      }

      @Override
      public void k(android.arch.persistence.db.b_2 _db) {
        // Drops all three tables, so their stored rows are lost.
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `image_info`");
      }

      @Override
      protected void b(android.arch.persistence.db.b_2 _db) {
        // Skipped when no callbacks are registered; otherwise each one is called in list order.
        if (HytDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HytDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((android.arch.persistence.room.f_2.b_2) HytDatabase_Impl.this.mCallbacks.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(android.arch.persistence.db.b_2 _db) {
        // Field a is set first, then g runs, then each registered callback.
        HytDatabase_Impl.this.a = _db;
        HytDatabase_Impl.this.g(_db);
        if (HytDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HytDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((android.arch.persistence.room.f_2.b_2) HytDatabase_Impl.this.mCallbacks.get(_i)).c(_db);
          }
        }
      }

      @Override
      protected void m(android.arch.persistence.db.b_2 _db) {
        // The capacity equals the table's column count. In every entry, true matches NOT NULL in
        // the CREATE statement, and the last number is 1 only for the primary key column.
        final HashMap<String, android.arch.persistence.room.b.b_2.a_2> _columnsConversation = new HashMap<String, android.arch.persistence.room.b.b_2.a_2>(4);
        _columnsConversation.put("id", new android.arch.persistence.room.b.b_2.a_2("id", "INTEGER", true, 1));
        _columnsConversation.put("draft", new android.arch.persistence.room.b.b_2.a_2("draft", "TEXT", false, 0));
        _columnsConversation.put("identifier", new android.arch.persistence.room.b.b_2.a_2("identifier", "TEXT", true, 0));
        _columnsConversation.put("peer", new android.arch.persistence.room.b.b_2.a_2("peer", "TEXT", true, 0));
        // No foreign keys or indices are expected; adding one to a table means adding it here too.
        final HashSet<android.arch.persistence.room.b.b_2.b_3> _foreignKeysConversation = new HashSet<android.arch.persistence.room.b.b_2.b_3>(0);
        final HashSet<android.arch.persistence.room.b.b_2.d_2> _indicesConversation = new HashSet<android.arch.persistence.room.b.b_2.d_2>(0);
        final android.arch.persistence.room.b.b_2 _infoConversation = new android.arch.persistence.room.b.b_2("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final android.arch.persistence.room.b.b_2 _existingConversation = android.arch.persistence.room.b.b_2.a(_db, "conversation");
        // Throws IllegalStateException if the table on disk differs from the expected shape.
        if (! _infoConversation.equals(_existingConversation)) {
          throw new IllegalStateException("Migration didn't properly handle conversation(com.solnevo.im.db.entity.HytConversation).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // 15 entries, one per message column.
        final HashMap<String, android.arch.persistence.room.b.b_2.a_2> _columnsMessage = new HashMap<String, android.arch.persistence.room.b.b_2.a_2>(15);
        _columnsMessage.put("conversion_id", new android.arch.persistence.room.b.b_2.a_2("conversion_id", "INTEGER", true, 0));
        _columnsMessage.put("subId", new android.arch.persistence.room.b.b_2.a_2("subId", "TEXT", false, 0));
        _columnsMessage.put("sender", new android.arch.persistence.room.b.b_2.a_2("sender", "TEXT", false, 0));
        _columnsMessage.put("receiver", new android.arch.persistence.room.b.b_2.a_2("receiver", "TEXT", false, 0));
        _columnsMessage.put("date", new android.arch.persistence.room.b.b_2.a_2("date", "INTEGER", false, 0));
        _columnsMessage.put("body", new android.arch.persistence.room.b.b_2.a_2("body", "TEXT", false, 0));
        _columnsMessage.put("path", new android.arch.persistence.room.b.b_2.a_2("path", "TEXT", false, 0));
        _columnsMessage.put("url", new android.arch.persistence.room.b.b_2.a_2("url", "TEXT", false, 0));
        _columnsMessage.put("sendStatus", new android.arch.persistence.room.b.b_2.a_2("sendStatus", "TEXT", false, 0));
        _columnsMessage.put("messageType", new android.arch.persistence.room.b.b_2.a_2("messageType", "TEXT", false, 0));
        _columnsMessage.put("direction", new android.arch.persistence.room.b.b_2.a_2("direction", "TEXT", false, 0));
        _columnsMessage.put("readStatus", new android.arch.persistence.room.b.b_2.a_2("readStatus", "TEXT", false, 0));
        _columnsMessage.put("data", new android.arch.persistence.room.b.b_2.a_2("data", "TEXT", false, 0));
        _columnsMessage.put("duration", new android.arch.persistence.room.b.b_2.a_2("duration", "INTEGER", true, 0));
        _columnsMessage.put("id", new android.arch.persistence.room.b.b_2.a_2("id", "TEXT", true, 1));
        final HashSet<android.arch.persistence.room.b.b_2.b_3> _foreignKeysMessage = new HashSet<android.arch.persistence.room.b.b_2.b_3>(0);
        final HashSet<android.arch.persistence.room.b.b_2.d_2> _indicesMessage = new HashSet<android.arch.persistence.room.b.b_2.d_2>(0);
        final android.arch.persistence.room.b.b_2 _infoMessage = new android.arch.persistence.room.b.b_2("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final android.arch.persistence.room.b.b_2 _existingMessage = android.arch.persistence.room.b.b_2.a(_db, "message");
        if (! _infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle message(com.solnevo.im.db.entity.HytMessage).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        final HashMap<String, android.arch.persistence.room.b.b_2.a_2> _columnsImageInfo = new HashMap<String, android.arch.persistence.room.b.b_2.a_2>(4);
        _columnsImageInfo.put("msgId", new android.arch.persistence.room.b.b_2.a_2("msgId", "TEXT", true, 0));
        _columnsImageInfo.put("id", new android.arch.persistence.room.b.b_2.a_2("id", "INTEGER", true, 1));
        _columnsImageInfo.put("width", new android.arch.persistence.room.b.b_2.a_2("width", "INTEGER", true, 0));
        _columnsImageInfo.put("height", new android.arch.persistence.room.b.b_2.a_2("height", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.b.b_2.b_3> _foreignKeysImageInfo = new HashSet<android.arch.persistence.room.b.b_2.b_3>(0);
        final HashSet<android.arch.persistence.room.b.b_2.d_2> _indicesImageInfo = new HashSet<android.arch.persistence.room.b.b_2.d_2>(0);
        final android.arch.persistence.room.b.b_2 _infoImageInfo = new android.arch.persistence.room.b.b_2("image_info", _columnsImageInfo, _foreignKeysImageInfo, _indicesImageInfo);
        final android.arch.persistence.room.b.b_2 _existingImageInfo = android.arch.persistence.room.b.b_2.a(_db, "image_info");
        if (! _infoImageInfo.equals(_existingImageInfo)) {
          throw new IllegalStateException("Migration didn't properly handle image_info(com.solnevo.im.db.entity.HytImageInfo).\n"
                  + " Expected:\n" + _infoImageInfo + "\n"
                  + " Found:\n" + _existingImageInfo);
        }
      }
    }, "52fed2eb9c5355b86a1f106418560d16", "45d99ab576a85a9cfb6152cae6958de1");
    // The helper uses the configured database name and the open callback above.
    final android.arch.persistence.db.c_2.b_2 _sqliteConfig = android.arch.persistence.db.c_2.b_2.a(configuration.context).a(configuration.name).a(_openCallback).a();
    final android.arch.persistence.db.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.d_2 a_8() {
    return new android.arch.persistence.room.d_2(this, "conversation","message","image_info");
  }

  @Override
  public ConversationDao conversationDao() {
    // Lock-free fast path; the second null check inside the lock keeps two threads from each
    // creating a DAO.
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
