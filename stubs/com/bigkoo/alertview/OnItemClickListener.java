// Stand-in for the Bigkoo AlertView library (com.bigkoo:alertview, not served by any registry):
// the button callback. o is the AlertView itself; position is -1 for the cancel button, and the
// destructive buttons and then the other buttons count from 0.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
