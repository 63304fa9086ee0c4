/*
 * Entry points for filling activity and fragment dependencies, plus a factory that makes child
 * injectors bound to one ContextHolder; RaveComponent implements all four methods.
 */
package app.wiring;

import com.app.payment.ui.BaseActivity;
import com.app.payment.ui.EventLoggerFragment;
import com.app.payment.ui.RaveActivity;

public interface Injector {
  void injectRaveActivity(RaveActivity activity);

  ChildInjector createChildComponent(ContextHolder activityHolder);

  void injectBaseActivity(BaseActivity activity);

  void injectFragment(EventLoggerFragment fragment);
}
