package com.obverix.raised.callback;

import android.support.v4.app.Fragment;

public interface AddFrgmentCallBack {
    /**
     * 回调需要实现接口的方法
     * @param toFragment 添加的目标fragment
     * @param id   添加的id
     */
    void addFragment(Fragment toFragment, int id);
}
