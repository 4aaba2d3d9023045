package com.lordefen.hongmu.tools;

import android.content.Context;

import cn.finalteam.galleryfinal.b_2;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.d_2;
import cn.finalteam.galleryfinal.i_2;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.listener.UILImageLoader;
import com.lordefen.hongmu.listener.UILPauseOnScrollListener;

public class ChooseImgTool {
    public static void configGall(Context context, int requestCode, int maxSize, d_2.a_2 callback) {
        i_2 theme = i_2.g;
        if (Lordefen.getLordefenTheme().getThemeKeyWord().equals(context.getResources().getString(R.string.guoshi_keyword))) {
            theme = i_2.e;
        }
        c_2 functionConfig = new c_2.a_2()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setMutiSelectMaxSize(maxSize)
                .setEnableRotate(true)
                .build();
        b_2 galleryConfig = new b_2.a_2(context, new UILImageLoader(), theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(new UILPauseOnScrollListener(false, true))
                .setNoAnimcation(true)
                .build();
        d_2.init(galleryConfig);
        PushImageUtils.initImageLoader(context);
        // 0: 从相册多选, 1: 拍照
        switch (requestCode) {
            case 0:
                d_2.openGalleryMuti(1001, functionConfig, callback);
                break;
            case 1:
                d_2.openCamera(1000, callback);
                break;
        }
    }
}
