/*
 * Builds network, serialization and logging objects from RemoteModule and EventLoggerModule, then
 * pushes them into activities, fragments and presenters. The constructor calls initialize, which
 * stores one Provider per dependency, so the inject methods can read those fields as soon as
 * construction returns. LoggerService, Gson and RemoteRepository are cached once per component
 * through DoubleCheck, while every injection gets a new EventLogger. ChildComponent, made per
 * ContextHolder, adds the Activity needed for a RaveUiPresenter and reuses the parent's cached
 * repository.
 */
package app.wiring;

import com.app.payment.ui.BaseActivity;
import com.app.payment.ui.BaseActivity_MembersInjector;
import com.app.payment.ui.EventLoggerFragment;
import com.app.payment.ui.EventLoggerFragment_MembersInjector;
import com.app.payment.ui.RaveActivity;
import com.app.payment.ui.RaveActivity_MembersInjector;
import com.app.payment.ui.child.RaveUiActivity;
import com.app.payment.ui.child.RaveUiActivity_MembersInjector;
import com.app.payment.ui.child.RaveUiPresenter;
import com.app.payment.ui.child.RaveUiPresenter_Factory;
import com.app.payment.ui.child.RaveUiPresenter_MembersInjector;
import com.flutterwave.raveandroid.rave_java_commons.NetworkRequestExecutor;
import com.flutterwave.raveandroid.rave_java_commons.NetworkRequestExecutor_Factory;
import com.flutterwave.raveandroid.rave_logger.EventLogger;
import com.flutterwave.raveandroid.rave_logger.LoggerService;
import com.flutterwave.raveandroid.rave_logger.di.EventLoggerModule;
import com.flutterwave.raveandroid.rave_logger.di.EventLoggerModule_ProvidesLoggerServiceFactory;
import com.flutterwave.raveandroid.rave_remote.ApiService;
import com.flutterwave.raveandroid.rave_remote.RemoteRepository;
import com.flutterwave.raveandroid.rave_remote.RemoteRepository_Factory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_GsonFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesApiServiceFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesBarterApiServiceFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesBarterRetrofitFactory;
import com.flutterwave.raveandroid.rave_remote.di.RemoteModule_ProvidesRetrofitFactory;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RaveComponent implements Injector {
  /**
   * Cached by DoubleCheck, so every EventLogger from this component shares one LoggerService.
   */
  public Provider<LoggerService> loggerServiceProvider;

  /**
   * Cached, so the executors and the repository all use the same Gson instance.
   */
  public Provider<Gson> gsonProvider;

  /**
   * Not cached: each get() asks the module again, but it is read only when the cached repository
   * is first built.
   */
  public Provider<Retrofit> retrofitProvider;

  public Provider<Retrofit> barterRetrofitProvider;

  public Provider<ApiService> apiServiceProvider;

  public Provider<ApiService> barterApiServiceProvider;

  /**
   * Separate from createNetworkRequestExecutor; this provider only feeds the repository factory.
   */
  public Provider<NetworkRequestExecutor> networkRequestExecutorProvider;

  /**
   * One repository per component, shared by every presenter built through any child component.
   */
  public Provider<RemoteRepository> remoteRepositoryProvider;

  public RaveComponent(RemoteModule remoteModuleParam, EventLoggerModule eventLoggerModuleParam) {
    initialize(remoteModuleParam, eventLoggerModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectRaveActivity(RaveActivity activity) {
    injectRaveActivityMembers(activity);
  }

  @Override
  public ChildInjector createChildComponent(ContextHolder activityHolder) {
    // Rejects a null holder right away with NullPointerException, instead of failing later inside
    // provideActivity.
    Preconditions.checkNotNull(activityHolder);
    return new ChildComponent(activityHolder);
  }

  @Override
  public void injectBaseActivity(BaseActivity activity) {
    injectBaseActivityMembers(activity);
  }

  @Override
  public void injectFragment(EventLoggerFragment fragment) {
    injectFragmentMembers(fragment);
  }

  /**
   * A new executor on each call, all built around the single cached Gson.
   */
  public final NetworkRequestExecutor createNetworkRequestExecutor() {
    return new NetworkRequestExecutor(gsonProvider.get());
  }

  /**
   * Made fresh for each injection but backed by the shared LoggerService. For example, injecting
   * two fragments gives two EventLoggers and one LoggerService.
   */
  public final EventLogger createEventLogger() {
    return new EventLogger(loggerServiceProvider.get(), createNetworkRequestExecutor());
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final RemoteModule remoteModuleParam, final EventLoggerModule eventLoggerModuleParam) {
    this.loggerServiceProvider = DoubleCheck.provider(EventLoggerModule_ProvidesLoggerServiceFactory.create(eventLoggerModuleParam));
    this.gsonProvider = DoubleCheck.provider(RemoteModule_GsonFactory.create(remoteModuleParam));
    this.retrofitProvider = RemoteModule_ProvidesRetrofitFactory.create(remoteModuleParam);
    this.barterRetrofitProvider = RemoteModule_ProvidesBarterRetrofitFactory.create(remoteModuleParam);
    this.apiServiceProvider = RemoteModule_ProvidesApiServiceFactory.create(remoteModuleParam);
    this.barterApiServiceProvider = RemoteModule_ProvidesBarterApiServiceFactory.create(remoteModuleParam);
    this.networkRequestExecutorProvider = NetworkRequestExecutor_Factory.create(gsonProvider);
    // Wrapping in DoubleCheck means the Retrofit, ApiService and executor providers are read only
    // once, on the first get().
    this.remoteRepositoryProvider = DoubleCheck.provider(RemoteRepository_Factory.create(retrofitProvider, barterRetrofitProvider, apiServiceProvider, barterApiServiceProvider, gsonProvider, networkRequestExecutorProvider));
  }

  /**
   * Returns the same instance it was given, so callers can chain.
   */
  public final BaseActivity injectBaseActivityMembers(BaseActivity instance) {
    BaseActivity_MembersInjector.injectEventLogger(instance, createEventLogger());
    return instance;
  }

  public final RaveActivity injectRaveActivityMembers(RaveActivity instance) {
    RaveActivity_MembersInjector.injectEventLogger(instance, createEventLogger());
     return instance;
  }

  public final EventLoggerFragment injectFragmentMembers(EventLoggerFragment instance) {
    EventLoggerFragment_MembersInjector.injectEventLogger(instance, createEventLogger());
    return instance;
  }

  public static final class Builder {
    public RemoteModule remoteModule;

    public EventLoggerModule eventLoggerModule;

    public Builder() {
    }

    public Builder setRemoteModule(RemoteModule remoteModule) {
      this.remoteModule = Preconditions.checkNotNull(remoteModule);
      return this;
    }

    public Builder setEventLoggerModule(EventLoggerModule eventLoggerModule) {
      this.eventLoggerModule = Preconditions.checkNotNull(eventLoggerModule);
      return this;
    }

    /**
     * Modules left unset are default-constructed, so builder().build() works without calling
     * either setter.
     */
    public Injector build() {
      if (remoteModule == null) {
        this.remoteModule = new RemoteModule();
      }
      if (eventLoggerModule == null) {
        this.eventLoggerModule = new EventLoggerModule();
      }
      return new RaveComponent(remoteModule, eventLoggerModule);
    }
  }

  /**
   * An inner, non-static class so it can reach the parent's providers and createEventLogger; each
   * instance is tied to exactly one ContextHolder.
   */
  public final class ChildComponent implements ChildInjector {
    public final ContextHolder activityHolder;

    public ChildComponent(ContextHolder activityHolder) {
      this.activityHolder = activityHolder;
    }

    @Override
    public void inject(RaveUiActivity activity) {
      injectRaveUiActivity(activity);
    }

    public final RaveUiPresenter buildRaveUiPresenter() {
      // Builds a new presenter on each call from the holder's Activity, then gives it the shared
      // repository; an empty holder makes this throw.
      return injectRaveUiPresenter(RaveUiPresenter_Factory.newInstance(ContextFactory.provideActivity(activityHolder)));
    }

    public final RaveUiActivity injectRaveUiActivity(RaveUiActivity instance) {
      // The activity receives its own presenter instance, while the repository inside it is the
      // one shared by the parent component.
      RaveUiActivity_MembersInjector.injectPresenter(instance, buildRaveUiPresenter());

      RaveUiActivity_MembersInjector.injectEventLogger(instance, createEventLogger());
      return instance;
    }

    public final RaveUiPresenter injectRaveUiPresenter(RaveUiPresenter instance) {
      // Returns the same repository across all child components of one RaveComponent, because the
      // provider is cached.
      RaveUiPresenter_MembersInjector.injectRemoteRepository(instance, remoteRepositoryProvider.get());

      return instance;
    }
  }
}
