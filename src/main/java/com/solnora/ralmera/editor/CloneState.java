package com.solnora.ralmera.editor;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.geometry.Offset;

/**
 * Holds the clone tool settings as snapshot state, so Compose readers see each change. Structural
 * equality means that writing a value equal to the current one counts as no change.
 */
public final class CloneState {
    public static final int $stable = 0;
    private final androidx.compose.runtime.MutableState pickingState=SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    /**
     * The Offset states start as null, so their getters return null until a setter stores a value.
     */
    private final androidx.compose.runtime.MutableState sourceState=SnapshotStateKt.mutableStateOf((Offset)null, SnapshotStateKt.structuralEqualityPolicy());
    private final androidx.compose.runtime.MutableState offsetState=SnapshotStateKt.mutableStateOf((Offset)null, SnapshotStateKt.structuralEqualityPolicy());
    /**
     * Size starts at 0.05 and softness at 0.5. Their getters read any stored Number as a float.
     */
    private final androidx.compose.runtime.MutableState sizeState=SnapshotStateKt.mutableStateOf(0.05f, SnapshotStateKt.structuralEqualityPolicy());
    private final androidx.compose.runtime.MutableState softnessState=SnapshotStateKt.mutableStateOf(0.5f, SnapshotStateKt.structuralEqualityPolicy());
    private final androidx.compose.runtime.MutableState fingerState=SnapshotStateKt.mutableStateOf((Offset)null, SnapshotStateKt.structuralEqualityPolicy());
    private final androidx.compose.runtime.MutableState lastFingerState=SnapshotStateKt.mutableStateOf((Offset)null, SnapshotStateKt.structuralEqualityPolicy());
    /**
     * Starts at 0. The getter reads any stored Number as an int.
     */
    private final androidx.compose.runtime.MutableState bakingState=SnapshotStateKt.mutableStateOf(0, SnapshotStateKt.structuralEqualityPolicy());

    /**
     * Unboxing cast: storing a non-Boolean here would make this getter throw.
     */
    public final boolean getPicking() { return (Boolean) pickingState.getValue(); }

    public final void setPicking(boolean v) { pickingState.setValue(v); }

    public final Offset getSource__m7T9_E() { return (Offset) sourceState.getValue(); }

    public final void setSource__kEHs6E(Offset v) { sourceState.setValue(v); }

    public final Offset getOffset__m7T9_E() { return (Offset) offsetState.getValue(); }

    public final void setOffset__kEHs6E(Offset v) { offsetState.setValue(v); }

    public final float getSize() { return ((Number) sizeState.getValue()).floatValue(); }

    public final void setSize(float v) { sizeState.setValue(v); }

    public final float getSoftness() { return ((Number) softnessState.getValue()).floatValue(); }

    public final void setSoftness(float v) { softnessState.setValue(v); }

    public final Offset getFinger__m7T9_E() { return (Offset) fingerState.getValue(); }

    public final void setFinger__kEHs6E(Offset v) { fingerState.setValue(v); }

    public final Offset getLastFinger__m7T9_E() { return (Offset) lastFingerState.getValue(); }

    public final void setLastFinger__kEHs6E(Offset v) { lastFingerState.setValue(v); }

    public final int getBaking() { return ((Number) bakingState.getValue()).intValue(); }

    public final void setBaking(int v) { bakingState.setValue(v); }
}
