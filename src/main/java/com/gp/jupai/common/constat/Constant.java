/*
 * Holds the app's shared constants in nested interfaces, whose fields are implicitly public static
 * final. They cover server endpoint strings, request codes 1000 to 1002, key names for user
 * profile fields from login, menu item ids 1 to 4, and the SharedPreferences file name with its
 * first-launch key. Endpoints are joined from HOST at compile time.
 */
package com.gp.jupai.common.constat;

/**
 * Callers reach values through the nested interface names, such as Constant.URL.MAIN_PARTY.
 */
public class Constant {

    //handler通讯标识码
    public  interface HandlerID {

    }

    /**
     * 正式网络接口地址
     */
    public interface URL {
        /**
         * Base for most endpoints below; each is HOST plus a path ending in '?', so callers append
         * query parameters directly after it.
         */
        String HOST="http://203.0.113.10:8080/SSM/Front/";
        //大众点评附近商家otg
        String DIANPING_HOST = "http://api.dianping.com/v1/business/find_businesses?";

        /**
         * 微信访问接口
         */
        String WEIXIN_HOST="https://api.weixin.qq.com/sns/";
        /**
         * A second base on another port; UPLOAD_IMG_RECORD repeats it inline rather than
         * concatenating it, so changing this value does not move that endpoint.
         */
        String WX_HOST = "http://203.0.113.10:8181/guangpai/home/api/";
        /**
         * 首页
         */
        String MAIN_PARTY = HOST+"gp_juhui_query?";
        //用户查询接口
        String USER_QUERY = HOST+"gp_user_query?";
        //添加聚会接口
        String ADD_PARTY = HOST+"gp_juhui_add?";
        //电子建议（意见反馈）接口
        String FEED_BACK = HOST+"gp_suggest_add?";
        //收藏接口
        String COLLECTION_PARTY = HOST+"gp_collection_add?";
        //查看用户收藏基部接口
        String RECEIVE_PARTY = HOST+"gp_collection_query?";

        //消息模块
        String QUERY_MESSAGE = HOST+"gp_message_query?";
        String DELETE_MESSAGE = HOST+"gp_message_delete?";//删除消息接口

        //存放相机记录
        String UPLOAD_IMG_RECORD = "http://203.0.113.10:8181/guangpai/home/api/tupian_add?";//图片存储记录保存（android级别）

        String ENROLL_PARTY=HOST+"gp_baoming_add?";//登记接口
        //活动详情
            //发布活动接口
        String RELEASE_PARTY=HOST+"gp_juhui_finish?";
        //报名详情(通过用户）
            String ATTEND_PARTY=HOST+"gp_baoming_query?";
            String QUERY_USER_PHOTO=HOST+"gp_baoming_by_user?";
            //创建活动
            String CREATE_PARTY=HOST+"gp_user_query_rj?";
        //根据聚会查询报名记录
        String REGISTRATION_PARTY=HOST+"gp_baoming_by_juhui?";

        //图片上传接口
        String UPLOAD_IMG = HOST+"gp_Tupian_up_android";
        String QUERY_PHOTO_PARTY=HOST+"gp_tupian_query_byjuhui?";

        String QUERY_PARTY_INFO=HOST+"gp_juhui_query_byid?";

        //删除图片
        String DELETE_PERSON_PARTY_PIC = HOST+"gp_tupian_delete?";
    }

    /**
     * 请求码
     */
    public interface CODE {

        /**
         * 相册请求码
         */
        int REQUEST_ABLUM = 1000;
        /**
         * 相机请求码
         */
        int REQUEST_CAMERA = 1001;

        /**
         * 删除图片
         */
        int DELETE_PICTURE =1002;
    }
    /**
     * 常量信息
     */
    public interface Info{
        /**
         * 微信ID
         */
        public static final String WEXIN_UNIONID = "unionid";
        /**
         * 微信名
         */
        public static final String WEXIN_NICKNAME="nickname";
        /**
         * 获取性别
         */
        public static final String WEXIN_SEX="sex";
        /**
         * 获取头像
         */
        public static final String WEXIN_HEADIMGURL="headimgurl";
        /**
         * 获取授权码
         */
        public static final String WEXIN_CODE="code";
    }
    /**
     * 菜单栏Item点击事件标识
     */
    public interface ONCLICK {
        /**
         * 个人信息
         */
        int PERSONINFO = 1;
        /**
         * 我的应用
         */
        int MANAGEMENT = 2;
        /**
         * 意见反馈
         */
        int FEEDBACK = 3;
        /**
         * 设置
         */
        int SETUP = 4;
    }

    /**
     *SP相关
     */
    public interface SP {
        /**
         * 名称
         */
        String SPNAME = "com.gp.jupai.sharedpreference";
        /**
         * 判断软件是否为第一次启动 的标识.isFirstStart
         */
        String ISFIRSTSTART = "isFirstStart";
    }

}
