/*
 * Declares storage calls for conversations keyed by an identifier and peer pair: insert, id
 * lookup, and saving and reading a draft.
 */
package com.solnevo.im.db.dao;

import com.solnevo.im.db.entity.HytConversation;

public interface ConversationDao {

    long insert(HytConversation info);

    void updateDraft(String identifier, String peer, String draft);

    long findIdByPeer(String identifier, String peer);

    String findDraft(String identifier, String peer);
}
