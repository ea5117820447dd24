/*
 * No-argument callback that runs one stored call chosen by variant. Variant 0 calls c on the
 * stored W.Y0_2 with its four stored arguments and returns A3.o_2.a; variant 1 passes the stored
 * ExportService, file, name, c3.V_2 value and start time to ExportService$onStartCommand$t$1.b and
 * returns its result.
 */
package app.ui.callbacks;

import com.solnora.ralmera.export.ExportService;
import com.solnora.ralmera.export.ExportService$onStartCommand$t$1;

import java.io.File;

public final class ExportTask implements P3.a_2 {
    // Selects which of the merged callbacks this instance runs.
    public final int variant;
    public final Object this$0;
    public final Object $dest;
    public final Object $tempName;
    public final long $startTime;
    public final Object $tempFile;

    public ExportTask(W.Y0_2 $receiver, P3.a_2 $dest, W.f1_2 $tempName, long $startTime, n1.m_2 $tempFile) {
        this.variant = 0;
        this.this$0 = $receiver;
        this.$dest = $dest;
        this.$tempName = $tempName;
        this.$startTime = $startTime;
        this.$tempFile = $tempFile;
    }

    /**
     * Takes $tempFile before $startTime, the reverse of the other constructor, though both write
     * to the same fields.
     */
    public ExportTask(ExportService $receiver, File $dest, String $tempName, c3.V_2 $tempFile, long $startTime) {
        this.variant = 1;
        this.this$0 = $receiver;
        this.$dest = $dest;
        this.$tempName = $tempName;
        this.$tempFile = $tempFile;
        this.$startTime = $startTime;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                ((W.Y0_2) this.this$0).c((P3.a_2) this.$dest, (W.f1_2) this.$tempName, this.$startTime, (n1.m_2) this.$tempFile);
                return A3.o_2.a;
            default: {
                File file = (File) this.$dest;
                String string = (String) this.$tempName;
                return ExportService$onStartCommand$t$1.b((ExportService) this.this$0, file, string, (c3.V_2) this.$tempFile, this.$startTime);
            }
        }
    }
}
