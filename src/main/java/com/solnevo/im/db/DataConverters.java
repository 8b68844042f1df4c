/*
 * Converts message fields to and from storable forms: Date to epoch milliseconds and back, each
 * enum to its constant name and back through valueOf, and HytData to JSON text and back through
 * the shared Gson from GsonHolder. A value written by one method of a pair is read back by the
 * other, so renaming an enum constant or changing HytData's fields changes which stored text can
 * still be read.
 */
package com.solnevo.im.db;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.im.db.entity.HytData;
import com.solnevo.utils.GsonHolder;

import java.util.Date;

public final class DataConverters {

    public final Date fromTimestamp(long value) {
        return new Date(value);
    }

    public final long dateToTimestamp(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        return date.getTime();
    }

    /**
     * Rejects null, and valueOf throws IllegalArgumentException for a name that matches no
     * constant.
     */
    public final MessageType toMessageType(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        return MessageType.valueOf(value);
    }

    public final String messageTypeToString(MessageType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        return type.name();
    }

    /**
     * Unlike message type, send status, direction and read status pass null straight through in
     * both directions.
     */
    public final SendStatus toSendStatus(String value) {
        return value == null ? null : SendStatus.valueOf(value);
    }

    public final String sendStatusToString(SendStatus status) {
        return status == null ? null : status.name();
    }

    public final Direction toDirection(String value) {
        return value == null ? null : Direction.valueOf(value);
    }

    public final String directionToString(Direction direction) {
        return direction == null ? null : direction.name();
    }

    public final ReadStatus toReadStatus(String value) {
        return value == null ? null : ReadStatus.valueOf(value);
    }

    public final String readStatusToString(ReadStatus status) {
        return status == null ? null : status.name();
    }

    public final String dataToString(HytData data) {
        return GsonHolder.INSTANCE.getGson().toJson(data);
    }

    public final HytData stringToData(String value) {
        return value == null ? null : GsonHolder.INSTANCE.getGson().fromJson(value, HytData.class);
    }

}
