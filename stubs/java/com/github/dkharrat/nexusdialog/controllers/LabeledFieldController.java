/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog.controllers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A field shown under its label; the field writes its value into the form's model.
 */
public abstract class LabeledFieldController extends FormElementController {
    public final String label;

    public LabeledFieldController(Context context, String name, String label) {
        super(context, name);
        this.label = label;
    }

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        layout.addView(labelView);
        layout.addView(createFieldView());
        return layout;
    }

    protected abstract View createFieldView();
}
