/*
 * Stand-in for the NexusDialog form library (com.github.dkharrat.nexusdialog), which no registry
 * here serves: only what the app calls, written from its callers.
 */
package com.github.dkharrat.nexusdialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of a form's fields by field name; a field with no value gives null.
 */
public class FormModel {
    public final Map<String, Object> values = new HashMap<>();

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
