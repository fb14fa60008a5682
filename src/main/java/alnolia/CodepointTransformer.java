/*
 * Implements Compose's CodepointTransformation for secure text fields. transform passes the stored
 * source and both ints to BasicSecureTextFieldKt.a in mode 0, where the source must be a State,
 * and otherwise to SecureTextFieldController.a, where it must be the controller.
 */
package alnolia;

import androidx.compose.foundation.text.BasicSecureTextFieldKt;
import androidx.compose.foundation.text.SecureTextFieldController;
import androidx.compose.foundation.text.input.internal.CodepointTransformation;
import androidx.compose.runtime.State;

public final class CodepointTransformer implements CodepointTransformation {
    public final int mode;
    public final Object source;

    public CodepointTransformer(Object obj, int i) {
        this.mode = i;
        this.source = obj;
    }

    /**
     * i is the codepoint's index in the text and i2 the codepoint itself; the returned int is
     * shown in its place.
     */
    public final int transform(int i, int i2) {
        switch (this.mode) {
            case 0:
                return BasicSecureTextFieldKt.a((State) this.source, i, i2);
            default:
                return SecureTextFieldController.a((SecureTextFieldController) this.source, i, i2);
        }
    }
}
