/*
 * Per-key state for one tile ad, kept in AdTileImage's static map.
 */
package com.belnovio.dataplugin.stat;

class AdTileItem {
    public String mSlotId = "";
    public int mMode = 0;
    public String mAdImageUrl = "";
    public String mAdTitle = "";
    public boolean mDataReady = false;
}
