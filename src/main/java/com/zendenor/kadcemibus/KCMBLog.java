/*
 * Stores a tag passed at construction; customLog, Log and LogError all have empty bodies, so calls
 * produce no output.
 */
package com.zendenor.kadcemibus;

public class KCMBLog {

    private String tag = "KCMB";

    public KCMBLog(String tag) {

        this.tag = tag;

    }

    public void customLog(String infoLog) {
    }

    public static void Log(String infoLog) {
    }

    public static void LogError(String infoLog) {
    }

}
