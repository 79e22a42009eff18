/*
 * Holds the base host and the relative paths of the culture, user and convenience-service
 * endpoints as compile-time String constants, so DataService can pass them straight into Retrofit
 * annotations. Each path begins with the API version prefix and resolves against a base URL ending
 * in a slash. A leading slash added to a path would make it resolve from the host root instead.
 * Segments in braces such as {page} or {token} stay literal here and are filled by Retrofit from
 * the @Path argument of the same name. For example, artActivities with page 2 requests
 * sapi/v1/culture/activities/2.
 */
package com.alvaVan.cultism.netServices;

public class NetUrl {

    //网络请求相关
    public static final String domain="https://admin.culture-app.example/";
    /**
     * Each path below writes this prefix out in full; it is not concatenated into them.
     */
    public static final String middleFix = "sapi/v1/";
    public static final String regDomain="https://admin.culture-app.example/";


    //18.	获取首页景点信息
    public static final String attractions="sapi/v1/attraction/attractions/";


    //1.	登入
    public static final String login="sapi/v1/user/app/login";
    //2.	获取验证码
    public static final String getSmsCode="sapi/v1/user/app/smsCode";
    //3.	注册
    public static final String register="sapi/v1/user/app/register";
    //4.	留言
    public static final String doComment="sapi/v1/user/app/leaveMessage";
    //5.	留言列表接口
    public static final String commentList="sapi/v1/user/app/userMessageList/{page}/{token}";
    //6.	活动报名
    public static final String signUp="sapi/v1/culture/activity/enroll";
    //7.	投诉建议
    public static final String complain="sapi/v1/user/app/complain";
    //8.	活动列表
    public static final String artActivities="sapi/v1/culture/activities/{page}";
    //我的活动列表
    public static final String myActList="sapi/v1/culture/myActs/{page}/{token}";
    //9.	活动详情
    public static final String actDetail="sapi/v1/culture/activity/{actId}";
    //10.	便民服务信息分页
    public static final String pubService="sapi/v1/convenience/facilities/{type}/{page}";
    //11.	二级便民服务信息分页
    public static final String pubChildService="sapi/v1/convenience/facilities/pubType/{typeId}";
    //12.	获取便民服务详情
    public static final String pubDetail="sapi/v1/convenience/facility/{id}";
    //13.	便民服务信息搜索
    public static final String searchPub="sapi/v1/convenience/facility/like/{page}";
    //14.	三级便民服务信息分页
    public static final String pubExpandService="sapi/v1/convenience/facilities/{type}/{page}";
    //15.	直播留言
    public static final String doCommentLive="sapi/v1//culture/telecast/discussion";
    //16.	直播中的视频列表
    public static final String liveList="sapi/v1/culture/telecastList/{type}/{page}";
    //17.	往期直播 回放视频
    public static final String playbackList="sapi/v1/culture/playbackList/{page}";
    //18.	视频列表
    public static final String videoList="sapi/v1/culture/videoList/{page}";
    //19.	新闻资讯
    public static final String newsList="sapi/v1/culture/informationList/{page}";
    //20.	直播跑马灯信息
    public static final String marqueeMsg="sapi/v1/culture/cast/information";
    //21.	直播留言（弹幕）分页
    public static final String liveCommentList="sapi/v1/culture/telecast/discussionList/{castId}/{lastId}";
    //服务器图片上传
    public static final String uploadImg="sapi/v1/cultism/uploadFile";
    //1.	遗产列表
    public static final String legacy="sapi/v1/heritage/heritages";
    //2.	遗产详情
    public static final String legacyDetail="sapi/v1/heritage/{id}";

}
