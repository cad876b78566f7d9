/*
 * Base activity that lets the user take one photo or pick several from the album through
 * EasyPhotos, then hands the chosen photos to a registered callback. takeCameraOnLy and
 * takeMulAlbumOnly start the picker with the same request code. onActivityResult reads the
 * returned photos into selectedPhotoList, and sendImgBack forwards a copy to InterfaceTakePic. A
 * subclass must register the callback with setInterfaceTakePic before the result arrives, or the
 * photos are not delivered. isFileExist checks a path with java.io.File below Android Q and
 * through the content resolver from Q on.
 */
package com.mitatro.toutiao.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.mitatro.toutiao.engine.GlideEngine;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.ToastUtil;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//选择图片基础activity
public abstract class BasePicFragmentActivity extends BaseFragmentActivity {
    private ArrayList<Photo> selectedPhotoList = new ArrayList<>();//最终选中的图片集合(原图)
    private static final int Normal_RequestCode=101;//普通图片选择模式
    /**
     * Authority given to the camera so the captured file can be shared through a FileProvider
     * registered under this name.
     */
    private static final String File_Provider="com.mitatro.toutiao.takepic.fileprovider";
    private InterfaceTakePic interfaceTakePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEnvironment();
    }

    private void initEnvironment() {

    }

    /**
     * 不要拼图
     */
    private void noPuzzMenu() {
        // Setting holds static picker options, so clearing them and switching these menus off also
        // affects any picker opened afterwards.
        Setting.clear();
        Setting.showPuzzleMenu = false;//不要拼图
        Setting.showCleanMenu = false;//不要清除按钮
        Setting.showOriginalMenu = false;//不需要原图按钮
    }

    /**
     * 只拍照
     */
    public void takeCameraOnLy() {
        noPuzzMenu();
        EasyPhotos.createCamera(this)
                .setFileProviderAuthority(File_Provider)
                .start(Normal_RequestCode);
    }

    /**
     * 只从相册选择，不拍照
     * @param count 可选择的数量
     */
    public void takeMulAlbumOnly(int count) {
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .setCount(count)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(Normal_RequestCode);
    }

    /**
     * 选择图片后返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {// 返回成功
            if (requestCode == Normal_RequestCode) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResult");
                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);//选择原图
                // Clearing first makes each result replace the earlier selection rather than add
                // to it.
                selectedPhotoList.clear();
                selectedPhotoList.addAll(resultPhotos);
                sendImgBack();
            }
        } else if(resultCode==RESULT_CANCELED) {
            MLog.d("用户点击取消按钮");
        }
    }


    /**
     * Copies the selection into a new list, so the callback keeps its photos when the next result
     * clears selectedPhotoList. An empty selection only shows a toast and calls no callback.
     */
    private void sendImgBack() {
        ArrayList<Photo> photoList=new ArrayList<>();
        if(!CommonUtil.isTypeEmpty(selectedPhotoList)){
            for (int i = 0; i < selectedPhotoList.size(); i++) {
                photoList.add(selectedPhotoList.get(i));
            }
            if(CommonUtil.isTypeEmpty(photoList)){
                ToastUtil.showSimpleToast(mContext,"选择文件不可用");
                return;
            }
            if (interfaceTakePic != null){
                interfaceTakePic.getPicList(photoList);
            }

        }else {
            ToastUtil.showSimpleToast(mContext,"未选择文件");
        }
    }

    /**
     * 验证文件是否存在
     * @param filePath
     * @return
     */
    private boolean isFileExist(String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = new File(filePath);
            return file.exists();
        } else {
            return isAndroidQFileExists(this, filePath);
        }
    }

    /**
     * Treats the path as a content Uri and opens it read-only. A null descriptor or any exception,
     * including a path that does not parse as a content Uri, returns false. On success the
     * descriptor is closed before returning true.
     */
    public static boolean isAndroidQFileExists(Context context, String path) {
        ContentResolver cr = context.getContentResolver();
        try {
            Uri uri = Uri.parse(path);
            AssetFileDescriptor afd = cr.openAssetFileDescriptor(uri, "r");
            if (afd == null) {
                return false;
            }
            afd.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public void setInterfaceTakePic(InterfaceTakePic interfaceTakePic) {
        this.interfaceTakePic = interfaceTakePic;
    }

    /**
     * Receives the photos chosen in one picker session.
     */
    public interface InterfaceTakePic {
        void getPicList(List<Photo> photoList);

    }

}
