/*
 * Lists six crop outlines, each holding a fixed display label that getLabel returns.
 */
package com.solnora.ralmera.render;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CropShape {
    CIRCLE("Circle"),
    SQUARE("Square"),
    ROUNDED("Rounded"),
    HEART("Heart"),
    STAR("Star"),
    HEXAGON("Hexagon");

    /**
     * Built once when the enum class initializes, from values(), so getEntries returns one shared
     * list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    CropShape(String label) {
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return label;
    }
}
