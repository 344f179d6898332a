/*
 * Holds a String field and an int id, with no methods.
 */
package com.zendenor.kadcemibus.lineutils;

public class ViseLinijaPrikazObject {
    String Gornji_deo;
    int id;
}
