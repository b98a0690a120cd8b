/*
 * Holds the server address and the paths that the screens append to it. The paths have no leading
 * slash because BASE_URL ends in one, so plain concatenation gives a full address. BASE_URL is a
 * mutable static, so reassigning it redirects every request built after that point.
 */
package com.allelix.constant;

/**
 * Paths of the school's web API, all relative to BASE_URL.
 */
public class ConstantUrl {
	/** Where the web API is reached: the stub server on this machine (stubs/). */
	public static String BASE_URL = "http://127.0.0.1:8686/";

	public static final String FIND_USER = "user/find";
	public static final String CHANGE_INFO = "user/change";
	public static final String UPLOAD_PIC = "user/upload";

	public static final String GETSCHOOLINFO = "school/info";
	/**
	 * The images/ entries end in a slash, so a file name appended directly gives a path inside
	 * that folder.
	 */
	public static final String SCHOOL_IMAGE_URL = "images/school/";

	public static final String GETHOMEPAGE = "sience/home";
	public static final String SIENCE_IMAGE_URL = "images/sience/";
	public static final String GETSIENCEINTRO = "sience/intro";
	public static final String GETMAJORSLIST = "sience/majors";
	public static final String GETTEACHERLIST = "sience/teachers";
	public static final String GETNEWSLIST = "sience/news";
	public static final String GETNOTICELIST = "sience/notices";
	public static final String GETQUESTIONLIST = "sience/questions";
	public static final String GETACTIVITYLIST = "sience/activities";
	public static final String SIGNACTIVITY = "sience/sign";

	public static final String GETHELPLIST = "help/list";
	public static final String GETCOMMONLIST = "help/comments";
	public static final String SENDCOMMON = "help/comment";

	/**
	 * These two name .html pages under web/ rather than the data endpoints listed above.
	 */
	public static final String WEB_EDU = "web/edu.html";
	public static final String WEB_MONEY = "web/money.html";
}
