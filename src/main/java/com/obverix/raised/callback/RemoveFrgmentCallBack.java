/*
 * One-method callback through which a caller hands over the Fragment it wants its implementer to
 * remove.
 */
package com.obverix.raised.callback;

import android.support.v4.app.Fragment;

public interface RemoveFrgmentCallBack {
    /**
     * 回调需要实现接口的方法
     * @param fragment 移除的fragment
     */
    void removeFragment(Fragment fragment);
}
