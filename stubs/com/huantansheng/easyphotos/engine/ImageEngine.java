// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos, not served by any registry):
// the image loader an album is given (the app's engine/GlideEngine implements it). The stand-in
// hands picking to the system gallery, which draws its own thumbnails.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
