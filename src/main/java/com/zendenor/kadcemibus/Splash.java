/*
 * Empty activity marked deprecated; it has no behavior of its own.
 */
package com.zendenor.kadcemibus;

import android.app.Activity;

@Deprecated
public class Splash extends Activity {
}
