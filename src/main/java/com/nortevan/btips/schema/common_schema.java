/*
 * Holds one match record as nineteen string fields, each with a plain getter and setter and no
 * validation or conversion. Values stay as text, so callers such as paid_data parse or compare
 * them themselves.
 */
package com.nortevan.btips.schema;

public class common_schema {

    /**
     * Fields have package access, so code in the same package can set them without the setters. id
     * is the key paid_data passes to the local database to check and record a purchase.
     */
    String id;
    /**
     * This is held as text, but paid_data parses it with Integer.parseInt, so it must contain a
     * plain integer.
     */
    String coin;
    /**
     * paid_data shows tarih and saat joined by a space.
     */
    String tarih;
    String saat;
    /**
     * paid_data hands ligf, evl and konukl to Glide as image sources.
     */
    String ligf;
    String lig;
    String evl;
    String ev;
    String konukl;
    String konuk;
    String tahmin;
    String tip;
    /**
     * paid_data shows oran twice: alone, and followed by the R.string.ods text.
     */
    String oran;
    String dk;
    String iy;
    String ms;
    String hgoal;
    String agoal;
    /**
     * paid_data calls equals on this value, so it must be set before a row is bound. Only four
     * exact values select the won or lost icon.
     */
    String durum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getSaat() {
        return saat;
    }

    public void setSaat(String saat) {
        this.saat = saat;
    }

    public String getLigf() {
        return ligf;
    }

    public void setLigf(String ligf) {
        this.ligf = ligf;
    }

    public String getLig() {
        return lig;
    }

    public void setLig(String lig) {
        this.lig = lig;
    }

    public String getEvl() {
        return evl;
    }

    public void setEvl(String evl) {
        this.evl = evl;
    }

    public String getEv() {
        return ev;
    }

    public void setEv(String ev) {
        this.ev = ev;
    }

    public String getKonukl() {
        return konukl;
    }

    public void setKonukl(String konukl) {
        this.konukl = konukl;
    }

    public String getKonuk() {
        return konuk;
    }

    public void setKonuk(String konuk) {
        this.konuk = konuk;
    }

    public String getTahmin() {
        return tahmin;
    }

    public void setTahmin(String tahmin) {
        this.tahmin = tahmin;
    }

    public String getOran() {
        return oran;
    }

    public void setOran(String oran) {
        this.oran = oran;
    }

    public String getDurum() {
        return durum;
    }

    public void setDurum(String durum) {
        this.durum = durum;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getIy() {
        return iy;
    }

    public void setIy(String iy) {
        this.iy = iy;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getHgoal() {
        return hgoal;
    }

    public void setHgoal(String hgoal) {
        this.hgoal = hgoal;
    }

    public String getAgoal() {
        return agoal;
    }

    public void setAgoal(String agoal) {
        this.agoal = agoal;
    }

    public String getDk() {
        return dk;
    }

    public void setDk(String dk) {
        this.dk = dk;
    }
}
