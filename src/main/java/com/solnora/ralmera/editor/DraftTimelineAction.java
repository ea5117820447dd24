/*
 * Pairs a Draft with an a0.b0_2 and forwards both to a VideoEditorKt helper picked by kind: 0 goes
 * to onDraftAction, 1 to applyDraftTrim and any other value to saveDraftState. No argument is read
 * at call time.
 */
package com.solnora.ralmera.editor;

public final class DraftTimelineAction implements P3.a_2 {
    public final int kind;
    public final Draft draft;
    public final a0.b0_2 state;

    public DraftTimelineAction(Draft draft, a0.b0_2 projectState, int kind) {
        this.kind = kind;
        this.draft = draft;
        this.state = projectState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VideoEditorKt.onDraftAction(this.draft, this.state);
            case 1:
                return VideoEditorKt.applyDraftTrim(this.draft, this.state);
            default:
                return VideoEditorKt.saveDraftState(this.draft, this.state);
        }
    }
}
