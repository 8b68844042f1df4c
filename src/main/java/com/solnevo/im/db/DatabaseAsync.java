package com.solnevo.im.db;

import c.c.b.i;
import c.l;

import com.solnevo.im.db.entity.HytMessage;

import io.reactivex.j;
import io.reactivex.k;
import io.reactivex.m;

public final class DatabaseAsync {

    public static final DatabaseAsync INSTANCE = new DatabaseAsync();

    private DatabaseAsync() {
    }

    // default-argument entry: bit 2 drops onSuccess, bit 4 drops onError
    public static void saveAsyncWithDefaults(DatabaseAsync target, Object item, c.c.a.a_2 onSuccess, c.c.a.b_2 onError, int mask, Object marker) {
        target.saveAsync(item, (mask & 2) != 0 ? (c.c.a.a_2) null : onSuccess, (mask & 4) != 0 ? (c.c.a.b_2) null : onError);
    }

    /**
     * The insert runs in SaveOnSubscribe, and either consumer tolerates a null callback.
     */
    public final <T> void saveAsync(T item, c.c.a.a_2<l> onSuccess, c.c.a.b_2<? super Throwable, l> onError) {
        j
        .a((m) new SaveOnSubscribe<T>(item))
        .b(io.reactivex.g.a_2.c())
        .a(io.reactivex.android.b.a_2.a())
        .a((io.reactivex.c.f_2) new SuccessConsumer(onSuccess), (io.reactivex.c.f_2) new ErrorConsumer(onError));
    }

    static final class SaveOnSubscribe<T> implements m<l> {

        final Object entity;

        /**
         * Only HytMessage is saved; any other type is reported as "Type error!" and nothing is
         * written.
         */
        @Override
        public final void a(k<l> it) {
            i.c(it, "it");
            HytDatabase database = HytDatabase.Companion.getDatabase();
            if (entity instanceof HytMessage) {
                // The insert finishes before success is reported.
                database.messageDao().insertAll(new HytMessage[]{(HytMessage) entity});
                it.onSuccess(l.a);
            } else {
                it.onError(new Exception("Type error!"));
            }

        }

        SaveOnSubscribe(Object entity) {
            super();
            this.entity = entity;
        }
    }

    static final class SuccessConsumer<T> implements io.reactivex.c.f_2 {

        final c.c.a.a_2 onSuccess;

        @Override
        public void accept(Object value) {
            this.notifySuccess((l) value);
        }

        public final void notifySuccess(l it) {
            c.c.a.a_2 onSuccess = this.onSuccess;
            if (onSuccess != null) {
                l result = (l) onSuccess.invoke();
            }
        }

        SuccessConsumer(c.c.a.a_2 onSuccess) {
            super();
            this.onSuccess = onSuccess;
        }
    }

    static final class ErrorConsumer<T> implements io.reactivex.c.f_2 {

        final c.c.a.b_2 onError;

        @Override
        public void accept(Object value) {
            this.handleError((Throwable) value);
        }

        public final void handleError(Throwable it) {
            c.c.a.b_2 onError = this.onError;
            if (onError != null) {
                i.b(it, "it");
                l result = (l) onError.h(it);
            }
        }

        ErrorConsumer(c.c.a.b_2 onError) {
            super();
            this.onError = onError;
        }
    }
}
