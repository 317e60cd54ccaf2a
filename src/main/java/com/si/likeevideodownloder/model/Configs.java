/*
 * Plain mutable holder for one String setting, three int settings and six more String settings,
 * each with its own getter and setter and no validation. It can be filled all at once through a
 * constructor, or built empty and filled field by field through setters. No method reads or
 * changes any field except its own getter and setter.
 */
package com.si.likeevideodownloder.model;

public class Configs {

    private String versionname;
    private int nbr_click;
    private int div;
    private int only_facebook;
    private String interTop, interMiddle, interMin;
    private String nativeTop, nativeMiddle, nativeMin;

    /**
     * Leaves every String field null and every int field 0 until setters are called.
     */
    public Configs() {
    }

    /**
     * Unlike the ten-argument constructor, this one never assigns only_facebook, so that field
     * keeps its default value of 0.
     */
    public Configs(String versionname, int nbr_click, int div, String interTop, String interMiddle, String interMin, String nativeTop, String nativeMiddle, String nativeMin) {
        this.versionname = versionname;
        this.nbr_click = nbr_click;
        this.div = div;
        this.interTop = interTop;
        this.interMiddle = interMiddle;
        this.interMin = interMin;
        this.nativeTop = nativeTop;
        this.nativeMiddle = nativeMiddle;
        this.nativeMin = nativeMin;
    }

    /**
     * Takes the same arguments in the same order as the nine-argument constructor, with
     * only_facebook inserted after div. Every String is stored as given, so null arguments stay
     * null.
     */
    public Configs(String versionname, int nbr_click, int div, int only_facebook, String interTop, String interMiddle, String interMin, String nativeTop, String nativeMiddle, String nativeMin) {
        this.versionname = versionname;
        this.nbr_click = nbr_click;
        this.div = div;
        this.only_facebook = only_facebook;
        this.interTop = interTop;
        this.interMiddle = interMiddle;
        this.interMin = interMin;
        this.nativeTop = nativeTop;
        this.nativeMiddle = nativeMiddle;
        this.nativeMin = nativeMin;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public int getNbr_click() {
        return nbr_click;
    }

    public void setNbr_click(int nbr_click) {
        this.nbr_click = nbr_click;
    }

    public int getDiv() {
        return div;
    }

    public void setDiv(int div) {
        this.div = div;
    }

    public String getInterTop() {
        return interTop;
    }

    public void setInterTop(String interTop) {
        this.interTop = interTop;
    }

    public String getInterMiddle() {
        return interMiddle;
    }

    public void setInterMiddle(String interMiddle) {
        this.interMiddle = interMiddle;
    }

    public String getInterMin() {
        return interMin;
    }

    public void setInterMin(String interMin) {
        this.interMin = interMin;
    }

    public String getNativeTop() {
        return nativeTop;
    }

    public void setNativeTop(String nativeTop) {
        this.nativeTop = nativeTop;
    }

    public String getNativeMiddle() {
        return nativeMiddle;
    }

    public void setNativeMiddle(String nativeMiddle) {
        this.nativeMiddle = nativeMiddle;
    }

    public String getNativeMin() {
        return nativeMin;
    }

    public void setNativeMin(String nativeMin) {
        this.nativeMin = nativeMin;
    }

    /**
     * Returns 0 for objects built with the nine-argument or empty constructor, unless the setter
     * was called.
     */
    public int getOnly_facebook() {
        return only_facebook;
    }

    public void setOnly_facebook(int only_facebook) {
        this.only_facebook = only_facebook;
    }
}
