/*
 * Has a single constant, UNKNOWN, whose length value is -1, for content whose size is not known.
 */
package com.elvalia.filebox.core.sync;

public enum ContentLengthType {
    UNKNOWN(-1L);

    public final long lengthValue;

    private ContentLengthType(long lengthValue) {
        this.lengthValue = lengthValue;
    }

    public final long getLengthValue() {
        return this.lengthValue;
    }
}
