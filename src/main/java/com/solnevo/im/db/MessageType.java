/*
 * Kinds of chat message, stored by constant name. isBasicType marks TEXT, PICTURE and SOUND as
 * basic, and the six other kinds are not.
 */
package com.solnevo.im.db;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum MessageType {

    TEXT,
    PICTURE,
    SOUND,
    System,
    Case,
    Comment,
    Advice,
    Book,
    Prescribe;

    public static final Companion Companion = new Companion(null);

    // Kotlin callers write MessageType.isBasicType(type): the nested class hides the Companion field from them.
    public static boolean isBasicType(MessageType type) {
        return Companion.isBasicType(type);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws on null through the parameter check rather than returning false.
         */
        public final boolean isBasicType(MessageType type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            return type == TEXT || type == PICTURE || type == SOUND;
        }
    }

}
