/*
 * Holds the app-wide constants that other classes read by static reference: a screen-size table
 * for picking layout folders, URL scheme prefixes, timeouts, status and type codes with their
 * lookup tables, service URL templates, user-facing messages, storage paths, and key names for
 * stored settings and form fields. There is no behaviour. Values are fixed when the class is
 * initialized, in the order they are written, so each derived field (URLs built from a base URL,
 * counts taken from array lengths) is computed once from what its sources held at that moment.
 * Many fields are public static but not final, so any code may reassign them at runtime, and such
 * a change does not reach values already derived from them.
 */
package com.bratelor.common;

public class ConstantDef {

    /**
     * The common layout folder is set here, while the size, width and DPI folders start as empty
     * strings; all four are non-final, so code can assign them at runtime, for example from a row
     * of UI_LAYOUT_LIST_ARRAY.
     */
    public static String UI_LAYOUT_DIR_COMMON  = "/layout/";
    public static String UI_LAYOUT_DIR_SPECS   = "";
    public static String UI_LAYOUT_DIR_WIDTH   = "";
    public static String UI_LAYOUT_DIR_DPI     = "";
    /**
     * The default 240x320 screen matches the first row of UI_LAYOUT_LIST_ARRAY, so index 0 is the
     * row that fits these defaults.
     */
    public static int SCREENWIDTH = 240;
    public static int SCREENHEIGHT = 320 ;
    // width, height, size-specific layout dir, height-specific layout dir, dpi layout dir
    public static final String[][] UI_LAYOUT_LIST_ARRAY = new String[][]{
    	{"240",  "320",  "/layout-240x320/",  "/layout-h320/", "/layout-ldpi/"},
    	{"320",  "240",  "/layout-320x240/",  "/layout-v240/", "/layout-ldpi/"},
    	{"400",  "240",  "/layout-400x240/",  "/layout-v240/", "/layout-ldpi/"},
    	{"432",  "240",  "/layout-432x240/",  "/layout-v240/", "/layout-ldpi/"},
    	{"480",  "320",  "/layout-480x320/",  "/layout-v320/", "/layout-mdpi/"},
    	{"640",  "360",  "/layout-640x360/",  "/layout-v360/", "/layout-mdpi/"},
    	{"640",  "480",  "/layout-640x480/",  "/layout-v480/", "/layout-hdpi/"},
    	{"720",  "480",  "/layout-720x480/",  "/layout-v480/", "/layout-hdpi/"},
    	{"800",  "480",  "/layout-800x480/",  "/layout-v480/", "/layout-hdpi/"},
    	{"854",  "480",  "/layout-854x480/",  "/layout-v480/", "/layout-hdpi/"},
    	{"800",  "600",  "/layout-800x600/",  "/layout-v600/", "/layout-hdpi/"},
    	{"1024", "600",  "/layout-1024x600/", "/layout-v600/", "/layout-hdpi/"},
    };
    /**
     * This is a count of rows (12), not the largest index, so valid row indexes run from 0 to 11.
     * The table stores widths and heights as Strings, so they must be parsed before comparing with
     * SCREENWIDTH or SCREENHEIGHT. A width alone does not pick one row: 640 appears with heights
     * 360 and 480, and 800 with 480 and 600.
     */
    public static final int   UI_LAYOUT_LIST_INDEX_MAX = UI_LAYOUT_LIST_ARRAY.length;
    /**
     * Lists the layout rows treated as supported; it currently holds every index 0 to 11. A row
     * added to UI_LAYOUT_LIST_ARRAY needs its index added here as well if it should be supported.
     */
    public static final int[] UI_LAYOUT_SUPPORT_ARRAY  = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    public static final String TAO_UNIQUE_ID           = "TAOID"; 
    /**
     * The two message codes are 0x1001 and 0x1002, so they are distinct values, and a handler that
     * switches on the message number can tell upload notices from upgrade notices.
     */
    public static final int MSG_UPLOAD_STATUS_NOTIFY   = 0x1001;
    public static final int MSG_APP_UPGRADE_NOTIFY     = 0x1002;

