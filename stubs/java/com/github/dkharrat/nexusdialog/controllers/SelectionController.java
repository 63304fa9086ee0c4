/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog.controllers;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of the items under a prompt; the chosen item is the value, the prompt no value
 * (null). The items are the values themselves, and the label's "*" marks the field required.
 */
public class SelectionController extends LabeledFieldController {
    public final String prompt;
    public final List<String> items;

    /**
     * isRequired and useItemsAsValues are ignored here; NexusDialog uses the first for
     * required-field validation and, when the second is false, stores the chosen index instead of
     * the item.
     */
    public SelectionController(Context context, String name, String label, boolean isRequired, String prompt,
                               List<String> items, boolean useItemsAsValues) {
        super(context, name, label);
        this.prompt = prompt;
        this.items = items;
    }

    @Override
    protected View createFieldView() {
        List<String> choices = new ArrayList<>();
        choices.add(prompt);
        choices.addAll(items);
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, choices));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                model.setValue(name, position == 0 ? null : items.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                model.setValue(name, null);
            }
        });
        return spinner;
    }
}
