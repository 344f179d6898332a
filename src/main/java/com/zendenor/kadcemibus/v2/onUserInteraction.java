/*
 * Declares the callbacks through which screens report searches, line and station picks,
 * data-update results, map requests, favourite changes and the ad-free prompt to the activity that
 * implements them.
 */
package com.zendenor.kadcemibus.v2;

public interface onUserInteraction {
    void onPretragaclicked(int tip, String vrednost);

    void onAzurirajclicked();

    void onLinijaClicked(String linija);

    void onStanicaClicked(String stanica);

    void onCeoDanClicked(String linija);

    void onStaniceLinijeClicked(String grad, String linija, boolean odlazak, int status);

    void onAzuraranjeSuccess(int data_ver);

    void onAzuraranjeError(String error);

    void onNajblizeStaniceClicked(String grad, int stanica_naziv_ili_sva);

    void onLikedClicked(boolean liked);

    void onYesClicked();
}
