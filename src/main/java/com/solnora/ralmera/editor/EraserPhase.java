/*
 * Lists the eraser's four phases; getEntries returns them in declaration order from a list built
 * once when the class loads.
 */
package com.solnora.ralmera.editor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EraserPhase {
    IDLE,
    FINDING,
    ERASING,
    DONE;

    private static final EnumEntries $ENTRIES=EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() { return $ENTRIES; }
}
