/*
 * Shared constants: the SD card download folder, the server endpoint and image base addresses, the
 * preference keys for saved login data, and a page size of 15 rows.
 */
package com.ixvitra.zdshsh.common;

public class Constant {

	/**
	 * 本地下载SD卡目录
	 */
	public static final String SD_DOWNLOAD_PATH = "zdsh/download";
	
	public static final String URL = "http://www.merchant.example/mobile.do";
	public static final String URL_IMAGE = "http://www.merchant.example/";
	public static final String _url = "http://www.merchant.example/";
	
	
	/**
	 * 登录信息
	 */
	public static final String USER_LOGIN = "login";
	public static final String USER_NAME = "username";
	public static final String USER_PASSWORD = "password";
	public static final String USER_TYPE = "login_type";
	
	
	/**
	 * 每页显示的行数
	 */
	public static final int rowCountPerPage = 15;
}
