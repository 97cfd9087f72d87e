/*
 * Application startup: runs the base framework setup first, then switches framework debug mode off
 * and initialises the push SDK with its debug logging disabled.
 */
package ks.cos.app;

import cn.jpush.android.api.JPushInterface;

import com.rallerel.frame.app.BaseApplication;

import org.xutils.DbManager;

/**
 * @Description: 应用程序
 */
public class MCApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		setDebug(false);
		
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	@Override
	protected void dbUpgrade(DbManager db, int oldVersion, int newVersion) {

	}
}
