/*
 * Captures a Draft and a P3.a_2, and on each no-argument call hands both to one of three helpers:
 * kind 0 to CollageEditorKt.saveAndClose, kind 1 to PhotoEditorKt.draftCallback, and any other
 * kind to VideoEditorKt.setDraftProject.
 */
package com.solnora.ralmera.editor;

public final class DraftNestedAction implements P3.a_2 {
    public final int kind;
    public final Draft draft;
    public final P3.a_2 action;

    public DraftNestedAction(Draft draft, P3.a_2 voidCallback, int kind) {
        this.kind = kind;
        this.draft = draft;
        this.action = voidCallback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CollageEditorKt.saveAndClose(this.draft, this.action);
            case 1:
                return PhotoEditorKt.draftCallback(this.draft, this.action);
            default:
                return VideoEditorKt.setDraftProject(this.draft, this.action);
        }
    }
}
