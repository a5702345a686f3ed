/*
 * Holds ad switches and two int-array settings that Gson fills from JSON keys named like the
 * fields. Keys absent from the JSON keep the defaults assigned here, since Gson starts from the
 * no-argument constructor. Each field is public and also has a plain getter and setter.
 */
package com.elvalia.adlib.model;

import com.elvalia.adlib.AdUtil;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    @SerializedName("interNew")
    public boolean interNew = true;

    @SerializedName("interWf")
    public int[] interWf = AdUtil.interWfDefaults;

    @SerializedName("nativeNew")
    public boolean nativeNew = false;

    @SerializedName("nativeWf")
    public int[] nativeWf = AdUtil.nativeWfDefaults;

    @SerializedName("appOpenAdEnabled")
    public boolean appOpenAdEnabled = true;

    public int[] getInterWf() {
        return interWf;
    }

    public int[] getNativeWf() {
        return nativeWf;
    }

    public boolean isAppOpenAdEnabled() {
        return appOpenAdEnabled;
    }

    public boolean isInterNew() {
        return interNew;
    }

    public boolean isNativeNew() {
        return nativeNew;
    }

    public void setAppOpenAdEnabled(boolean appOpenAdEnabled) {
        this.appOpenAdEnabled = appOpenAdEnabled;
    }

    public void setInterNew(boolean interNew) {
        this.interNew = interNew;
    }

    public void setInterWf(int[] interWf) {
        this.interWf = interWf;
    }

    public void setNativeNew(boolean nativeNew) {
        this.nativeNew = nativeNew;
    }

    public void setNativeWf(int[] nativeWf) {
        this.nativeWf = nativeWf;
    }

}
