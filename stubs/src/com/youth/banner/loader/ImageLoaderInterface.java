// Stand-in for Banner 1.4.10 (com.youth.banner.loader.ImageLoaderInterface), the 2017-09 release form with the
// one-argument createImageView(Context).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    /** 把 path (列表里的一项) 显示到 createImageView 建的 View 上 */
    void displayImage(Context context, Object path, T imageView);

    /** 每一页的 View; 返回 null 时 Banner 用一个 ImageView */
    T createImageView(Context context);
}
