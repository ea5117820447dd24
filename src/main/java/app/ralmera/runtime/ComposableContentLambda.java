/*
 * Adapts twenty-one branches of calls to one Function2 shape, so a single class can be handed to
 * the composer as a content lambda. The constructor fixes kind, and invoke switches on it. Each
 * branch casts the stored content, argument and callback to the types it needs, derives a changed
 * value, and forwards all of these together with the composer. Kinds 6 through 16 return whatever
 * their target returns; every other branch returns Unit.INSTANCE. A stored object of the wrong
 * type for its kind fails only when invoke runs, with a ClassCastException.
 */
package app.ralmera.runtime;

import W.P0_2;
import W.i1_2;
import W.u0_2;

import com.solnora.ralmera.editor.CloneState;
import com.solnora.ralmera.editor.EraserKt;
import com.solnora.ralmera.editor.EraserState;
import com.solnora.ralmera.editor.ExportSheetsKt;
import com.solnora.ralmera.editor.ProPanelsKt;
import com.solnora.ralmera.editor.SelectController;
import com.solnora.ralmera.editor.SelectToolKt;
import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.MainKt;
import com.solnora.ralmera.ui.OverlaysKt;
import com.solnora.ralmera.ui.StickerPicker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * All five fields are final and set once by a constructor, so nothing in this class changes
 * between calls to invoke.
 */
