/*
 * Callback contract through which DataUpdate reports each update's outcome.
 */
package com.zendenor.kadcemibus.v2.update;

public interface onUpdateFinished {
    void onSuccess();
    void onNoNeedForUpdate(String msg);
    void onError(String msg);
}