    public static final String SOFTPLATFORM_NAME = "JIEPAI_ANDROID_GOOGLE";
    public static final String MIDLET_VERSION  = "1.13";

    /**
     * String.split takes a regular expression, and "|" is a regex operator, so this separator must
     * be quoted (for example with Pattern.quote) before splitting. The "~~" and "##" separators
     * below have no special meaning in a regex.
     */
    public static String STRING_ITEM_SPLIT  = "||";
    public static String STRING_KEYVALUE_SPLIT   = "~~";
    public static String STRING_FIELD_SPLIT  = "##";

    public static final String STRING_RMSKEY_COOKIE    = "TAO_J2ME_COOKIE_KEY";
    /**
     * The cookie item separator "####" contains the field separator "##". Splitting a cookie
     * string on STRING_FIELD_SPLIT would therefore cut through item boundaries, so the two
     * separator sets should not be applied to the same string.
     */
    public static final String STRING_COOKIE_SPLIT_ITEM    = "####";
    public static final String STRING_COOKIE_SPLIT_KEYVALUE    = "====";
    public static final String STRING_RMSKEY_GPS = "TAO_J2ME_GPS_KEY";
    public static final String STRING_IMEI_IMUI  = "IMUI_";
    public static final String STRING_RMSKEY_IMUI    = "TAO_J2ME_IMUI_KEY";
    public static final String STRING_RMSKEY_USERINFO	= "TAO_J2ME_USERINFO_KEY";
    public static final String STRING_RMSKEY_CONFIGINFO	= "TAO_J2ME_CONFIGINFO_KEY";

    public static final int TOUCH_MOVE_TIMEOUT_MIN = 100;

    public static String PROTOCOL_WAXP_MAP = "http://map/?";
    public static String	PROTOCOL_WAXP_IMAGE	= "http://image/?";
    public static String	PROTOCOL_WAXP_TAKEPHOTO	= "http://takephoto/?";
    public static String	PROTOCOL_WAXP_SMS	= "http://sms/?";
    public static String	PROTOCOL_WAXP_CALL	= "wtai://wp/mc;";
    public static String	PROTOCOL_WAXP_CALL2	= "wtai:";
    public static String	PROTOCOL_WAXP_RTSP	= "rtsp://";
    public static String	PROTOCOL_WAXP_EXIT	= "http://exit/:";
    public static String	PROTOCOL_WAXP_RELOAD =	"http://reload/:";
    public static String	PROTOCOL_WAXP_RES	= "res://";
    public static String	PROTOCOL_WAXP_LOGIN	= "http://login/:";
    public static String	PROTOCOL_WAXP_CLEARUSER	= "http://cmd/:clearuser";

    /**
     * LOCATIONAWARE_UPDATE_TIMEOUT (300000) equals GPS_GET_WAIT_TIMEOUT_MAX, and it is ten times
     * the cell lookup timeout (30000) and twenty times the WiFi scan timeout (15000).
     * LOCATIONAWARE_GET_WIFIHOT_NUM is a count of hotspots, not a time.
     */
    public static int	LOCATIONAWARE_UPDATE_TIMEOUT = 300000;
    public static int	LOCATIONAWARE_REPAINT_TIMEOUT = 300;
    public static int	LOCATIONAWARE_GETLOCATION_BYCELL_TIMEOUT = 30000;
    public static int	LOCATIONAWARE_SCAN_WIFI_TIMEOUT = 15000;
    public static int	LOCATIONAWARE_GET_WIFIHOT_NUM = 10;
    /**
     * The three location-aware states are 0, 1 and 2. NO is 0, so an int field left at Java's
     * default value reads as NO.
     */
    public static int LOCATIONAWARE_STATUS_NO = 0;
    public static int LOCATIONAWARE_STATUS_OK = 1;
    public static int LOCATIONAWARE_STATUS_LOADING = 2;

