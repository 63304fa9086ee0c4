/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen holding one form: it shows the form container and hands a new FormController to
 * initForm, which adds the sections and shows them.
 */
public abstract class FormWithAppCompatActivity extends AppCompatActivity {
    public FormController formController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        formController = new FormController(this);
        initForm(formController);
    }

    public abstract void initForm(FormController controller);
}
