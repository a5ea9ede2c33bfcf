/*
 * EditText that turns off long press, text suggestions and all context menu actions, so its
 * content cannot be cut, copied or pasted through the menu. Each constructor calls init, so the
 * long-click setting applies whichever constructor inflation uses.
 */
package br.com.pelvoria.exageradofriedchicken.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextNoCopyNoPaste extends EditText {

    public EditTextNoCopyNoPaste(Context context) {
        super(context);
        init();
    }

    public EditTextNoCopyNoPaste(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextNoCopyNoPaste(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLongClickable(false);
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    // Ignores every context menu action (cut, copy, paste, ...)
    @Override
    public boolean onTextContextMenuItem(int id) {
        return false;
    }
}
