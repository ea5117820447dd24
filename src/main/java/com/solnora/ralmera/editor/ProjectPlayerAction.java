/*
 * Carries a position, a Project, two ExoPlayer instances and two a0 values into a one-argument
 * handler in VideoEditorKt. The constructor used decides the kind. The two overloads are therefore
 * the only way to choose between the clip-speed handler, which takes a Float, and the DraftPreview
 * handler, which takes an Integer.
 */
package com.solnora.ralmera.editor;

import androidx.media3.exoplayer.ExoPlayer;

import com.solnora.ralmera.model.Project;

public final class ProjectPlayerAction implements P3.c_2 {
    public final int kind;
    public final long position;
    public final Project player;
    public final a0.c0_2 holder;
    public final a0.b0_2 draft;
    public final ExoPlayer previewPlayer;
    public final ExoPlayer playbackPosition;
    public ProjectPlayerAction(Project player, a0.b0_2 heightPx, long it, ExoPlayer previewRef, a0.c0_2 player2, ExoPlayer registered) {
        // This overload always sets kind 1, routing invoke to DraftPreview. previewRef goes into
        // playbackPosition and registered goes into previewPlayer.
        this.kind = 1;
        this.player = player;
        this.draft = heightPx;
        this.position = it;
        this.playbackPosition = previewRef;
        this.holder = player2;
        this.previewPlayer = registered;
    }

    public ProjectPlayerAction(long j, ExoPlayer exoPlayer, Project project, a0.c0_2 c0_2Var, a0.b0_2 b0_2Var, ExoPlayer exoPlayer2) {
        // Kind 0 sends invoke to the clip-speed handler, which receives the fields in this
        // constructor's order: position, playbackPosition, player, holder, draft, previewPlayer.
        this.kind = 0;
        this.position = j;
        this.playbackPosition = exoPlayer;
        this.player = project;
        this.holder = c0_2Var;
        this.draft = b0_2Var;
        this.previewPlayer = exoPlayer2;
    }

    @Override
    public final Object invoke(Object p0) {
        // A mismatched argument type throws ClassCastException: kind 0 expects a Float and kind 1
        // an Integer.
        switch (this.kind) {
            case 0:
                return VideoEditorKt.changeClipSpeed$lambda$45$lambda$44(this.position, this.playbackPosition, this.player, this.holder, this.draft, this.previewPlayer, ((Float) p0).floatValue());
            default:
                return VideoEditorKt.DraftPreview$lambda$37$lambda$36(this.player, this.draft, this.position, this.playbackPosition, this.holder, this.previewPlayer, ((Integer) p0).intValue());
        }
    }
}
