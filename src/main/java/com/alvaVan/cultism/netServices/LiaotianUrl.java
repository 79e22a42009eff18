/*
 * String constants: a base address ending in a slash, plus relative message paths, two of which
 * DataService uses as request paths.
 */
package com.alvaVan.cultism.netServices;

public class LiaotianUrl {

    //网络请求相关
    public static final String domain = "https://admin.culture-app.example/sapi/";
    public static final String getHistoryMsg = "v1/cultism/historyMessages";//获取历史消息
    public static final String sendMsg = "v1/cultism/sendMessage";//文化群体留言接口
    public static final String getMsg = "v1/cultism/messages";//客商连接断点消息接口
}
