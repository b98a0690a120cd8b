package com.allelix.constant;

/**
 * Keys shared by the screens: request parameters, JSON fields and intent extras.
 */
public class ConstantString {
	public static final String USER_NAME = "username";
	public static final String USER_ID = "user_id";
	public static final String USER_EMAIL = "email";
	public static final String USER_MM = "mm";
	public static final String USER_PHONE = "phone";
	public static final String USER_QQ = "qq";

	public static final String STATE = "state";
	public static final String MSG = "msg";
	public static final String LIST = "list";
	public static final String PAGE = "page";

	public static final String WHICH_MODEL = "which_model";
	public static final String CHANNEL_ID = "channel_id";
	public static final String ORZ_ID = "orz_id";
	public static final String SCHOOL_INFO = "school_info";
	public static final String LOGIN_STATE = "login_state";

	/** Chat contacts and blacklist of the signed-in user, filled at login. */
	public static String[] USER_CONTRACT_LIST;
	public static String[] USER_BLACK_LIST;
}