    /**
     * These form a range: REALTIME (10) lies below MIN (20), and MIN must stay no greater than MAX
     * (60). The WAIT pair below bounds a separate range, 5000 to 300000, on a larger scale, so
     * values from the two pairs should not be mixed.
     */
    public static int GPS_GET_TIMEOUT_REALTIME   = 10;
    public static int GPS_GET_TIMEOUT_MIN    = 20;
    public static int GPS_GET_TIMEOUT_MAX    = 60;
    public static int GPS_GET_WAIT_TIMEOUT_MIN   = 5000;
    public static int GPS_GET_WAIT_TIMEOUT_MAX   = 300000;
    public static int GPS_FINE_UPDATE_TIMEOUT    = 2000;
    public static int GPS_COARSE_UPDATE_TIMEOUT = 2000;
    public static int GPS_FINE_OK_TIMEOUT = 10000;
    /**
     * The GPS open and close states are 1 and 0. These are final, unlike the camera switches
     * further down, which use the same 1 and 0 values.
     */
    public static final int GPS_STATUS_OPEN	= 1;
    public static final int GPS_STATUS_CLOSE	= 0;

    // User login status identification
    public static int USER_LOGIN_STATUS_NEW = 1;				// New status
    /**
     * The eight login states run from 1 to 8 with no zero, so an int left at Java's default of 0
     * matches none of them.
     */
    public static int USER_LOGIN_STATUS_LOGIN = 2;			// Logged in
    public static int USER_LOGIN_STATUS_LOGOUT = 3;			// Logged out
    public static int USER_LOGIN_STATUS_CHECKING = 4;		// Checking
    public static int USER_LOGIN_STATUS_CHECKFAIL = 5;		// Check failed
    public static int USER_LOGIN_STATUS_LOGINING = 6;		// Logging in
    public static int USER_LOGIN_STATUS_LOGINFAIL = 7;		// Log in failed
    public static int USER_LOGIN_STATUS_LOGOUTING = 8;		// Logging off

    /**
     * The relationship types run from 0 to 5. UNKNOW is 0, so an unset int field reads as unknown.
     */
    public static int	SOCIALSHIP_TYPE_UNKNOW = 0;
    public static int	SOCIALSHIP_TYPE_FRIEND = 1;
    public static int	SOCIALSHIP_TYPE_FOLLOW = 2;
    public static int	SOCIALSHIP_TYPE_FOLLOWER = 3;
    public static int	SOCIALSHIP_TYPE_FOLLOWEE = 4;
    public static int	SOCIALSHIP_TYPE_MYSELF = 5;

    /**
     * District indexes span 0 to 3962. The level codes 1, 2 and 3 rise as the level of a district
     * narrows.
     */
    public static int DISTRICT_INDEX_MIN = 0;
    public static int DISTRICT_INDEX_MAX = 3962;
    public static int DISTRICT_ADMINCODE_SHENG_MAX = 100;
    public static int DISTRICT_LEVEL_SHENG = 1;
    public static int DISTRICT_LEVEL_DI = 2;
    public static int DISTRICT_LEVEL_XIAN = 3;

