package com.solnevo.im.db;

import c.c.b.g;
import c.c.b.i;

/**
 * Stored by constant name, so renaming a constant makes valueOf fail on rows already saved.
 */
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

    public static final class Companion {

        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        /**
         * True only for TEXT, PICTURE and SOUND.
         */
        public final boolean isBasicType(MessageType type) {
            i.c(type, "type");
            return type == TEXT || type == PICTURE || type == SOUND;
        }
    }

}
