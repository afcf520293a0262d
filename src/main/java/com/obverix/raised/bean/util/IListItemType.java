/*
 * Entries report through getListItemType whether they are an ITEM (0) or a SECTION (1).
 */
package com.obverix.raised.bean.util;

public interface IListItemType {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public int getListItemType();

}
