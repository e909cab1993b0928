/*
 * Holds the shared-preferences file name and the server endpoints the rider app calls, each built
 * by string concatenation from one server root. The root comes from the jyg.server system
 * property, with a built-in default, and must end with a slash because the paths are appended to
 * it directly. BASE_URL adds the index.php entry point and URL adds the rider module. Most
 * endpoints extend URL; a few use BASE_URL, URL_ROOT or PIC_URL to reach other modules.
 */
package com.lansavik.riderside.jyg_riderside.utils;

public class Contants {

	/**
	 * SharedPreferences 文件名
	 */
	public static final String PREFERENCE_NAME = "jyg_shanghu";

	/**
	 * 网络接口地址
	 */
	public static String PIC_URL = System.getProperty("jyg.server", "https://203.0.113.10/");
	/**
	 * These roots are non-final, but each final endpoint below copies its value when the class is
	 * initialized. Reassigning PIC_URL or URL later therefore does not change LOGIN or any other
	 * built constant.
	 */
	public static String BASE_URL = PIC_URL + "index.php/";
	public static String URL = BASE_URL + "rider/";
    public static String URL_ROOT = BASE_URL ;

	/**
	 * 登陆
     */
	public static final String LOGIN = URL + "User/login";

	/**
	 * 个人中心
	 * */

	public static final String GET_MOBILE = URL + "Personal/mobile";	// 获取正在使用的绑定手机号码

	public static final String CHANGE_MOBILE = URL + "Personal/bind_mobile";	//	新绑定手机或者直接登陆绑定

	public static final String MY_SELF = URL  + "Personal/myself";	//	个人主页信息及客服电话

	public static final String MODIFY_IMAGE = URL + "Personal/modify_image";	// 头像修改

	public static final String MODIFY_NICK = URL + "Personal/modify_nick";	//	昵称修改

	/**
	 * GET_CITY and WORK_CITY resolve to the same path, rider/Personal/work_city.
	 */
	public static final String GET_CITY = URL  + "Personal/work_city";	//	获取城市列表

	/**
	 * 钱包
	 * */

	public static final String WALLET  = URL +  "Index/wallet";	//	 钱包总金额及选择银行卡

	public static final String WALLET_DETAIL  = URL + "Index/wallet_detail";	//	钱包流水列表

	/**
	 *  首页
	 * */

	public static final String MY_WORK  = URL + "Index/my_work";	//首页数据

	public static final String NOTICE  = URL + "Index/notice";	//系统通知

	/**
	 *  订单
	 * */

	public static final String ORDER_LIST_MISSION  = URL + "Order/misson";	//	 接单

	public static final String ORDER_LIST_PICK_UP  = URL + "Order/picked_up";	//	已取货

	public static final String ORDER_LIST_PEISONGZHONG  = URL + "Order/distribution";	//		配送中

	public static final String ORDER_DETAIL  = URL + "Order/order_detail";	//	 订单详情

	/**
	 * Taking an order, picking up goods and confirming delivery each have their own endpoint under
	 * the rider Order module.
	 */
	public static final String ORDER_TAKE_OVER  = URL + "Order/take_over";	//	抢单

	public static final String ORDER_PICK  = URL + "Order/picking";	//	 拿货

	public static final String ORDER_CONFIRM  = URL + "Order/confirm_delivery";	//	确认配送

	/**
	 *  设置相关
	 * */

	public static final String FEEDBACK  = URL + "Personal/feedback";	//	 意见反馈

	public static final String COMPLAINS  = URL + "Personal/complaints";	//	 投诉

	public static final String VERIFIED  = URL + "Personal/Verified";	//	 实名认证信息录入

	public static final String VERIFIED_IMG  = URL + "Personal/Verified_img";	//	图片上传（身份证正反面、骑手手持身份证正反面）

	public static final String HEALTH_VERDIFY  = URL + "Personal/health_verdify";	//		三证录入

	public static final String HEALTH  = URL + "Personal/health";	//	 三证、认证、状态

	public static final String MODIFY_CITY  = URL + "Personal/modify_city";	//	  修改所在城市

	public static final String WORK_CITY  = URL + "Personal/work_city";	//	获取城市列表

	public static final String GONE = URL + "Order/knock_off";  //	下班

	/**
	 * This path uses a lowercase "user" segment, while LOGIN uses "User"; the segments are kept
	 * exactly as written because they are sent verbatim.
	 */
	public static final String USER_JUMP_HTML = URL + "user/jumphtml";  //	合伙人协议，入住跟驻商协议协议网址 动态配置接口

	/**
	 * 消息列表
	 */
	public static final String MESSAGE_LIST = URL + "user/getshoptui";  // 商家推送列表
	public static final String INDEX_WITHDRAW = URL + "Index/withdraw";  // 提现

	/**
	 * Built from PIC_URL plus the full index.php path, so it ends up equal to BASE_URL followed by
	 * Home/Myself/jumphelphtml.html.
	 */
	public static final String JUMPHTML = PIC_URL + "index.php/Home/Myself/jumphelphtml.html";  // 帮助中心网址

	public static final String SEND_CODE = URL + "user/sendMessage";  // 获取验证码
	public static final String CHECK_CODE = URL + "user/checkVerify";  // 验证验证码
	/**
	 * 银行卡绑定
	 */
	public static final String BIND_CARD = URL_ROOT + "server/shop/bindCard";

	/**
	 * ABOUT_US and GET_PAGE skip the rider prefix and sit under the Home module.
	 */
	public static final String ABOUT_US = BASE_URL + "Home/Myself/jumpAboutUs";  //关于我们

	//APP启动页的接口
	public static final String GET_PAGE = BASE_URL + "Home/Index/startpage";
}