    /**
     * Each code from 0 to 9 is the row index of that type in CONTENT_TYPE_LIST. For example,
     * CONTENT_TYPE_SHOPS = 5 selects the row {"shops", ...}. UNKNOWN is -1 and is not a valid
     * index, so it must be checked before indexing. Reordering either the codes or the list breaks
     * this pairing.
     */
    public static int	CONTENT_TYPE_UNKNOWN = -1;
    public static int	CONTENT_TYPE_GOODS = 0;
    public static int	CONTENT_TYPE_REBATES = 1;
    public static int	CONTENT_TYPE_COUPONS = 2;
    public static int	CONTENT_TYPE_GIFTS = 3;
    public static int	CONTENT_TYPE_NEWSFEEDS = 4;
    public static int	CONTENT_TYPE_SHOPS = 5;
    public static int	CONTENT_TYPE_LIFEINFO = 6;
    public static int	CONTENT_TYPE_PLAYSQUARE = 7;
    public static int	CONTENT_TYPE_ORGANIZATION = 8;
    public static int	CONTENT_TYPE_LOCATIONAWARE = 9;
    /**
     * Column 0 is the type key, and column 1 is the display label. The same keys appear as
     * conttype values in the service URLs, such as "conttype=goods" in SERVICE_CONTENT_GOODS_URL.
     */
    public static String[][] CONTENT_TYPE_LIST = {
            new String[] {"goods", "商品服务"},
            new String[] {"rebates", "返利酬宾"},
            new String[] {"coupons", "优惠打折"},
            new String[] {"gifts", "赠品试用"},
            new String[] {"newsfeeds", "店铺动态"},
            new String[] {"shops", "商家在线"},
            new String[] {"lifeinfo", "生活助手"},
            new String[] {"playsquare", "玩乐四方"},
            new String[] {"organization", "我的地盘"},
            new String[] {"locationaware", "位置感应"},
    };
    /**
     * This count is taken from the list length at class init, giving 10. Adding a row to
     * CONTENT_TYPE_LIST changes it automatically, but a matching CONTENT_TYPE_ code must be added
     * by hand.
     */
    public static int CONTENT_TYPE_TOTAL_NUM = CONTENT_TYPE_LIST.length;

    /**
     * These constants are row indexes into CIRCLE_DISTANCE_LIST, not the codes stored in it. Row 0
     * holds code "10", while rows 1 to 9 hold "1" to "9". For example,
     * CIRCLE_SEARCH_DISTANCE_9000000 = 0 maps to code "10", and _0000500 = 1 maps to "1". Code
     * must read column 0 rather than send the index itself.
     */
    public static int	CIRCLE_SEARCH_DISTANCE_9000000 = 0;
    public static int	CIRCLE_SEARCH_DISTANCE_0000500 = 1;
    public static int	CIRCLE_SEARCH_DISTANCE_0001000 = 2;
    public static int	CIRCLE_SEARCH_DISTANCE_0003000 = 3;
    public static int	CIRCLE_SEARCH_DISTANCE_0005000 = 4;
    public static int	CIRCLE_SEARCH_DISTANCE_0010000 = 5;
    public static int	CIRCLE_SEARCH_DISTANCE_0020000 = 6;
    public static int	CIRCLE_SEARCH_DISTANCE_0030000 = 7;
    public static int	CIRCLE_SEARCH_DISTANCE_0050000 = 8;
    public static int	CIRCLE_SEARCH_DISTANCE_0100000 = 9;
    public static String[][] CIRCLE_DISTANCE_LIST = {
            new String[] {"10", "全国"},
            new String[] {"1", "500米"},
            new String[] {"2", "1公里"},
            new String[] {"3", "3公里"},
            new String[] {"4", "5公里"},
            new String[] {"5", "10公里"},
            new String[] {"6", "20公里"},
            new String[] {"7", "30公里"},
            new String[] {"8", "50公里"},
            new String[] {"9", "全城"},
    };
    /**
     * This count equals the list length, 10, which is also one more than the largest index
     * constant, 9.
     */
    public static int CIRCLE_SEARCH_DISTANCE_TOTAL_NUM = CIRCLE_DISTANCE_LIST.length;
    
