/*
 * Packs up to four untyped arguments with a kind and, when invoked, casts them back for one of
 * three calls: posting a request log over HTTP, formatting a quality event line, or a
 * WorkForegroundUpdater step. Slot order matters because each branch casts fixed slots.
 */
package alnolia;

import android.content.Context;

import androidx.work.ForegroundInfo;
import androidx.work.impl.utils.WorkForegroundUpdater;

import com.melmeza.vpnsdk.quality.QualityEvent;
import com.melmeza.vpnsdk.quality.QualityHttp;
import com.melmeza.vpnsdk.quality.ServerQuality;

import java.util.Map;
import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class QualityTaskFunction implements Function0 {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public QualityTaskFunction(int kind, Object arg1, Object arg2, Object arg3, Object arg4) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    /**
     * Stores the event kind and status in arg3 and arg4 and the strings in arg1 and arg2, the same
     * slots case 1 casts them back from.
     */
    public QualityTaskFunction(QualityEvent.Kind eventKind, QualityEvent.Status eventStatus, String arg1, String arg2) {
        this.kind = 1; // Set the kind for formatEventLine
        this.arg3 = eventKind;
        this.arg4 = eventStatus;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Kind 0 expects two Strings, a Map and a byte array in slots 1 to 4. A mismatch
                // throws ClassCastException only here, at invoke time.
                return QualityHttp.postRequestLog((String)this.arg1, (String)this.arg2, (Map)this.arg3, (byte[])this.arg4);
            }
            case 1: {
                return ServerQuality.formatEventLine((QualityEvent.Kind)this.arg3, (QualityEvent.Status)this.arg4, (String)this.arg1, (String)this.arg2);
            }
            default: {
                // Every kind other than 0 and 1 lands here and expects the updater, UUID,
                // ForegroundInfo and Context in slots 1 to 4.
                return WorkForegroundUpdater.a((WorkForegroundUpdater)this.arg1, (UUID)this.arg2, (ForegroundInfo)this.arg3, (Context)this.arg4);
            }
        }
    }
}
