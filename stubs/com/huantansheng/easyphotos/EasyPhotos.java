// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos, not served by any registry):
// builders that start EasyPhotosActivity, which hands on to the system camera or gallery and returns
// the pictures as Photo objects under "keyOfEasyPhotosResult".
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    public static final String RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal";

    /** Takes one picture with the system camera. */
    public static Builder createCamera(Activity activity) {
        return new Builder(activity, true);
    }

    /** Picks pictures with the system gallery (it offers no camera entry: showCamera is not used). */
    public static Builder createAlbum(Activity activity, boolean showCamera, ImageEngine imageEngine) {
        Setting.imageEngine = imageEngine;
        return new Builder(activity, false);
    }

    public static class Builder {
        private final Activity activity;
        private final boolean camera;

        Builder(Activity activity, boolean camera) {
            this.activity = activity;
            this.camera = camera;
        }

        /** Authority of the app's FileProvider, which hands the camera its output file. */
        public Builder setFileProviderAuthority(String authority) {
            Setting.fileProviderAuthority = authority;
            return this;
        }

        /** Most pictures to return. */
        public Builder setCount(int count) {
            Setting.count = count;
            return this;
        }

        /**
         * The flag is only stored in Setting and this stub's activity never reads it, whereas in
         * EasyPhotos it shows or hides the album's puzzle entry.
         */
        public Builder setPuzzleMenu(boolean show) {
            Setting.showPuzzleMenu = show;
            return this;
        }

        /**
         * Also only stored here: no activity in this stub reads Setting.showCleanMenu, while the
         * library uses it for a menu of its album screen.
         */
        public Builder setCleanMenu(boolean show) {
            Setting.showCleanMenu = show;
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, EasyPhotosActivity.class);
            intent.putExtra(EasyPhotosActivity.CAMERA, camera);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
