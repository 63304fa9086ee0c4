/*
 * Wraps one Android Button as a nexusdialog form element. The constructor builds and labels the
 * button, and createView hands that same instance to the form.
 */
package app.core.shared.common.models;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.github.dkharrat.nexusdialog.controllers.FormElementController;

/**
 * A form element that holds the form's submit button. The button says "Tuma" (send) when no
 * label is given.
 */
public class SubmitButtonElement extends FormElementController {
    public Button button;

    public SubmitButtonElement(Context context, String name, String label) {
        super(context, name);
        button = new Button(context);
        button.setText(label.isEmpty() ? "Tuma" : label);
    }

    public Button getButton() {
        return button;
    }

    @Override
    protected View createView() {
        // Returns the button built in the constructor, so getButton and the form share one widget.
        return button;
    }
}
