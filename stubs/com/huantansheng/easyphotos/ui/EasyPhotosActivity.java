// Stand-in for the EasyPhotos library (com.huantansheng:easyphotos, not served by any registry):
// an invisible activity that starts the system camera (output file in cacheDir/easyphotos, shared
// through the given FileProvider) or gallery, copies picked pictures into cacheDir/easyphotos so each
// Photo has a file path, and returns them. Needs a manifest entry with a translucent theme.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {

    public static final String CAMERA = "easyPhotosCamera";
    private static final int REQUEST = 1;
    private File cameraFile;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("file");
            cameraUri = savedInstanceState.getParcelable("uri");
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            cameraFile = newFile(".jpg");
            cameraUri = FileProvider.getUriForFile(this, Setting.fileProviderAuthority, cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // This only asks the gallery to allow several picks, so unlike the EasyPhotos album
            // nothing stops the user choosing more than Setting.count here.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, Setting.count > 1);
        }
        try {
            startActivityForResult(intent, REQUEST);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", cameraFile);
        outState.putParcelable("uri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (cameraFile != null) {
                photos.add(new Photo(cameraFile.getName(), cameraUri, cameraFile.getAbsolutePath()));
            } else if (data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Pictures beyond Setting.count are dropped without notice: five picked with count
                // 3 return only the first three, where the library's album does not let the extra
                // ones be selected.
                for (int i = 0; i < uris.size() && i < Setting.count; i++) {
                    File file = copy(uris.get(i));
                    if (file != null) {
                        photos.add(new Photo(file.getName(), uris.get(i), file.getAbsolutePath()));
                    }
                }
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
            // Always false in this stub, which offers no original-picture option; the library
            // reports here whether the user chose to keep originals.
            result.putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File newFile(String extension) {
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + dir.list().length + extension);
    }

    private File copy(Uri uri) {
        File file = newFile(".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }
}
