// Stand-in for Banner 1.4.10 (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position 从 0 开始, 对应 setImages 的列表 */
    void OnBannerClick(int position);
}
