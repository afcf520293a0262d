/*
 * Declares the stored login fields for AndroidAnnotations, which generates a SharedPreferences
 * wrapper; UNIQUE scope gives one preferences file for the whole app.
 */
package com.obverix.raised.util.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;


@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface LoginInfo {
	public String id();

	public String name();

	public String phone();

	public String token();

	public String tokenSecret();

	@DefaultBoolean(false)
	public boolean is_login();

	@DefaultBoolean(false)
	public boolean is_user();

}
