/*
 * Holds fixed connection values: a host address, port and account values, the SOAP endpoint and
 * namespace, the update package location, and one web page URL for each labelled feature below.
 */
package com.dranovan.alpha.android.baby.ws;

public interface Consts {

    String CREARO_IP = "203.0.113.10";
	
	String CREARO_PORT = "8866";
	
	String CREARO_USERNAME = "admin";
	
	String CREARO_PASSWORD = "";
	
	/**
	 * Read once from the baby.host system property when this interface is initialised, with the
	 * default used if it is unset; every URL below is built from it at that moment, so setting the
	 * property later changes nothing.
	 */
	String URL_HOST = System.getProperty("baby.host", "https://wap.kindergarten.example");
	
	String URL_WEBSERVICE = URL_HOST +"/bbzx_Wap.asmx";

	String WEBSERVICE_NAMESPACE = "http://ns.kindergarten.example/";
	
	String URL_APK_DOWNLOAD = URL_HOST + "/baby.apk";

	String ACTION_KXXB_APKURL = "http://www.toystore.example";
	
	/** 班级空间 */
	String URL_ICO_CLASSPACE = URL_HOST + "/JYT/blog/classbloglist.aspx";
	/** 在线安检 */
	String URL_ICO_SAFESHUTTLE = URL_HOST + "/JYT/Kaoqin/stuKQInfo.aspx";
	/** 成绩评语 */
	String URL_ICO_COMMENT = URL_HOST + "/JYT/Comport/comportInfo.aspx";
	/** 成长记录 */
	String URL_ICO_BLOG = URL_HOST + "/JYT/blog/bloglist.aspx";
	/** 视频监控 */
	String URL_ICO_VIDEO = URL_HOST + "/JYT/vod/vodList.aspx";
	/** 一键通信留言 */
	String URL_ICO_YJ = URL_HOST + "/JYT/yj/addYj.aspx";
	/** 短信通知 */
	String URL_ICO_SMS = URL_HOST + "/JYT/Sms/addsmsnotice.aspx";
	/** 公告 */
	String URL_ICO_NOTICE = URL_HOST + "/JYT/public/PublicList.aspx";
	/** 教师通讯录 */
	String URL_ICO_CONTACT = URL_HOST + "/JYT/txl/txl.aspx";
}
