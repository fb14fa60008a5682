/*
 * Marks an EditText as a handwriting delegate, so it can receive stylus handwriting started on
 * another view.
 */
package alnolia;

import android.widget.EditText;

//region SPT


public abstract class EditTextHelper {
    public static void enableHandwritingDelegate(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }
}


//endregion
