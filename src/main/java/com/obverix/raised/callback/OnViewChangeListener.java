/*
 * One-method callback that receives an int position whenever a view change is reported.
 */
package com.obverix.raised.callback;

public interface OnViewChangeListener {

    /**
     * 监听界面发生变化
     */
    void OnViewChange(int position);

}
