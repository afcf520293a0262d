package com.obverix.raised.util.preferences;

/**
 * Reads the LoginInfo preferences. Each key is spelled exactly like its method name, so renaming a
 * method changes the stored key and leaves the old values unread.
 */
public final class LoginInfo_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {
  

  public LoginInfo_(android.content.Context context) {
    // The file name and MODE_PRIVATE must stay the same, or values that are already stored are no
    // longer found.
    super(context.getSharedPreferences("LoginInfo", android.content.Context.MODE_PRIVATE));
  }

  public LoginInfo_.LoginInfoEditor_ edit() {
    return new LoginInfo_.LoginInfoEditor_(getSharedPreferences());
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField id() {
    // A missing string key reads as an empty string, never null.
    return stringField("id", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField name() {
    return stringField("name", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField phone() {
    return stringField("phone", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField token() {
    return stringField("token", "");
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField tokenSecret() {
    return stringField("tokenSecret", "");
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField is_login() {
    // A missing flag reads as false, so a fresh install starts logged out.
    return booleanField("is_login", false);
  }

  public org.androidannotations.api.sharedpreferences.BooleanPrefField is_user() {
    return booleanField("is_user", false);
  }

  /**
   * Chains setters for the same keys. Nothing is written until the chain is applied.
   */
  public static final class LoginInfoEditor_ extends org.androidannotations.api.sharedpreferences.EditorHelper<LoginInfo_.LoginInfoEditor_> {

    LoginInfoEditor_(android.content.SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LoginInfo_.LoginInfoEditor_> id() {
      return stringField("id");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LoginInfo_.LoginInfoEditor_> name() {
      return stringField("name");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LoginInfo_.LoginInfoEditor_> phone() {
      return stringField("phone");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LoginInfo_.LoginInfoEditor_> token() {
      return stringField("token");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<LoginInfo_.LoginInfoEditor_> tokenSecret() {
      return stringField("tokenSecret");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<LoginInfo_.LoginInfoEditor_> is_login() {
      return booleanField("is_login");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<LoginInfo_.LoginInfoEditor_> is_user() {
      return booleanField("is_user");
    }

  }

}
