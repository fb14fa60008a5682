/*
 * Implements three unrelated single-method interfaces in one stateless class. As an arch Function
 * it maps a List through WorkSpec.a. As a VisualTransformation it delegates to
 * VisualTransformation.Companion.a. As a Play services Continuation it passes the finished Task to
 * Util.e.
 */
package alnolia;

import androidx.arch.core.util.Function;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;
import androidx.work.impl.model.WorkSpec;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.util.Util;

import java.util.List;

public final class ListTaskAdapter implements Continuation, Function, VisualTransformation {
    /**
     * The argument is cast to List, so any other type throws ClassCastException.
     */
    public final Object apply(Object obj) {
        return WorkSpec.a((List) obj);
    }

    public final TransformedText filter(AnnotatedString annotatedString) {
        return VisualTransformation.Companion.a(annotatedString);
    }

    public final Object then(Task task) {
        return Util.e(task);
    }
}
