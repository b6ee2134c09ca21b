/*
 * Empty activity for the about-us page; both setup hooks do nothing.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.os.Bundle;

import cn.melvirio.xmm.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }
}