public final class ComposableContentLambda implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 19 have their own case, and any other value,
     * negative ones included, falls to the default branch.
     */
    public final int kind;
    public final Object content;
    public final Object argument;
    /**
     * Kinds 1 to 5, 18 and the default pass flags | 1 to a0.q_2.F. Kind 17 passes flags and ORs 1
     * into the result. The remaining kinds hand flags to their target as a separate argument.
     */
    public final int flags;
    public final Object callback;

    /**
     * Always builds a kind 0 instance. The content must be a C.o_2, and the callback is forwarded
     * to RuntimeContent.renderContent as it is.
     */
    public ComposableContentLambda(C.o_2 content, Object argument, int flags, Object callback, int ignored) {
        this.kind = 0;
        this.content = content;
        this.argument = argument;
        this.flags = flags;
        this.callback = callback;
    }

    /**
     * Takes kind explicitly, so it can build any branch. The caller must supply objects that match
     * that branch's casts; for example, kind 7 needs a String content, a String argument and a
     * Function2 callback. Unlike the kind 0 constructor, callback comes before flags here.
     */
    public ComposableContentLambda(Object content, Object argument, Object callback, int flags, int kind) {
        this.kind = kind;
        this.content = content;
        this.argument = argument;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * Always builds a kind 19 instance, taking flags from the last int parameter.
     */
    public ComposableContentLambda(q0.q_2 content, v.c_2 argument, P3.c_2 callback, int ignored, int flags) {
        this.kind = 19;
        this.content = content;
        this.argument = argument;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * In every branch, composerObj must be an a0.k_2 and changedObj a non-null Integer. Branches
     * that discard changedObj still call getClass or intValue on it, so a null throws
     * NullPointerException, as does the unboxing in kinds 6 to 16.
     */
    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    // Kind 0 passes the constant 1 to F, not flags; flags goes to renderContent as
                    // its own argument.
                    int changed = a0.q_2.F(1);
                    C.o_2 contentNode = (C.o_2) this.content;
                    Object lambda = this.callback;
                    RuntimeContent.renderContent(contentNode, this.argument, this.flags, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(this.flags | 1);
                    Object key = this.argument;
                    k0.f_2 lambda = (k0.f_2) this.callback;
                    ((SaveableContentHolder) this.content).d(key, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).intValue();
                    int changed = a0.q_2.F(this.flags | 1);
                    N.n_2.c((L.g_2) this.content, (P.f_2) this.argument, (P3.a_2) this.callback, composer, changed);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(this.flags | 1);
                    k0.f_2 lambda = (k0.f_2) this.callback;
                    R3.a_2.d((q0.q_2) this.content, (a0.v_2) this.argument, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(this.flags | 1);
                    q0.d_2 alignment = (q0.d_2) this.argument;
                    k0.f_2 lambda = (k0.f_2) this.callback;
                    W1.f_2.a((T.o_2) this.content, alignment, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(this.flags | 1);
                    Function2 lambda = (Function2) this.callback;
                    P0_2.a((u0_2) this.content, (i1_2) this.argument, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    // From kind 6 to 16, the raw changed int is forwarded unchanged, and the
                    // target's return value becomes the result of invoke.
                    int intValue = (Integer) changedObj;
                    return EraserKt.eraserToolContent((EraserState) this.content, (P3.c_2) this.argument, (Function2) this.callback, this.flags, composer, intValue);
                }
            case 7:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    Function2 lambda = (Function2) this.callback;
                    int flags = this.flags;
                    return EraserKt.eraserSectionContent((String) this.content, (String) this.argument, lambda, flags, composer, intValue);
                }
            case 8:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    return ExportSheetsKt.renderVideoExportContent((Project) this.content, (P3.c_2) this.argument, (P3.c_2) this.callback, this.flags, composer, intValue);
                }
            case 9:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    return ProPanelsKt.cloneToolContent((CloneState) this.content, (Function2) this.argument, (P3.a_2) this.callback, this.flags, composer, intValue);
                }
            case 10:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    return ProPanelsKt.optionListContent((List) this.content, (String) this.argument, (P3.c_2) this.callback, this.flags, composer, intValue);
                }
            case 11:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    return SelectToolKt.selectPanelRecompose((SelectController) this.content, (Project) this.argument, (Function3) this.callback, this.flags, composer, intValue);
                }
            case 12:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    // In kind 12 the callback slot holds the selected String, not a function.
                    String selected = (String) this.callback;
                    int flags = this.flags;
                    return SelectToolKt.selectionListContent((SelectController) this.content, (List) this.argument, selected, flags, composer, intValue);
                }
            case 13:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    P3.a_2 lambda = (P3.a_2) this.callback;
                    int flags = this.flags;
                    return MainKt.mainPanel((Project) this.content, (q0.q_2) this.argument, lambda, flags, composer, intValue);
                }
            case 14:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    P3.a_2 lambda = (P3.a_2) this.callback;
                    int flags = this.flags;
                    return MainKt.mainScreen((Project) this.content, (P3.a_2) this.argument, lambda, flags, composer, intValue);
                }
            case 15:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    P3.c_2 lambda = (P3.c_2) this.callback;
                    int flags = this.flags;
                    return OverlaysKt.overlayItem((Overlay) this.content, (P3.c_2) this.argument, lambda, flags, composer, intValue);
                }
            case 16:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    int intValue = (Integer) changedObj;
                    Function2 lambda = (Function2) this.callback;
                    int flags = this.flags;
                    return OverlaysKt.stickerPickerContent((StickerPicker) this.content, (P3.a_2) this.argument, lambda, flags, composer, intValue);
                }
            case 17:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).intValue();
                    // Here 1 is ORed into the result of F rather than into flags first. For flags
                    // 2, this passes F(2) | 1 where kinds 1 to 5 would pass F(3).
                    int changed = a0.q_2.F(this.flags) | 1;
                    ((k0.f_2) this.content).f(this.argument, this.callback, composer, changed);
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(this.flags | 1);
                    Object key = this.argument;
                    k0.f_2 lambda = (k0.f_2) this.callback;
                    ((n0.d_2) this.content).d(key, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
            case 19:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(1);
                    P3.c_2 lambda = (P3.c_2) this.callback;
                    int flags = this.flags;
                    // Kind 19 passes changed and then flags to v.f_2.b as two trailing arguments,
                    // in that order.
                    v.f_2.b((q0.q_2) this.content, (v.c_2) this.argument, lambda, composer, changed, flags);
                    return Unit.INSTANCE;
                }
            // Reached for any kind outside 0 to 19. It casts content to v.c_2 and argument to
            // q0.q_2, the reverse of the roles kind 19 gives them when calling v.f_2.b.
            default:
                {
                    a0.k_2 composer = (a0.k_2) composerObj;
                    ((Integer) changedObj).getClass();
                    int changed = a0.q_2.F(this.flags | 1);
                    k0.f_2 lambda = (k0.f_2) this.callback;
                    v.f_2.a((v.c_2) this.content, (q0.q_2) this.argument, lambda, composer, changed);
                    return Unit.INSTANCE;
                }
        }
    }
}
