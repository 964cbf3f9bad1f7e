/*
 * The shared SelectPaymentFragment is built when this class is first loaded, and every later read
 * returns that same object.
 */
package com.brivetor.android.sdk.ui;

/**
 * Holds the one SelectPaymentFragment, created on first use.
 */
class SelectPaymentFragmentHolder {
    static final SelectPaymentFragment INSTANCE = new SelectPaymentFragment();
}
