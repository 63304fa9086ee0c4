/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog;

import android.content.Context;
import android.view.ViewGroup;

import com.github.dkharrat.nexusdialog.controllers.FormElementController;
import com.github.dkharrat.nexusdialog.controllers.FormSectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a form's sections and the model its fields write their values into.
 */
public class FormController {
    public final Context context;
    public final FormModel model = new FormModel();
    public final List<FormSectionController> sections = new ArrayList<>();

    public FormController(Context context) {
        this.context = context;
    }

    public FormModel getModel() {
        return model;
    }

    public void addSection(FormSectionController section) {
        sections.add(section);
    }

    /**
     * Returns the field of that name in any section, or null.
     */
    public FormElementController getElement(String name) {
        for (FormSectionController section : sections) {
            for (FormElementController element : section.getElements()) {
                if (element.getName().equals(name)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Puts each section's title and fields into the container, in order, bound to this form's model.
     */
    public void recreateViews(ViewGroup container) {
        container.removeAllViews();
        for (FormSectionController section : sections) {
            container.addView(section.getView());
            for (FormElementController element : section.getElements()) {
                element.setModel(model);
                container.addView(element.getView());
            }
        }
    }
}
