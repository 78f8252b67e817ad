/*
 * Keeps a name-to-Activity registry inside one lazily created instance, so any screen can be
 * finished by name or all screens closed before the process ends.
 */
package com.util.Page;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedHashMap;

/**
 * 统一管理Activity
 *
 */
public class PageViews extends Application {

	private static PageViews instance; // 唯一实例
	private LinkedHashMap<String, Activity> pageviews = new LinkedHashMap<String, Activity>(); // 用于存放Activity名字和Activity

	private PageViews() {
	}

	// 单例模式中获取唯一的PageViews实例
	public static PageViews getInstance() {
		if (null == instance) {
			instance = new PageViews();
		}
		return instance;
	}

	// 添加页面
	public void addActivity(String viewsName, Activity activity) {
		// Reusing a name replaces the earlier Activity without finishing it, and it is then no
		// longer tracked.
		pageviews.put(viewsName, activity);
	}

	// 关闭页面
	public void exit(String viewsName) {
		Activity activity = pageviews.get(viewsName);
		if (null != activity) {
			activity.finish();
			pageviews.remove(viewsName);
		}
	}

	// 关闭应用
	public void exit() {
		// Finishes the registered activities in insertion order, without removing the entries,
		// then ends the process with status 0.
		for (String key : pageviews.keySet()) {
			pageviews.get(key).finish();
		}
		System.exit(0);
	}
}
