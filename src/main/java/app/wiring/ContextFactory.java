/*
 * Hands out the Activity stored in a ContextHolder, throwing NullPointerException when the holder
 * is empty so that a null is never returned.
 */
package app.wiring;

import com.app.payment.ui.child.Activity;

public final class ContextFactory
{
    public static Activity provideActivity(ContextHolder instance)
    {
        Activity activity = instance.getActivity();
        if(activity == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        return activity;
    }
}
