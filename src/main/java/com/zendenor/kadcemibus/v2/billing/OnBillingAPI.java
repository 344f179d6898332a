/*
 * Events that BillingAPI raises about billing setup and "adfree" ownership.
 */
package com.zendenor.kadcemibus.v2.billing;

public interface OnBillingAPI {
    void onInitialized();
    void onInitializationError();

    void bought();
    void notBought();
    void alreadyBought();
}
