package com.garlaria.knowtheschool_p.crash;

import android.os.Environment;

/**
 * 应用程序的相关配置类
 *
 */
public class AppConfig {

	// 设置log的目录名
	public static final  String DBDirectoryNameL = "clog";
	// sd存储路径
	public static final String BasePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	// 存放log的根目录目录
	public static final String RootFileL = BasePath
			+ "/" + DBDirectoryNameL + "/";

}
