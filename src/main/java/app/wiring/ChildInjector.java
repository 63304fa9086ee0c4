/*
 * Contract for filling a RaveUiActivity's dependencies inside one activity-bound child injector.
 */
package app.wiring;

import com.app.payment.ui.child.RaveUiActivity;

public interface ChildInjector {
  void inject(RaveUiActivity activity);
}
