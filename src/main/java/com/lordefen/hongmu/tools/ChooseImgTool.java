/*
 * Builds a fresh GalleryFinal configuration on every call, then opens either the multi-select
 * gallery or the camera and hands the results to the caller's callback. The picker theme comes
 * from the current app theme keyword, and the selection limit and the choice of picker come from
 * the arguments.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.common.Constant;
import com.lordefen.hongmu.listener.UILImageLoader;
import com.lordefen.hongmu.listener.UILPauseOnScrollListener;

public class ChooseImgTool {
    public static void configGall(Context context, int requestCode, int maxSize, GalleryFinal.OnHanlderResultCallback callback) {
        ThemeConfig theme = ThemeConfig.DEFAULT;
        // Only the theme whose keyword matches the guoshi_keyword string resource gets the green
        // picker theme; every other keyword keeps the default.
        if (Lordefen.getLordefenTheme().getThemeKeyWord().equals(context.getResources().getString(R.string.guoshi_keyword))) {
            theme = ThemeConfig.GREEN;
        }
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setMutiSelectMaxSize(maxSize)
                .setEnableRotate(true)
                .build();
        CoreConfig galleryConfig = new CoreConfig.Builder(context, new UILImageLoader(), theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(new UILPauseOnScrollListener(false, true))
                .setNoAnimcation(true)
                .build();
        // The configuration is installed before either picker opens, so each call starts with the
        // theme and limits chosen above.
        GalleryFinal.init(galleryConfig);
        PushImageUtils.initImageLoader(context);
        // 0: 从相册多选, 1: 拍照
        switch (requestCode) {
            case 0:
                GalleryFinal.openGalleryMuti(Constant.REQUEST_CODE_GALLERY, functionConfig, callback);
                break;
            case 1:
                GalleryFinal.openCamera(Constant.REQUEST_CODE_CAMERA, callback);
                break;
        }
    }
}
