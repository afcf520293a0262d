/*
 * Response for personal requirements: Result's status and message plus a data list of
 * RequirementModel entries.
 */
package com.obverix.raised.bean.baseinfo.result;

import com.obverix.raised.bean.baseinfo.RequirementModel;

import java.io.Serializable;
import java.util.List;

public class RequirementResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RequirementModel> data;

	public List<RequirementModel> getData() {
		return data;
	}
}