    /**
     * Classes 0 to 10 are row indexes into LIFEINFO_CONTENT_CLASS_LIST. For example, QITA = 10 is
     * the last of its 11 rows, {"qita", ...}. UNKNOWN is -1 and must be excluded before indexing.
     */
    public static int LIFEINFO_CONTENT_CLASS_UNKNOWN = -1;
    public static int LIFEINFO_CONTENT_CLASS_CHUZU = 0;
    public static int LIFEINFO_CONTENT_CLASS_QIUZU = 1;
    public static int LIFEINFO_CONTENT_CLASS_MAIMAI = 2;
    public static int LIFEINFO_CONTENT_CLASS_ZHAOPIN = 3;
    public static int LIFEINFO_CONTENT_CLASS_QIUZHI = 4;
    public static int LIFEINFO_CONTENT_CLASS_JIANZHI = 5;
    public static int LIFEINFO_CONTENT_CLASS_PIAOWU = 6;
    public static int LIFEINFO_CONTENT_CLASS_WUPIN = 7;
    public static int LIFEINFO_CONTENT_CLASS_CHELIANG = 8;
    public static int LIFEINFO_CONTENT_CLASS_CHONGWU = 9;
    public static int LIFEINFO_CONTENT_CLASS_QITA = 10;
    public static String[][] LIFEINFO_CONTENT_CLASS_LIST = {
            new String[] {"chuzu", "房屋出租"},
            new String[] {"qiuzu", "房屋求租"},
            new String[] {"maimai", "房产买卖"},
            new String[] {"zhaopin", "全职招聘"},
            new String[] {"qiuzhi", "全职求职"},
            new String[] {"jianzhi", "兼职信息"},
            new String[] {"piaowu", "票务信息"},
            new String[] {"wupin", "物品交易"},
            new String[] {"cheliang", "车辆服务"},
            new String[] {"chongwu", "宠物市场"},
            new String[] {"qita", "其他信息"},
    };
    /**
     * This count is the list length, 11. It is one more than the highest class code, so it can
     * serve as an exclusive upper bound.
     */
    public static int LIFEINFO_CONTENT_CLASS_TOTAL_NUM = LIFEINFO_CONTENT_CLASS_LIST.length;

    /**
     * The three base URLs end with "/", and the templates below append "?m=..." directly to them.
     * These concatenations run once at class init, so reassigning a base URL later leaves every
     * template already built unchanged.
     */
    public static String SERVICE_BASEURL_USER = "http://client-user.example/";
    public static String SERVICE_BASEURL_STREET = "http://client-street.example/";
    public static String SERVICE_BASEURL_JIEPAI_ROOT = "http://client-photo.example/";
    
    /**
     * This template uses m=wap2, while the other JIEPAI_ROOT template, SERVICE_JIEPAI_POST_URL,
     * uses m=wap.
     */
    public static String SERVICE_JIEPAI_HOME_URL = SERVICE_BASEURL_JIEPAI_ROOT+"?m=wap2&amp;a=page_h_jiepai_list&amp;mode=list";
    
  /**
   * The user-action URLs separate query items with a bare "&", unlike the content URLs below,
   * which use "&amp;".
   */
  public static String SERVICE_USERACTION_NETCHECK_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_netcheck";
  public static String SERVICE_USERACTION_LOGIN_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_login";
  public static String SERVICE_USERACTION_LOGOUT_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_logout";
  public static String SERVICE_USERACTION_LOGINCHECK_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_logincheck";
  public static String SERVICE_USERACTION_REGISTER = SERVICE_BASEURL_USER+"?m=wap&a=page_client_register";
  /**
   * This template is a local resource rather than a server path, and it starts with
   * PROTOCOL_WAXP_RES.
   */
  public static String SERVICE_LOCAL_LOGIN_URL = "res:///login.wml";
  public static String SERVICE_CONTENT_GOODS_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=goods";
  public static String SERVICE_CONTENT_BIJIA_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=page_f_bijia_list";
  public static String SERVICE_CONTENT_JIEPAI_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=page_f_jiepai_list";
  public static String SERVICE_CONTENT_REBATES_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=rebates";
  public static String SERVICE_CONTENT_COUPONS_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=coupons";
  public static String SERVICE_CONTENT_GIFTS_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=gifts";
  public static String SERVICE_CONTENT_NEWSFEEDS_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=newsfeeds";
  public static String SERVICE_CONTENT_SHOPS_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=shops";
  /**
   * Templates that end with "&amp;", like this one, are ready to have further "key=value" items
   * appended. Templates without a trailing separator need one added before appending anything.
   */
  public static String SERVICE_CONTENT_LIFEINFO_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_get_notice_content&amp;conttype=lifeinfo&amp;";
  public static String SERVICE_CONTENT_PLAYSQUARE_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_get_notice_content&amp;conttype=playsquare&amp;";
  public static String SERVICE_CONTENT_ORGANIZATION_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;conttype=organization";

