/*
 * Declares an empty class with no members.
 */
package com.obverix.raised.util.http;

public class OAuthUtil {

}
