/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog.controllers;

import android.content.Context;
import android.view.View;

import com.github.dkharrat.nexusdialog.FormModel;

/**
 * One element of a form, by name, with the view that shows it, made once on first use.
 */
public abstract class FormElementController {
    public final Context context;
    public final String name;
    public FormModel model;
    public View view;

    public FormElementController(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setModel(FormModel model) {
        this.model = model;
    }

    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    protected abstract View createView();
}
