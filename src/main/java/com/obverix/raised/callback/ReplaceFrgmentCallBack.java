package com.obverix.raised.callback;

public interface ReplaceFrgmentCallBack {
    /**
     * 回调需要实现接口的方法
     * @param fromFragment 从哪个fragment跳转
     */
    void replaceFragment(int fromFragment);
}
