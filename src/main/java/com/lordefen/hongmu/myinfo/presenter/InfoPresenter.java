package com.lordefen.hongmu.myinfo.presenter;

/**
 * Personal-centre requests; each result reaches IinfoView as a code plus the reply.
 */
public interface InfoPresenter {
    /**
     * 获取未读消息数
     */
    void getJPushNum();

    /**
     * 获取个人中心的列表
     */
    void getInfoList();

    /**
     * 获取系统消息分类
     */
    void getSysList();

    /**
     * 获取关于我们等基础设置
     */
    void getBaseList();

    /**
     * 获取环信账号信息
     */
    void getHxInfo();
}
