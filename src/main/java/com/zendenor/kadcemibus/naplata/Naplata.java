/*
 * Declares an empty deprecated activity that adds nothing to AppCompatActivity.
 */
package com.zendenor.kadcemibus.naplata;

import androidx.appcompat.app.AppCompatActivity;

@Deprecated
public class Naplata extends AppCompatActivity {
}
