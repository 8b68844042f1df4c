/*
 * Declares message-table queries and pairs them with a helper that combines several of them into
 * badge updates, per-id unread maps, last-message times and existence checks. Each helper method
 * fetches the DAO from the database companion on every call.
 */
package com.solnevo.im.db.dao;

import com.solnevo.MainApplication;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.utils.BadgeCounter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface MessageDao {

    MessageDaoHelper HELPER = MessageDaoHelper.INSTANCE;

    void insertAll(HytMessage... messages);

    long insert(HytMessage message);

    Date findDateById(String id);

    List<HytMessage> queryByIds(List<String> subId, int offset);

    List<HytMessage> queryByIdsSince(List<String> subId, int offset, long time);

    List<HytMessage> listPictures();

    int getUnreadCount(String subId);

    int countById(String id);

    List<String> getAllAdmIds();

    void deleteByAdmId(String subId);

    int countAll();

    void deleteOld();

    void deleteAll();

    final class MessageDaoHelper {
        static final MessageDaoHelper INSTANCE = new MessageDaoHelper();

        private MessageDaoHelper() {
            // no instantiation
        }

        public final void removeByAdmId(String admId) {
            MessageDao dao = HytDatabase.Companion.messageDao();
            // The unread count is read before the delete, since afterwards the rows are gone and
            // the badge could not be lowered by the right amount.
            int unRead = dao.getUnreadCount(admId);
            dao.deleteByAdmId(admId);
            BadgeCounter.decreaseBadge(MainApplication.companion.getApplication(), unRead);
        }

        public final HashMap<String, Integer> unreadCountMap() {
            MessageDao dao = HytDatabase.Companion.messageDao();
            List<String> ids = dao.getAllAdmIds();
            HashMap<String, Integer> map = new HashMap<>();
            // Runs one unread-count query per id from getAllAdmIds, so the cost grows with the
            // number of ids.
            for (String id : ids) {
                int num = dao.getUnreadCount(id);
                map.put(id, Integer.valueOf(num));
            }
            return map;
        }

        public final int countAll() {
            return HytDatabase.Companion.messageDao().countAll();
        }

        public final long lastTimeOf(String subId) {
            Date date = HytDatabase.Companion.messageDao().findDateById(subId);
            // A missing date maps to 0, so an id with no messages reports epoch time.
            return date != null ? date.getTime() : 0;
        }

        public final boolean hasMessage(String msgId) {
            int c = HytDatabase.Companion.messageDao().countById(msgId);
            return c > 0;
        }
    }
}
