/*
 * Builds the full HTTP endpoint URLs of the server API as string constants, each a fixed path
 * appended to a base URL. The base is AppConfig.serverUrl when set, otherwise a built-in fallback
 * address. Because the constants are static final, they are computed once, in textual order, when
 * the class is first initialized, and the base URL is read only at that moment.
 */
package com.ralreno.ymgame.api;

import com.ralreno.ymgame.model.AppConfig;
import com.ralreno.ymgame.util.AppUtils;

public class ApiUrls {

    /**
     * Reads AppConfig.serverUrl on every call, so unlike the constants below it reflects later
     * changes; the literal is used whenever AppUtils.isEmpty treats the configured value as empty.
     */
    public static String getBaseUrl() {
        return AppUtils.isEmpty(AppConfig.serverUrl) ?
                "http://203.0.113.10" : AppConfig.serverUrl;
    }

    /**
     * Each constant is fixed at class initialization, so AppConfig.serverUrl must be set before
     * anything first touches ApiUrls, or every endpoint keeps the fallback host.
     */
    public static final String homePage = getBaseUrl() + "/homePage/get.do";  //首页接口
    public static final String homePageUserDetail = getBaseUrl() + "/homePage/getUserDetail.do"; //首页单个用户详情
    public static final String updateSingle = getBaseUrl() + "/user/updateSingle.do";  //更新一个字段
    public static final String account = getBaseUrl() + "/user/account.do"; //账户信息
    public static final String videoGet = getBaseUrl() + "/video/get.do"; //视频详情

    public static final String rankingHot = getBaseUrl() + "/ranking/hot.do";  //热度排行
    public static final String rankingNearby = getBaseUrl() + "/ranking/nearby.do";  //附近排行
    public static final String rankingCharm = getBaseUrl() + "/ranking/charm.do"; //魅力排行
    public static final String rankingRegal = getBaseUrl() + "/ranking/regal.do";//土豪排行
    public static final String rankingSquare = getBaseUrl() + "/ranking/square.do";//广场接口
    public static final String rankingSearch = getBaseUrl() + "/ranking/search.do"; //搜索接口

    public static final String uploadHeadPic = getBaseUrl() + "/user/uploadHeadPic.do"; //上传头像
    public static final String photoList = getBaseUrl() + "/photo/list.do";  //照片列表
    public static final String photoAdd = getBaseUrl() + "/photo/add.do";  //添加照片
    public static final String photoDelete = getBaseUrl() + "/photo/delete.do";  //删除照片

    public static final String register = getBaseUrl() + "/user/register.do"; //注册
    public static final String login = getBaseUrl() + "/user/login.do";  //登录
    public static final String logout = getBaseUrl() + "/user/logout.do"; //退出
    public static final String updatePwd = getBaseUrl() + "/user/updatePwd.do";  //修改密码

    public static final String messageToken = getBaseUrl() + "/message/getToken.do";  //消息token

    public static final String signScore = getBaseUrl() + "/sign/getSignScore.do"; //获取签到配置
    public static final String signCheckDevice = getBaseUrl() + "/sign/isSignByCheckDeviceId.do"; //查看是否签到了
    public static final String signAdd = getBaseUrl() + "/sign/add.do";  //签到

    public static final String sayHi = getBaseUrl() + "/sayHi/send.do";  //打招呼

    /**
     * Unlike the others this is a String.format template, where %d needs an integral uid and %s
     * the channel id; for example uid 42 and channel abc give ...?type=1&uid=42&channelId=abc.
     */
    public static final String payRecords = getBaseUrl() + "/pay/list.do?type=1&uid=%d&channelId=%s";
    /**
     * Same template as payRecords except type=2.
     */
    public static final String payRecordsVip = getBaseUrl() + "/pay/list.do?type=2&uid=%d&channelId=%s";

    public static final String commentList = getBaseUrl() + "/comment/list.do";  //评论列表
    public static final String commentAdd = getBaseUrl() + "/comment/add.do";  //添加评论

    public static final String visitList = getBaseUrl() + "/visit/list.do";  //谁看过我

    public static final String sysParamList = getBaseUrl() + "/sysParam/listAll.do";  //获取系统配置

    public static final String imReceiveMsg = getBaseUrl() + "/im/receiveMsg.do";  //接收到IM的消息

    public static final String visitCount = getBaseUrl() + "/visit/count.do";  //谁看过我统计

    public static final String onlineParamList = getBaseUrl() + "/onlineparam/list.do";  //获取在线参数



}
