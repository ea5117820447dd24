/*
 * Composable content that carries every input of a looks panel and renders it as LooksGrid for
 * caseIndex 0 or LooksPanel2 for any other index. Both branches get the same eleven values in the
 * same order: bitmap, project, level, the two providers around the three handlers, index, then the
 * Composer and int taken from the call arguments.
 */
package com.solnora.ralmera.editor;

public final class ProPanelFunction implements kotlin.jvm.functions.Function2 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final android.graphics.Bitmap bitmap;
    public final com.solnora.ralmera.model.Project project;
    public final kotlin.jvm.functions.Function0 firstProvider;
    public final kotlin.jvm.functions.Function1 firstHandler;
    public final kotlin.jvm.functions.Function1 secondHandler;
    public final kotlin.jvm.functions.Function1 thirdHandler;
    public final kotlin.jvm.functions.Function0 secondProvider;
    public final int level;
    public final int index;

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.caseIndex) {
            case 0: {
                // p1 must be a Composer and p2 a non-null Integer, or the casts throw before
                // rendering starts.
                int p4 = (Integer) p2;
                androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
                // firstProvider precedes the three handlers and secondProvider follows them;
                // swapping two Function1 handlers would still compile but route actions to the
                // wrong place.
                return com.solnora.ralmera.editor.ProPanelsKt.LooksGrid(bitmap, project, level, firstProvider, firstHandler, secondHandler, thirdHandler, secondProvider, index, p3, p4);
            }
            default: {
                int p4 = (Integer) p2;
                androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
                return com.solnora.ralmera.editor.ProPanelsKt.LooksPanel2(bitmap, project, level, firstProvider, firstHandler, secondHandler, thirdHandler, secondProvider, index, p3, p4);
            }
        }
    }
    /**
     * Every value is positional with caseIndex last; three parameters share the Function1 type, so
     * only their order tells them apart.
     */
    public ProPanelFunction(android.graphics.Bitmap bitmap, com.solnora.ralmera.model.Project project, int level, kotlin.jvm.functions.Function0 firstProvider, kotlin.jvm.functions.Function1 firstHandler, kotlin.jvm.functions.Function1 secondHandler, kotlin.jvm.functions.Function1 thirdHandler, kotlin.jvm.functions.Function0 secondProvider, int index, int caseIndex) {
        this.caseIndex = caseIndex;
        this.bitmap = bitmap;
        this.project = project;
        this.level = level;
        this.firstProvider = firstProvider;
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
        this.thirdHandler = thirdHandler;
        this.secondProvider = secondProvider;
        this.index = index;
    }
}
