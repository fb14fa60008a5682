/*
 * Zero-argument function that holds one string and, on invoke(), hands it to one of four text
 * handlers chosen by kind, returning whatever that handler returns.
 */
package alnolia;

import com.evreno.vpn.feature.auth.LoginScreenKt;
import com.melmeza.vpnsdk.quality.QualityConfigRepository;
import com.melmeza.vpnsdk.quality.QualityHttp;

import kotlin.jvm.functions.Function0;

public final class StringFunction0 implements Function0 {
    public final int kind;
    public final String text;

    public StringFunction0(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 2 map one-to-one to a handler, and any other kind, including negative values,
        // ends in QualityHttp.formatText.
        switch (this.kind) {
            case 0:
                return LoginScreenKt.onTextEvent(this.text);
            case 1:
                return QualityConfigRepository.describeText(this.text);
            case 2:
                return QualityHttp.describeText(this.text);
            default:
                return QualityHttp.formatText(this.text);
        }
    }
}
