package com.zendenor.kadcemibus.lineutils;

/**
 * One stop of a line direction: vreme is the minutes from the terminus, sifra the station code and
 * ime the station name.
 */
public class StaniceR {
    int vreme;
    int sifra;
    String ime;

    public StaniceR() {
    }

    public int getVreme() {
        return vreme;
    }

    public void setVreme(int vreme) {
        this.vreme = vreme;
    }

    public int getSifra() {
        return sifra;
    }

    public void setSifra(int sifra) {
        this.sifra = sifra;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }
}
