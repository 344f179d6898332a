/*
 * Declares an empty public class with no fields or methods.
 */
package com.zendenor.kadcemibus.v2;

public class BillingActivity {
}
