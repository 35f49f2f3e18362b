// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: how the picker's screens load pictures.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Load a full picture (or a video's first frame) into imageView, scaled down to at most resizeX x resizeY.
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
