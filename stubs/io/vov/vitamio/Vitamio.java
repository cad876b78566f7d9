// Stand-in for the Vitamio player library (io.vov.vitamio, not served by any registry): this
// stand-in plays through the platform's MediaPlayer, which needs no native decoders to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** Always ready: the platform player needs no set-up. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
