// Stand-in for the WheelSurfView lottery wheel library (com.cretin.www.wheelsruflibrary, not served
// by any registry): the wheel's callbacks.
package com.cretin.www.wheelsruflibrary.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {

    /** Every animation frame while the wheel turns. */
    void rotating(ValueAnimator valueAnimator);

    /** The centre button was tapped; the listener decides whether to call startRotate. */
    void rotateBefore(ImageView goImg);

    /** The wheel stopped with segment position (1 = first) under the pointer; des is its text. */
    void rotateEnd(int position, String des);
}
