package com.solnevo.im.db;

import android.content.Context;

import c.c.b.g;
import c.c.b.i;
import c.c.b.r;
import c.l;

import com.solnevo.im.db.dao.ConversationDao;
import com.solnevo.im.db.dao.ImageInfoDao;
import com.solnevo.im.db.dao.MessageDao;

public abstract class HytDatabase extends android.arch.persistence.room.f_2 {

    /**
     * Set only through setInstance; it stays null until Companion.init runs.
     */
    private static HytDatabase instance;

    public abstract ConversationDao conversationDao();

    public abstract MessageDao messageDao();

    public abstract ImageInfoDao imageInfoDao();

    public static HytDatabase getInstance() {
        return instance;
    }

    public static void setInstance(HytDatabase instance) {
        HytDatabase.instance = instance;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        /**
         * Builds hyt_im.db from the application context, so the database is not tied to a
         * shorter-lived context. It does nothing if an instance already exists.
         */
        public final void init(Context context) {
            i.c(context, "context");
            if (getInstance() == null) {
                synchronized (r.a(HytDatabase.class)) {
                    HytDatabase.setInstance((HytDatabase) android.arch.persistence.room.e_2
                            .a(context.getApplicationContext(), HytDatabase.class, "hyt_im.db")
                            .a().a_5());
                    l unit = l.a;
                }
            }
        }

        /**
         * Expects init to have run first; otherwise the instance is null and i.hw() is reached.
         */
        public final HytDatabase getDatabase() {
            HytDatabase database = getInstance();
            if (database == null) i.hw();
            return database;
        }

        public final MessageDao messageDao() {
            return getDatabase().messageDao();
        }

        public final ImageInfoDao imageInfoDao() {
            return getDatabase().imageInfoDao();
        }

    }
}