  public static String SERVICE_CONTENT_FRIEND_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=page_h_social_home";
  public static String SERVICE_LOCATION_AWARE_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_location_aware&amp;";
  public static String SERVICE_PLAYSQUARE_MINE_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_get_notice_mine&amp;conttype=playsquare&amp;hid=mine&amp;";
  public static String SERVICE_PLAYSQUARE_PUBLICNEW_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_get_notice_content&amp;conttype=playsquare&amp;hid=publicnew&amp;";
  /**
   * The add and remove friend URLs take the target through the parameters named below, such as
   * URL_PARAM_NAME_FRIENDID ("friid"), appended after the trailing "&amp;".
   */
  public static String SERVICE_ADD_FRIEND_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_notice_action&amp;mode=addfriend&amp;";
  public static String SERVICE_REMOVE_FRIEND_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_notice_action&amp;mode=removefriend&amp;";
  public static String SERVICE_LIFEINFO_MINE_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_get_notice_mine&amp;conttype=lifeinfo&amp;hid=mine&amp;";
  public static String SERVICE_LIFEINFO_PUBLICNEW_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_get_notice_content&amp;conttype=lifeinfo&amp;hid=publicnew&amp;";
  public static String SERVICE_JIEPAI_POST_URL = SERVICE_BASEURL_JIEPAI_ROOT+"?m=wap&amp;a=do_client_jiepai_action&amp;conttype=playsquare&amp;mode=post&amp;";
  public static String SERVICE_CONTENT_SEARCH_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_search_content&amp;";
  public static String SERVICE_CONTENT_POST_URL = SERVICE_BASEURL_STREET+"?m=wap&a=do_client_notice_action&amp;mode=post&amp;";
  public static String SERVICE_CONTENT_REPLY_URL = SERVICE_BASEURL_STREET+"?m=wap&a=do_client_notice_action&amp;mode=reply&amp;";

  public static String SERVICE_CONTENT_IMAGE_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=do_client_image_content&amp;";

  public static String SERVICE_HOME_URL = SERVICE_BASEURL_STREET+"?m=wap&amp;a=page_h_service_mine&amp;";
  public static String SERVICE_APPUPDATE_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_check_version&amp;";
  public static String SERVICE_HELP_URL = "res:///help.wml";
  /**
   * This value has no scheme, so none of the PROTOCOL_WAXP_ prefixes match it.
   */
  public static String SERVICE_LOCAL_HOME_URL = "home.html";

    public static String STRING_INFOR_TIPS = "提示";
    public static String STRING_INFOR_ERROR = "错误";
    public static String STRING_IMAGE_INFOR_DEFAULT = "顺便说点什么";
    public static String STRING_INFOR_TAKEPHOTO_ERROR = "拍摄图片失败！";
    /**
     * MAX_FILE_UPLOAD below is 5, a count that bounds upload entries. This message is the text
     * shown when the upload queue is full.
     */
    public static String STRING_INFOR_UPLOAD_QUEUE_FULL = "上传队列已满，请稍等，等上传完成之后再试！";
    public static String STRING_INFOR_NO_LOGIN = "还没有登录，请先登录！";

    /**
     * Some URL templates above separate query items with "&amp;" and others with a bare "&", and
     * some mix the two. Code that splits them must handle both forms.
     */
    public static String URL_QUERYITEM_SPLIT  = "&amp;";
    /**
     * When splitting, "&amp;" must be tried before the bare "&". Splitting "a=1&amp;b=2" on "&"
     * first yields "a=1" and "amp;b=2", which spoils the second key. Each item is then divided
     * into key and value on URL_KEYVALUE_SPLIT.
     */
    public static String URL_QUERYITEM_SPLIT2  = "&";
    public static String URL_KEYVALUE_SPLIT   = "=";

