/*
 * Keeps login flags and activity names in one preferences store named by Login, through a
 * SharedPreferencesManager built fresh over the application instance on every call. Each setter
 * writes one key and its getter reads the same key back with a default. Reads before any write, or
 * after clean, return those defaults: 0 for state, null for the activity names, true for Normal
 * and 1 for Abnormal. clean wipes every key in the Login store, while initChangeUserInfo wipes a
 * separate store.
 */
package cn.dalnevel.xiaomi.android_mi_family.login;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;

public class LoginFactory {

	/**
	 * Store name used by every method here except initChangeUserInfo; it is public and not final,
	 * so reassigning it sends all later reads and writes to a different store.
	 */
	public static String Login = "Login_State";

	public static void saveLoginState(int isLoginState) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("state", isLoginState);
	}

	public static int getLoginState() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		return sp.getValue("state", 0);
	}

	/**
	 * Written under the key "USER_ID", so clean erases it together with the login state.
	 */
	public static void saveLastUserId(String userId) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("USER_ID", userId);
	}

	public static void saveFromActivity(String fromActivity) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("fromActivity", fromActivity);
	}

	public static String getFromActivity() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		return sp.getValue("fromActivity", null);
	}

	public static void saveToActivity(String toActivity) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("toActivity", toActivity);
	}

	public static String getToActivity() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		return sp.getValue("toActivity", null);
	}

	public static void saveNextActivity(String nextActivity) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("nextActivity", nextActivity);
	}

	public static String getNextActivity() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		return sp.getValue("nextActivity", null);
	}

	public static void saveIsNormal(boolean Yes) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("Normal", Yes);
	}

	/**
	 * Defaults to true, so a fresh or cleared store reports the normal case.
	 */
	public static boolean getIsNormal() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		return sp.getValue("Normal", true);
	}
	
	
	public static void saveAbnormalState(int state) {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.setValue("Abnormal", state);
	}

	public static int getAbnormalState() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		// Defaults to 1 rather than 0 when nothing has been saved or after clean.
		return sp.getValue("Abnormal", 1);
	}


	public static void clean() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), Login);
		sp.clear();
	}

	/**
	 * Clears only the "change_user_info" store and leaves the Login store untouched, so call clean
	 * as well to reset both.
	 */
	public static void initChangeUserInfo() {
		SharedPreferencesManager sp = new SharedPreferencesManager(
				AppAplication.getSelf(), "change_user_info");
		sp.clear();
	}

}
