package com.app.payment.ui.child;

/**
 * The view that RaveUiPresenter presents to.
 */
public interface Activity {
}
