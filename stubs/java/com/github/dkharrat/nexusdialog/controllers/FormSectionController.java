/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog.controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of fields; its own view is the title.
 */
public class FormSectionController extends FormElementController {
    public final List<FormElementController> elements = new ArrayList<>();

    public FormSectionController(Context context, String title) {
        super(context, title);
    }

    public void addElement(FormElementController element) {
        elements.add(element);
    }

    public List<FormElementController> getElements() {
        return elements;
    }

    @Override
    protected View createView() {
        TextView title = new TextView(context);
        title.setText(name);
        title.setTextSize(18);
        return title;
    }
}
