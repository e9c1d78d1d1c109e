/* Stand-in for the JoyPlus splash ad SDK: it finds no ad (see NoAdPartner). */
package com.belnovio.android.adpartner;

import android.content.Context;

public class JoyPlusSplashAdPartner extends NoAdPartner {
    public JoyPlusSplashAdPartner(Context context) {
        super(context, "joyplus");
    }
}
