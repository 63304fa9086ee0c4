/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog.controllers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * A text field; empty text is no value (null) in the model.
 */
public class EditTextController extends LabeledFieldController {

    public EditTextController(Context context, String name, String label) {
        super(context, name, label);
    }

    @Override
    protected View createFieldView() {
        EditText editText = new EditText(context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                model.setValue(name, s.length() == 0 ? null : s.toString());
            }
        });
        return editText;
    }
}
