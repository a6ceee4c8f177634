package cn.cydevex.reader.model;

import cn.cydevex.net.NetworkUtil;
import cn.cydevex.reader.model.account.AccountManager;
import cn.cydevex.util.AppUtil;
import cn.cydevex.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrls {

    public static String getServerPrefix() {
        String prefix_server = com.umeng.a.a_2.b(Reader.getInstance(),"server");
        if (prefix_server==null||prefix_server.length()==0){
            prefix_server = "m.novel-app.example";
        }
        // Nothing is cached: the lookup and the log run for every URL built from this prefix.
        String server_prefix = "http://" + prefix_server + "/";

        Logger.log("prefix: " + server_prefix);
        return server_prefix;
    }

    /**
        * 获取在线参数列表URL
        * */
    public static String getOpenConfigUrl(){
        // The open-config URL sits under ad/ on the main server, not on the ad server.
        return getServerPrefix() + "ad/get_open_config.php";
    }

    public static String getAdServerPrefix() {
        // Looked up under key ad_server; the four ad URL getters below share this prefix.
        String ad_server = com.umeng.a.a_2.b(Reader.getInstance(), "ad_server");
        if (ad_server==null||ad_server.length()==0){
            ad_server = "ad.novel-app.example";
        }
        String server_prefix = "http://" + ad_server + "/";
        Logger.log("prefix: " + server_prefix);
        return server_prefix;
    }

    /**
     * 获取广告信息URL
     * */
    public static String getAdInfoUrl() {
         return getAdServerPrefix() + "get_ad_info.php";
    }
    public static String getAdAppInfoUrl() {
        return getAdServerPrefix() + "get_ad_app_info.php";
    }
    public static String getAdResUrl(){
        return getAdServerPrefix() + "download_ad_res.php";
    }
    public static String getAdStatUrl(){
        return getAdServerPrefix() + "report_ad_stat.php";
    }


    /**
    * 更新服务器
    * */
    public static String getUpdateServerPrefix() {
        // Looked up under key update_server and used by buildUpdateUrl.
        String update_server = com.umeng.a.a_2.b(Reader.getInstance(), "update_server");
        if (update_server==null||update_server.length()==0){
            update_server = "update.novel-app.example";
        }
        String server_prefix = "http://" + update_server + "/";
        Logger.log("prefix: " + server_prefix);
        return server_prefix;
    }

    /**
     * 章节信息服务器
     * */
    public  static String getChapterServerPrefix(){
        // Looked up under key chapter_server and used by buildChapterUrl.
        String chapter_server = com.umeng.a.a_2.b(Reader.getInstance(), "chapter_server");
        if (chapter_server==null||chapter_server.length()==0){
            chapter_server = "chapter.novel-app.example";
        }
        String server_prefix = "http://" + chapter_server + "/";
        Logger.log("prefix: " + server_prefix);
        return server_prefix;
    }

    /**
     * 文件服务器
     * */
    public static String getFileServerPrefix() {
        // Looked up under key file_server; getCoverUrl, buildFileUrl and buildFileServerUrl build
        // on it.
        String file_server = com.umeng.a.a_2.b(Reader.getInstance(), "file_server");
        if (file_server==null||file_server.length()==0){
            file_server = "file.novel-app.example";
        }
        String server_prefix = "http://" + file_server + "/";
        Logger.log("prefix: " + server_prefix);
        return server_prefix;
    }

    public static String getClubServerPrefix(){
        // Looked up under key club_server and used by buildClubUrl.
        String club_server = com.umeng.a.a_2.b(Reader.getInstance(), "club_server");
        if (club_server==null||club_server.length()==0){
            club_server = "club.novel-app.example";
        }
        String server_prefix = "http://" + club_server + "/";
        Logger.log("prefix: " + server_prefix);
        return server_prefix;
    }

    public static String getCoverUrl(){
        // Cover requests go to the file server, while the other book URLs here use the main server
        // prefix.
        return getFileServerPrefix() + "cover.php";
    }

    public static String getQueryBooksUrl(){
        return getServerPrefix() + "query_books.php";
    }

    public static String getUpdateBooksUrl(){
        return getServerPrefix() + "update_books.php";
    }

    public static String getQueryCatalogUrl(){
        return getServerPrefix() + "query_catalog.php";
    }

    public static String getSearchBooksUrl(){
        return getServerPrefix() + "search_books.php";
    }

    /**
     * 获取推荐列表Url
     * **/
    public static String getRecommendListUrl(){
        return getServerPrefix() + "get_tuijian_list.php";
    }

    /**
     * 事件上报Url
     * **/
    public static String getReportEventUrl(){
        return getServerPrefix() + "report_book_event.php";
    }

    /**
     * 获取书籍详情Url
     * */
    public static String getBookDetailUrl(){
        return getServerPrefix() + "query_book_detail.php";
    }

    /**
     * 获取书架接口url
     * */
    public static String getBookshelfUrl(){
        return getServerPrefix() + "get_bookshelf.php";
    }

    /**
     * 设置书架接口url
     * */
    public static String setBookshelfUrl(){
        return getServerPrefix() + "set_bookshelf.php";
    }

    public static String getLastPageUrl(){
        return getServerPrefix() + "query_last_page.php";
    }

    public static String getPrebookUrl() { return getServerPrefix() + "prebook.php"; }

    public static String getAuthorBooksUrl(){
        return getServerPrefix() + "query_author_books.php";
    }

    public static String getHotKeywordsUrl(){
        return getServerPrefix() + "get_hot_keywords.php";
    }

    public static String getQueryRecommendListUrl(){
        return getServerPrefix() + "query_recommend_list.php";
    }

    public static String getUpdateRecommendListUrl(){
        return getServerPrefix() + "update_recommend_list.php";
    }

    public static String getCreateRecommendUrl(){
        return getServerPrefix() + "create_recommend.php";
    }

    public static String getDeleteRecommendUrl(){
        return getServerPrefix() + "delete_recommend.php";
    }

    public static String getFavorRecommendUrl(){
        return getServerPrefix() + "favor_recommend.php";
    }

    public static String getQueryRecommendUrl(){
        return getServerPrefix() + "query_recommend.php";
    }

    public static String getModifyRecommendUrl(){
        return getServerPrefix() + "modify_recommend.php";
    }

    public static String getChapterSourceUrl(){
        return getServerPrefix() + "query_chapter_source.php";
    }

    /**
     * Main-server helper for paths without a dedicated getter, such as update_config.php and
     * prompt_search.php.
     */
    public static String buildServerUrl(String suffix){
        return getServerPrefix() + suffix;
    }

    public static String buildUpdateUrl(String suffix){
        return getUpdateServerPrefix() + suffix;
    }

    public static String buildFileUrl(String suffix){
        return getFileServerPrefix() + suffix;
    }

    public static String buildChapterUrl(String suffix){
        return getChapterServerPrefix() + suffix;
    }

    /**
     * Gives the same result as buildFileUrl.
     */
    public static String buildFileServerUrl(String suffix){
        return getFileServerPrefix() + suffix;
    }


    public static String buildClubUrl(String suffix){
        return getClubServerPrefix() + suffix;
    }

    /**
     * requestSeq is a process-wide counter. appVersion is read once and cached for later calls.
     */
    private static int requestSeq = 0;
    private static String appVersion = null;
    /**
     * Changes the passed object in place. Any key with the same name that is already present is
     * overwritten by these puts.
     */
    public static void addCommonHeaders(JSONObject jsonObject){
        if (appVersion == null)
            appVersion = AppUtil.getVersionName(Reader.getInstance());
        boolean connected = NetworkUtil.isWifi(Reader.getInstance());
        // A JSONException stops the filling at that point, and the fields already put remain while
        // the error is swallowed.
        try {
            // The pre-increment means the first request gets 1, the next 2, and so on.
            jsonObject.put("header_seq", ++requestSeq);
            jsonObject.put("header_av", appVersion);
            jsonObject.put("header_dt", 0);
            jsonObject.put("header_did", Reader.getInstance().getAppDeviceId());
            // 1 when isWifi is true, 2 whenever it is false.
            jsonObject.put("header_nt", connected ? 1 : 2);
            jsonObject.put("header_u", Reader.getInstance().getDeviceUserId());
            jsonObject.put("header_ch", Reader.getInstance().getChannel());
            // The account id is added only when AccountManager reports a logged-in user.
            if (AccountManager.getInstance().isLoggedIn()){
                jsonObject.put("header_m", AccountManager.getInstance().getUserId());
            }
        } catch (JSONException e) {

        }
    }
}
