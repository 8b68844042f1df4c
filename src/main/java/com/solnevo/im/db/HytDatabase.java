/*
 * Holds the app's single Room database, with accessors for its conversation, message and
 * image-info DAOs. Companion.init builds it once, and getDatabase and the DAO shortcuts read that
 * stored instance, so init has to run before any of them. The static getInstance and setInstance
 * pair is the state both sides share.
 */
package com.solnevo.im.db;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.solnevo.im.db.dao.ConversationDao;
import com.solnevo.im.db.dao.ImageInfoDao;
import com.solnevo.im.db.dao.MessageDao;

public abstract class HytDatabase extends android.arch.persistence.room.RoomDatabase {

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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Uses the application context so the database does not keep an activity alive, and builds
         * the file hyt_im.db. allowMainThreadQueries lets DAO calls run on the UI thread without
         * Room throwing.
         */
        public final void init(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // A later init call leaves the existing instance in place.
            if (getInstance() == null) {
                synchronized (Reflection.getOrCreateKotlinClass(HytDatabase.class)) {
                    HytDatabase.setInstance((HytDatabase) android.arch.persistence.room.Room
                            .databaseBuilder(context.getApplicationContext(), HytDatabase.class, "hyt_im.db")
                            .allowMainThreadQueries().build());
                }
            }
        }

        /**
         * Expects init to have run first; otherwise the instance is null and Intrinsics.throwNpe() is reached.
         */
        public final HytDatabase getDatabase() {
            HytDatabase database = getInstance();
            if (database == null) Intrinsics.throwNpe();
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
