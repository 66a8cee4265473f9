/*
 * Holds the agent's process-wide configuration and user profile values as static fields, read and
 * written through paired static getters and setters that do no validation. All callers share the
 * same values, so a setter call changes what every later getter returns. Two fields are final
 * constants; the rest start as empty strings, 0 or -1 until set.
 */
package com.wbtech.ums.common;

public class UmsConstants {
	public static final String LOG_TAG = "UmsAgent";
	public static final String UMS_VERSION = "2.5";
	/**
	 * Public and non-final, unlike the two constants above, so any code can change it at runtime
	 * without a setter.
	 */
	public static boolean UMS_DEBUG = false;
	/**
	 * Stays an empty string until setUmsUploadUrl is called; the getter returns it as is, so
	 * callers see the empty default.
	 */
	private static String umsUploadUrl = "";
	private static String umsAppName = "";
	private static int runBackgoundFlag = 0;
	/**
	 * -1 is the starting value of gender and isPay and stays until their setters run; those
	 * setters accept any int.
	 */
	private static int gender = -1;
	private static String userId = "";
	private static String regTime = "";
	private static int isPay = -1;
	private static String appVersion = "";
	private static String channel = "";
	private static String release = "";

	public static int getRunBackgoundFlag() {
		return runBackgoundFlag;
	}

	/**
	 * Stores the argument as given, null included; every setter below follows the same pattern.
	 */
	public static void setRunBackgoundFlag(int runBackgoundFlag) {
		UmsConstants.runBackgoundFlag = runBackgoundFlag;
	}

	public static String getUmsUploadUrl() {
		return umsUploadUrl;
	}

	public static void setUmsUploadUrl(String umsUploadUrl) {
		UmsConstants.umsUploadUrl = umsUploadUrl;
	}

	public static String getUmsAppName() {
		return umsAppName;
	}

	public static void setUmsAppName(String umsAppName) {
		UmsConstants.umsAppName = umsAppName;
	}
    public static int getGender() {
        return gender;
    }

    public static void setGender(int gender) {
        UmsConstants.gender = gender;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        UmsConstants.userId = userId;
    }

    public static String getRegTime() {
        return regTime;
    }

    public static void setRegTime(String regTime) {
        UmsConstants.regTime = regTime;
    }

    public static int getIsPay() {
        return isPay;
    }

    public static void setIsPay(int isPay) {
        UmsConstants.isPay = isPay;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        UmsConstants.appVersion = appVersion;
    }

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		UmsConstants.channel = channel;
	}

	public static String getRelease() {
		return release;
	}

	public static void setRelease(String release) {
		UmsConstants.release = release;
	}

}
