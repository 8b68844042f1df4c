/*
 * Saves an entity off the main thread with RxJava. saveAsync wraps the insert in a Single that
 * runs on the io scheduler and reports back on the Android main thread, where the success or error
 * callback runs if one was given. Only a HytMessage is written; any other object goes to the error
 * path. The nested consumers adapt the Kotlin function types to RxJava consumers and skip a null
 * callback.
 */
package com.solnevo.im.db;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.solnevo.im.db.entity.HytMessage;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class DatabaseAsync {

    public static final DatabaseAsync INSTANCE = new DatabaseAsync();

    private DatabaseAsync() {
    }

    // default-argument entry: bit 2 drops onSuccess, bit 4 drops onError
    public static void saveAsyncWithDefaults(DatabaseAsync target, Object item, kotlin.jvm.functions.Function0 onSuccess, kotlin.jvm.functions.Function1 onError, int mask, Object marker) {
        target.saveAsync(item, (mask & 2) != 0 ? (kotlin.jvm.functions.Function0) null : onSuccess, (mask & 4) != 0 ? (kotlin.jvm.functions.Function1) null : onError);
    }

    /**
     * Returns at once; the Disposable from subscribe is not kept, so the save cannot be cancelled
     * from here and runs to success or error.
     */
    public final <T> void saveAsync(T item, kotlin.jvm.functions.Function0<Unit> onSuccess, kotlin.jvm.functions.Function1<? super Throwable, Unit> onError) {
        Single
        .create(new SaveOnSubscribe<T>(item))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SuccessConsumer(onSuccess), new ErrorConsumer(onError));
    }

    static final class SaveOnSubscribe<T> implements SingleOnSubscribe<Unit> {

        final Object entity;

        @Override
        public final void subscribe(SingleEmitter<Unit> it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            HytDatabase database = HytDatabase.Companion.getDatabase();
            // The database comes from HytDatabase.Companion.getDatabase, so init must have run;
            // otherwise its null check throws inside subscribe and the error consumer receives
            // that exception.
            if (entity instanceof HytMessage) {
                database.messageDao().insertAll(new HytMessage[]{(HytMessage) entity});
                it.onSuccess(Unit.INSTANCE);
            } else {
                // Anything but a HytMessage, null included, fails with this exception instead of
                // being written.
                it.onError(new Exception("Type error!"));
            }

        }

        SaveOnSubscribe(Object entity) {
            super();
            this.entity = entity;
        }
    }

    static final class SuccessConsumer<T> implements io.reactivex.functions.Consumer {

        final kotlin.jvm.functions.Function0 onSuccess;

        @Override
        public void accept(Object value) {
            this.notifySuccess((Unit) value);
        }

        public final void notifySuccess(Unit it) {
            kotlin.jvm.functions.Function0 onSuccess = this.onSuccess;
            // A null callback means the caller passed none, for example through
            // saveAsyncWithDefaults with bit 2 set; success is then silent.
            if (onSuccess != null) {
                Unit result = (Unit) onSuccess.invoke();
            }
        }

        SuccessConsumer(kotlin.jvm.functions.Function0 onSuccess) {
            super();
            this.onSuccess = onSuccess;
        }
    }

    static final class ErrorConsumer<T> implements io.reactivex.functions.Consumer {

        final kotlin.jvm.functions.Function1 onError;

        @Override
        public void accept(Object value) {
            this.handleError((Throwable) value);
        }

        public final void handleError(Throwable it) {
            kotlin.jvm.functions.Function1 onError = this.onError;
            // With no error callback the failure ends here and is not rethrown.
            if (onError != null) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                Unit result = (Unit) onError.invoke(it);
            }
        }

        ErrorConsumer(kotlin.jvm.functions.Function1 onError) {
            super();
            this.onError = onError;
        }
    }
}