    /**
     * The data paths end with "/", so a file name can be appended directly. For example,
     * DIR_MAIN_DATA_IMAGE + IMAGE_LIST_FILE_XML gives "sdcard/jiepairoot/picture/image_list.xml".
     * The image path is a literal and is not built from DIR_MAIN_DATA_ROOT, so changing the root
     * does not move it.
     */
    public static String DIR_SD_CARD_ROOT = "/sdcard";
    public static String DIR_MAIN_DATA_ROOT = "sdcard/jiepairoot/";
    public static String DIR_MAIN_DATA_IMAGE = "sdcard/jiepairoot/picture/";
    public static String IMAGE_LIST_FILE_XML = "image_list.xml";

    /********camera config parameter**********/
    public static final String CONFIG_PARAM_NAME_CAMERA_AUTOFOCUS 	= "CAMERAAUTOFOCUS";
    public static final String CONFIG_PARAM_NAME_CAMERA_AUTOTAKE 	= "CAMERAAUTOTAKE";
    /**
     * The camera switches store 1 for open and 0 for close, under the config names CAMERAAUTOFOCUS
     * and CAMERAAUTOTAKE.
     */
    public static int CAMERA_AUTOFOCUS_OPEN	= 1;
    public static int CAMERA_AUTOFOCUS_CLOSE	= 0;
    public static int CAMERA_AUTOTAKE_OPEN	= 1;
    public static int CAMERA_AUTOTAKE_CLOSE	= 0;
    /********camera config parameter**********/
    
    /********url config parameter**********/
    public static final String URL_PARAM_NAME_UFILE 		= "upfile";
    /**
     * WIDTH and HEIGHT are upper case, while the other parameter names are lower case. The exact
     * spelling must be kept when building or reading query items.
     */
    public static final String URL_PARAM_NAME_WIDTH 		= "WIDTH";
    public static final String URL_PARAM_NAME_HEIGHT 		= "HEIGHT";
    public static final String URL_PARAM_NAME_CONTCLASS 	= "contclass";
    public static final String URL_PARAM_NAME_BODY 			= "body";
    public static final String URL_PARAM_NAME_EXTENDFIELD 	= "xfield";
    /**
     * "myid" and "body" match ID_USER_FIELD_MYID and ID_USER_FIELD_BODY, so the same key text
     * appears both in URLs and in user fields.
     */
    public static final String URL_PARAM_NAME_MYID 			= "myid";
    public static final String URL_PARAM_NAME_CONTTYPE 		= "conttype";
    public static final String URL_PARAM_NAME_CONTID 		= "contid";
    public static final String URL_PARAM_NAME_SEARCHKEY 	= "search_key";
    public static final String URL_PARAM_NAME_SOFTVERSION	= "softversion";
    public static final String URL_PARAM_NAME_PLATNAME 		= "platname";
    public static final String URL_PARAM_NAME_SOCIALTYPE 	= "socialtype";
    public static final String URL_PARAM_NAME_FRIENDID 		= "friid";
    public static final String URL_PARAM_NAME_DISID 		= "disid";    
    
    /********url config parameter**********/
    
    /********file upload parameter**********/
    public static final String ID_FILE_UPLOAD = "TAO_FILEUPLOAD";
    public static final int MAX_FILE_UPLOAD = 5;
    
