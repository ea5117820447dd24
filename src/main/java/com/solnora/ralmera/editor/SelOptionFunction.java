/*
 * Forwards a k_2 and an int, with a stored SelOption, to SelectToolKt.optionLabel for kind 0 or to
 * optionIcon for any other kind.
 */
package com.solnora.ralmera.editor;

import P3.e_2;

import a0.k_2;

public final class SelOptionFunction implements e_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final SelOption option;

    public SelOptionFunction(SelOption selOption, int i) {
        this.kind = i;
        this.option = selOption;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        k_2 stateComposer = (k_2) obj;
        // The Integer is unboxed before the switch, so both kinds need it to be non-null.
        int i2 = ((Integer) obj2).intValue();
        SelOption optionPassed = this.option;
        switch (i) {
            case 0:
                return SelectToolKt.optionLabel(optionPassed, stateComposer, i2);
            default:
                return SelectToolKt.optionIcon(optionPassed, stateComposer, i2);
        }
    }
}
