/*
 * Sets up process-wide objects at app start. appContext and imageLoader are assigned and OkGo is
 * initialized before initApplication runs, so subclass setup can already use them.
 */
package cn.melvirio.aframework.app;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

import zm.imageloader.ImageLoader;

/**
 * 框架的 Application: 保存全局 Context, 创建图片加载器, 初始化网络请求, 再交给子类 initApplication()
 */
public abstract class AfApplication extends Application {

    public static Context appContext;
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        imageLoader = new ImageLoader();
        OkGo.getInstance().init(this);
        initApplication();
    }

    /**
     * 子类在这里做自己的初始化, 只调用一次
     */
    public abstract void initApplication();
}