    public static final String ID_FILE_IMAGE_FILEKEY = "TAO_FILEKEY";
	public static final String ID_FILE_IMAGE_MAXSIZE = "MAX_FILE_SIZE";
	/**
	 * The size limit is kept as a String so it can go straight into a form field as MAX_FILE_SIZE.
	 * Numeric checks need Integer.parseInt, and the value fits in an int.
	 */
	public static final String ID_FILE_IMAGE_MAXSIZE_VALUE = "4096000";
	public static final String ID_FILE_IMAGE_TYPE = "TAO_IMAGETYPE";
	public static final String ID_FILE_IMAGE_WIDTH = "TAO_IMAGEWIDTH";
	public static final String ID_FILE_IMAGE_HEIGHT = "TAO_IMAGEHEIGHT";
	public static final String ID_FILE_IMAGE_CHANGESIZE = "TAO_CHANGESIZE";
	public static final String ID_FILE_IMAGE_BACKEND = "TAO_BACKEND";
	public static final String ID_IMAGE_FIELD_IMAGETITLE = "IMAGETITLE";
	public static final String ID_IMAGE_FIELD_IMAGEDESC = "IMAGEDESC";
	public static final String ID_IMAGE_FIELD_IMAGEXMLURL = "IMAGEXMLURL";
	/********file upload parameter**********/
	
	/********user field parameter**********/
	public static final String ID_USER_FIELD_MYID = "myid";
	public static final String ID_USER_FIELD_TIMESTAMP = "timestamp";
	public static final String ID_USER_FIELD_USERNAME = "username";
	public static final String ID_USER_FIELD_PASSWORD = "password";
	public static final String ID_USER_FIELD_BODY = "body";
	/********user field parameter**********/
	
	/********sms parameter**********/
	public static final String ID_SMS_FIELD_PHONENUMBER = "PN";
	public static final String ID_SMS_FIELD_SMSTEXT = "TEXT";
	/********sms parameter**********/
	
	/********map id parameter**********/
	public static final String ID_MAP_FIELD_LAT = "LAT";
	/**
	 * Latitude and longitude travel under separate keys, LAT and LON, alongside an optional point
	 * name and map title.
	 */
	public static final String ID_MAP_FIELD_LON = "LON";
	public static final String ID_MAP_FIELD_POINAME = "POINAME";
	public static final String ID_MAP_FIELD_MAPTITLE = "MAPTITLE";
	/********map id parameter**********/
	
	/********contact id parameter**********/
	public static final String ID_CONTACT_IMPORT = "TAO_CONTACTIMPORT";
	/********contact id parameter**********/
	
	/********user id parameter**********/
	public static final String CONFIG_PARAM_NAME_NICKNAME 		= "NICKNAME";
	public static final String CONFIG_PARAM_NAME_USERNAME 		= "USERNAME";
	public static final String CONFIG_PARAM_NAME_USERID 	= "USERID";
	public static final String CONFIG_PARAM_NAME_PASSWORD 	= "PASSWORD";
	/**
	 * The login and GPS states are stored under these names. The matching codes are the
	 * USER_LOGIN_STATUS_ and GPS_STATUS_ values above.
	 */
	public static final String CONFIG_PARAM_NAME_LOGIN_STATUS 	= "LOGINSTATUS";
	public static final String CONFIG_PARAM_NAME_GPS_STATUS 	= "GPSSTATUS";		
	/********user id parameter**********/
	
	public static final String CONFIG_PARAM_NAME_DIS_CIRCLE_IDX 	= "DISCIRCLEIDX";
	
	/**
	 * The selected district and the current district are each stored under their own index, code
	 * and name keys. Only the current district also stores a latitude and longitude, so the two
	 * sets must be written and read separately.
	 */
	public static final String CONFIG_PARAM_NAME_DIS_SELECT_IDX 	= "DISSELECTIDX";
	public static final String CONFIG_PARAM_NAME_DIS_SELECT_CODE 	= "DISSELECTCODE";
	public static final String CONFIG_PARAM_NAME_DIS_SELECT_NAME   = "DISSELECTNAME";	
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_IDX 	= "DISCURRENTIDX";	
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_CODE 	= "DISCURRENTCODE";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_NAME  = "DISCURRENTNAME";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LAT    = "DISCURRENTLAT";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LON    = "DISCURRENTLON";
	
}
