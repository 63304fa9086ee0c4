/*
 * Builds the real RaveComponent and checks what its injections share. Each screen gets a distinct
 * EventLogger over one loggerService. A child made from a ContextHolder gives each injection a new
 * presenter bound to the holder's activity, while the RemoteRepository stays one instance across
 * children. A holder with no activity fails only when the child injects.
 */
package app.wiring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.app.payment.ui.BaseActivity;
import com.app.payment.ui.EventLoggerFragment;
import com.app.payment.ui.RaveActivity;
import com.app.payment.ui.child.RaveUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaveComponentTest {

    @Test
    public void theComponentGivesEachScreenItsOwnLoggerOnOneService() {
        Injector component = RaveComponent.builder().build();
        RaveActivity rave = new RaveActivity();
        BaseActivity base = new BaseActivity();
        EventLoggerFragment fragment = new EventLoggerFragment();
        component.injectRaveActivity(rave);
        component.injectBaseActivity(base);
        component.injectFragment(fragment);

        assertNotNull(rave.eventLogger);
        // Distinct loggers with the same service show that the logger is unscoped and its service
        // is single.
        assertNotSame(rave.eventLogger, base.eventLogger);
        assertSame(rave.eventLogger.loggerService, base.eventLogger.loggerService);
        assertSame(rave.eventLogger.loggerService, fragment.eventLogger.loggerService);
    }

    @Test
    public void aChildGivesEachScreenANewPresenterOnTheHoldersActivityAndTheSharedRepository() {
        Injector component = RaveComponent.builder().build();
        RaveUiActivity view = new RaveUiActivity();
        ChildInjector child = component.createChildComponent(new ContextHolder(view));
        RaveUiActivity first = new RaveUiActivity();
        RaveUiActivity second = new RaveUiActivity();
        child.inject(first);
        // A second child from a new holder on the same view gives a new presenter but the same
        // repository, so the repository lives above the child scope.
        component.createChildComponent(new ContextHolder(view)).inject(second);

        assertSame(view, first.presenter.view);
        assertNotSame(first.presenter, second.presenter);
        assertSame(first.presenter.remoteRepository, second.presenter.remoteRepository);
        // The repository holds two separate Retrofit instances.
        assertNotSame(first.presenter.remoteRepository.retrofit, first.presenter.remoteRepository.barterRetrofit);
        assertNotNull(first.eventLogger);
    }

    @Test
    public void aHolderWithNoActivityFailsWhenTheChildInjects() {
        // Creating the child with a null activity succeeds; the failure comes only when something
        // needs the activity.
        ChildInjector child = RaveComponent.builder().build().createChildComponent(new ContextHolder(null));
        try {
            child.inject(new RaveUiActivity());
            fail();
        } catch (NullPointerException e) {
            // The message Dagger gives when a non-nullable @Provides method returns null.
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
    }
}
