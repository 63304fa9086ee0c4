/*
 * Mutable wrapper that carries one Activity into a child injector, which reads it back when
 * building a presenter.
 */
package app.wiring;

import com.app.payment.ui.child.Activity;

public class ContextHolder {

    public Activity activity;

    public ContextHolder(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
