/*
 * Builds server endpoint strings from one base address plus path segments. ServerHost and
 * ServerPort come from the system properties keepcar.host and keepcar.port, with fixed defaults.
 * They are read once at class initialization, so a property must be set before this class is first
 * touched. Every URL below is a plain concatenation onto SERVERHOST. The ones ending in "?" are
 * meant to have a query string appended directly.
 */
package com.welnevio.yangchetang.global;

/**
 * 定义服务器的地址及端口
 * 定义通用的URL
 */

public class UrlConstant {

    /*服务器*/
    public static final String ServerHost = System.getProperty("keepcar.host", "http://203.0.113.1");//服务器ip
    public static final String ServerHost3 = "http://203.0.113.2";
    public static final String ServerHost2 = "http://192.168.2.14";
    public static final String ServerHost4 = "http://203.0.113.3";
    public static final String ServerPort = System.getProperty("keepcar.port", "61070");//服务器端口
    public static final String ServerPort2 = "8080";
    /**
     * Joins host, colon, port and the "/keepCar/" root. For example, host H and port P give
     * "H:P/keepCar/", which makes URL_LOGIN "H:P/keepCar/entry/login?".
     */
    public static final String SERVERHOST = ServerHost + ":" + ServerPort + "/keepCar/";

    /**
     * Both segments end in a slash, so joining them to SERVERHOST and an endpoint name needs no
     * extra separator.
     */
    public static final String SERVERENTRY = "entry/";
    public static final String SERVERFEATURE = "feature/";


    public static final String URL_ENTRYLIST = SERVERHOST + SERVERENTRY + "entryList?";                 //获取所有入口
    public static final String URL_SecurityCode = SERVERHOST+SERVERENTRY+"getCode?";                      //请求验证码
    /**
     * Unlike its neighbours, this sits directly under SERVERHOST without the entry/ segment.
     */
    public static final String URL_CheckSecurityCode = SERVERHOST + "verify?";         //验证手机号的验证码
    public static final String URL_Register = SERVERHOST + SERVERENTRY + "register?";        //注册（手机号+密码+验证码）
    public static final String URL_LOGIN = SERVERHOST + SERVERENTRY + "login?";             //登录
    public static final String URL_PERSONAL_DATA = SERVERHOST + SERVERENTRY + "selectUserInfo?";   //获取个人资料

    //获取所有小项信息
    public static final String URL_ALL_SERVICE_TYPE = SERVERHOST + SERVERFEATURE + "selectAllService";
    //保存用户新建订单
    public static final String URL_ADD_ORDER_MANUAL = SERVERHOST + SERVERFEATURE + "saveManual";
    //删除用户新建项订单
    public static final String URL_ORDER_DEL = SERVERHOST + SERVERFEATURE + "deleteManual";
    //更新用户新建项订单
    public static final String URL_UPDATE_ORDER_MANUAL = SERVERHOST + SERVERFEATURE + "updateManual";
    //店铺
    public static final String URL_SELECTCOMPRE = SERVERHOST + SERVERFEATURE + "selectCompre?";           //首页推荐店家
    /**
     * The feature/ endpoints up to the image URLs all follow the same pattern: SERVERHOST +
     * "feature/" + name, with an optional "?".
     */
    public static final String URL_SELECTSERVICEINFO = SERVERHOST + SERVERFEATURE + "selectServiceInfo?";//店内小项
    public static final String URL_SELECTSMALLTYPE = SERVERHOST + SERVERFEATURE + "selectSmallType?";    //首页服务入口的小项
    public static final String URL_SELECTSHOPS = SERVERHOST + SERVERFEATURE + "selectShops?";                  //首页服务入口的店家
    public static final String URL_SELECTCITY = SERVERHOST + SERVERFEATURE + "selectCity?";               //获取支持服务的城市
    public static final String URL_SELECTSHOPINFO = SERVERHOST + SERVERFEATURE + "selectShopInfo?";       //选择店家的具体信息
    public static final String URL_SAVEFOLLOW = SERVERHOST + SERVERFEATURE + "saveFollow?";             //收藏店家
    public static final String URL_DELETEFOLLOW = SERVERHOST + SERVERFEATURE + "deleteFollow?";          //取消收藏店家
    public static final String URL_SAVEORDER = SERVERHOST + SERVERFEATURE + "saveOrder?";                //保存订单
    public static final String URL_OREDERREMIND = SERVERHOST + SERVERFEATURE + "orederRemind?";       //设置提醒
    public static final String URL_BILL = SERVERHOST + SERVERFEATURE + "selectCarFlowing?";           //查询用户订单流水
    public static final String URL_COUPON = SERVERHOST + SERVERFEATURE + "selectCoupon?";                //查询优惠券
    public static final String URL_USE_OVER_COUPON = SERVERHOST + SERVERFEATURE + "useOverCoupon?";   //待使用
    public static final String URL_USE_COUPON = SERVERHOST + SERVERFEATURE + "useCoupon?";            //已使用
    public static final String URL_CURRENT_DAY = SERVERHOST + SERVERFEATURE + "selectOnePlan?";     //查询用户的单个计划表
    public static final String URL_CURRENT_MONTH = SERVERHOST + SERVERFEATURE + "selectCalendar?";         //查询用户的计划表
    public static final String URL_ORDER_DETAIL = SERVERHOST + SERVERFEATURE + "selectOrderInfo?";         //店铺订单详情
    public static final String URL_SHOP_FOLLOWED = SERVERHOST + SERVERFEATURE + "selectFollowShop?";        //关注店铺
    public static final String URL_STORE_SHARE = SERVERHOST + SERVERFEATURE + "selectShopH5?";            //店铺分享
    public static final String URL_LOADVERSION = SERVERHOST + SERVERFEATURE + "selectVersion?";            //更新版本
    /**
     * No trailing "?", so the string cannot take an appended query string as it stands.
     */
    public static final String URL_FEEDBACK = SERVERHOST + SERVERFEATURE + "saveAdvice";                  //advice 意见反馈
    public static final String URL_HOMEPAGE = SERVERHOST + SERVERFEATURE + "homePage";
    public static final String URL_SELECT_SHOPS_COUPON = SERVERHOST + SERVERFEATURE + "selectCouponShops?";            //购买优惠券
    /**
     * Static image resources are addressed under SERVERHOST + "img/", outside both the entry/ and
     * feature/ segments.
     */
    public static final String URL_DEF_MAN_IMAGE = SERVERHOST + "img/defalhead_man.png";                  //男性默认头像
    public static final String URL_DEF_WAMAN_IMAGE = SERVERHOST + "img/defalhead_waman.png";                //女性默认头像

    public static final String URL_LOGO_IMAGE = SERVERHOST + "img/logo.png";//logo

}
