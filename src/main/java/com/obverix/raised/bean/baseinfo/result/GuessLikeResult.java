/*
 * Response wrapper that adds a list of GuessLike entries to what Result carries; the list is null
 * until setData is called and is stored as given.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.GuessLike;

import java.io.Serializable;
import java.util.List;

public class GuessLikeResult extends Result implements Serializable {

	private static final long serialVersionUID = 3837231905383347977L;

	private List<GuessLike> data;

	public List<GuessLike> getData() {
		return data;
	}

	public void setData(List<GuessLike> data) {
		this.data = data;
	}

}
