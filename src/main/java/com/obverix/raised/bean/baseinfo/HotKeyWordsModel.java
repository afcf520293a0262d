/*
 * One hot search term; HotKeyWordsResult carries a list of them.
 */
package com.obverix.raised.bean.baseinfo;

import java.io.Serializable;

/**
 * 热门搜索词
 */
public class HotKeyWordsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String words;

	public String getWords() {
		return words;
	}
}
