/*
 * Forwards a k_2 and an int, together with a stored SelectState, to one of five SelectToolKt
 * functions chosen by kind.
 */
package com.solnora.ralmera.editor;

import P3.e_2;

import a0.k_2;

public final class SelectStateFunction implements e_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final SelectState state;

    public SelectStateFunction(SelectState selectState, int i) {
        this.kind = i;
        this.state = selectState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        k_2 stateComposer = (k_2) obj;
        // The conversions run before the switch, so every kind needs a k_2 and a non-null Integer.
        int i2 = ((Integer) obj2).intValue();
        SelectState selectStatePassed = this.state;
        switch (i) {
            case 0:
                return SelectToolKt.showHideLabel(selectStatePassed, stateComposer, i2);
            case 1:
                return SelectToolKt.visibilityIcon(selectStatePassed, stateComposer, i2);
            case 2:
                return SelectToolKt.areaToolRow(selectStatePassed, stateComposer, i2);
            case 3:
                return SelectToolKt.tapModeRow(selectStatePassed, stateComposer, i2);
            // Kind 4 and any value outside 0 to 3 call sizeRow.
            default:
                return SelectToolKt.sizeRow(selectStatePassed, stateComposer, i2);
        }
    }
}
