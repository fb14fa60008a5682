/*
 * Captures a subject, a character sequence and a count so that a call can be made later through
 * the no-argument invoke(). kind 0 calls QualityUploader.describeOutcome, which needs subject to
 * be an Outcome and input a String. Any other kind calls Regex.a with subject as the Regex.
 */
package alnolia;

import com.melmeza.vpnsdk.quality.QualityUploader;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class DeferredCall implements Function0 {
    public final int kind;
    public final Serializable subject;
    public final CharSequence input;
    public final int count;

    public DeferredCall(Serializable subject, CharSequence input, int count, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.input = input;
        this.count = count;
    }

    @Override
    public final Object invoke() {
        // count goes unchanged into the last argument of whichever branch runs.
        int i = this.count;
        switch (this.kind) {
            case 0:
                return QualityUploader.describeOutcome((QualityUploader.Outcome) this.subject, (String) this.input, i);
            default:
                return Regex.a((Regex) this.subject, this.input, i);
        }
    }
}
