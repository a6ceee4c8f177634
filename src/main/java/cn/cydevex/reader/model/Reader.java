/*
 * Application object that owns the app's process-wide services and stores. onCreate sets up the
 * image cache, publishes the static instance, builds the bookshelf and local-read managers and
 * starts a re-login; most other models are created lazily by their getters. init and release count
 * references. release drops the lazily created models, caches and the idle task queue only when
 * the count returns to zero, and the next getter call rebuilds them. Storage paths are cached
 * strings under the external storage directory, and the device id and user id persist in the
 * "common" preferences.
 */
package cn.cydevex.reader.model;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import cn.cydevex.net.JsonTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.net.NetworkUtil;
import cn.cydevex.net.TaskQueue;
import cn.cydevex.reader.model.account.PushMessageManager;
import cn.cydevex.reader.model.club.ClubListBase;
import cn.cydevex.reader.model.listing.ListingProvider;
import cn.cydevex.reader.model.cache.PageManager;
import cn.cydevex.reader.model.recommend.RecommendRepository;
import cn.cydevex.reader.model.search.SearchHelper;
import cn.cydevex.reader.ui.stats.EventReporter;
import cn.cydevex.util.CommonUtils;
import cn.cydevex.util.DateUtils;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.Logger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Reader extends Application implements ReaderComponents {

    static final ArrayList registry;

    /**
     * Null until onCreate runs, so getInstance and getAppInstance return null before that.
     */
    static Reader instance;
    static {
        registry = new ArrayList();
    }

	/**
	 * Raised by init and lowered by release; see release for the zero case.
	 */
	private int refCount;
	private PushMessageManager statsModel;
    private OnlineConfigStore messageModel;
    private NoDisturbPreference pushModel;

    private String localDir, bookDir, accountDir, coverDir,
            appCacheDir, clubDir, externalDir, internalCacheDir;
    cn.cydevex.net.BaseTask reportTask;
    private cn.cydevex.reader.model.author.AuthorHolder settingModel;
    private cn.cydevex.reader.model.bookshelf.Bookshelf bookModel;
    private cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager localReadManager;
	private SharedPreferences preferences;
    private String deviceId;
	private SearchHelper readModel;
	private cn.cydevex.reader.model.recommend.RecommendProvider syncModel;
    private cn.cydevex.reader.model.listing.DefaultListingProvider userModel;
	private PageManager contentModel;
	private cn.cydevex.reader.model.cache.ReaderSettings netModel;
    private SearchHelper configModel;
    private NetClient requestHelper;
	private SQLiteDatabase database;
    private cn.cydevex.net.TaskQueue taskQueue, imageQueue;
	/**
	 * -1 means not loaded yet; getDeviceUserId reads the stored value, which defaults to 0.
	 */
	private long userId = -1;
    private String channel;


	@Override
    public void onCreate() {
        logStart("Reader-onCreate");
        super.onCreate();

        // Image disk cache: 40 MB, 10 MB on low disk space, 2 MB on very low disk space
        com.facebook.b.b.m mainDiskCacheConfig = com.facebook.b.b.m.a(this)
                .a(new CacheFileSupplier(this))
                .a("imgcache")
                .a(41943040L)
                .b(10485760L)
                .c(2097152L)
                .a();
        com.facebook.e.a.a.a_2.a(this, com.facebook.imagepipeline.e.d.a(this)
                .a(mainDiskCacheConfig)
                .a());
        com.squareup.a.a_2.a(this);
		// Published before the models below are constructed, so any getInstance call made while
		// they are built or during relogin sees this object.
		instance = this;
		bookModel = new cn.cydevex.reader.model.bookshelf.Bookshelf();
		localReadManager = new cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager();
        statsModel = new PushMessageManager();
        cn.cydevex.reader.model.account.AccountManager.getInstance().relogin();
        cn.cydevex.net.BaseTask.setGlobalCallback(new FailedRequestReporter(this));
        logEnd("Reader-onCreate");
	}

	public static Reader getInstance() { return instance; }

    public PushMessageManager getStatsModel() { return statsModel; }

    public static ReaderComponents getAppInstance() {
		return instance;
	}

    public void showToast(CharSequence text, int duration) {
        Logger.debug("toast: " + text);
        cn.cydevex.reader.ui.widget.ToastUtil.show(this, text.toString(), duration);
    }

    public SharedPreferences getPreferences() {
        // Cached after the first call; release sets it back to null, so the "common" file is
        // looked up again next time. Mode 0 is Context.MODE_PRIVATE.
        if (preferences == null)
            preferences = getSharedPreferences("common", 0);
        return preferences;
    }

    /**
     * Builds "<external storage path>/<package name>/", adding the slash only if it is missing,
     * e.g. "/sdcard" becomes "/sdcard/<package name>/". Returns null without caching when no
     * storage directory is available, so a later call tries again.
     */
    public String getExternalDir() {
        if (null != externalDir)
            return externalDir;

        final File file = Environment.getExternalStorageDirectory();
        if (null == file)
            return null;

        String path = file.getPath();
        if (!path.endsWith("/"))
            path = path + "/";
        externalDir = path + getPackageName() + "/";

        DeviceUtils.ensureDirectory(externalDir);
        return externalDir;
    }

    public String getAppCacheDir() {
        if (null != appCacheDir)
            return appCacheDir;

        // getExternalDir is called for its side effect of filling externalDir, which is read
        // directly below; a null result is passed on and nothing is cached. The mkdirs result is
        // ignored, so the path is returned even if the folder could not be made; the other
        // directory getters follow the same steps.
        if (getExternalDir() == null)
            return null;

        appCacheDir = externalDir + "cache/";

        new File(appCacheDir).mkdirs();
        return appCacheDir;
    }

    public String getAccountDir() {
        if (null != accountDir)
            return accountDir;

        if (getExternalDir() == null)
            return null;

        accountDir = externalDir + "account/";

        new File(accountDir).mkdirs();
        return accountDir;
    }

    /**
     * Unlike the other directory getters, this has no cache check and is rerun by each init.
     * coverDir ends up null when storage is missing or when the folder neither exists nor can be
     * created.
     */
    private void ensureCoverDir() {
        if ( getExternalDir() == null )
            coverDir = null;
        else {
            coverDir = this.externalDir + "cover/";
            File fileDir = new File(coverDir);
            if ( !fileDir.isDirectory() && !fileDir.mkdirs() )
                coverDir = null;
        }
    }

    public String getBookDir() {
        if (bookDir != null)
            return bookDir;

        if (getExternalDir() == null)
            return null;

        bookDir = externalDir + "book/";

        new File(bookDir).mkdirs();
        return bookDir;
    }

    public String getClubDir() {
        if (null != clubDir)
            return clubDir;

        if (getExternalDir() == null)
            return null;

        clubDir = this.externalDir + "club/";

        new File(clubDir).mkdirs();
        return clubDir;
    }

    public String getLocalDir() {
        if (null != localDir)
            return localDir;

        if (getExternalDir() == null)
            return null;

        localDir = this.externalDir + "local/";

        new File(localDir).mkdirs();
        return localDir;
    }

    /**
     * Never returns null: when getCacheDir gives null, the path falls back to "/cache/".
     */
    public String getInternalCacheDir() {
        if (null != internalCacheDir)
            return internalCacheDir;

        File file = getCacheDir();
        if (null == file)
            internalCacheDir = "/cache/";
        else
            internalCacheDir = file.getPath() + "/";

        return internalCacheDir;
    }

    /**
     * Undoes one init. For example, after two init calls refCount is 2: the first release leaves 1
     * and returns, and the second reaches 0 and tears down. With refCount already 0 the
     * short-circuit skips the decrement, so the count never goes negative and nothing is torn
     * down.
     */
    @Override
	public void release() {
        logStart("close");
		Logger.trace("enter");
		// Models are only dropped when the last reference is released
		if (refCount == 0 || --refCount > 0) {
			Logger.info("m_ref: " + refCount);
            logEnd("close");
			return;
		}

		bookModel.onWifiChanged(false);
        // Nulling these lets the lazy getters build fresh instances on the next use; bookModel and
        // localReadManager are kept.
        userModel = null;
        readModel = null;
        contentModel = null;
        netModel = null;
        syncModel = null;
        configModel = null;
        pushModel = null;
        messageModel = null;
        cn.cydevex.reader.model.club.ClubInfoCache.getInstance().clear();
        ClubListBase.getInstance().markStale();
        cn.cydevex.reader.model.listing.CategoryCatalogLoader.reset();
        cn.cydevex.reader.model.listing.RankCatalogLoader.reset();
		// The task queue is dropped only if it has no tasks; the image queue is never dropped
		// here.
		releaseTaskQueue();
        preferences = null;
        EventReporter.getInstance().upload();
        logEnd("close");
	}

    /**
     * Sends at most one activity report per day. It skips while a report task exists, and when the
     * clock is less than an hour (3,600,000 ms) past the day start as DateUtils computes it. It
     * also skips when the stored last report time falls on the same day, or when offline. A stored
     * time of 0 is the default when none was saved.
     */
    @Override
    public void reset() {
        logStart("tryReportActive");
        // reportTask is not cleared in this method, so once it is set this returns early until
        // something else resets it.
        if (reportTask != null) {
            logEnd("tryReportActive");
            return;
        }

        long currTime = System.currentTimeMillis();
        long lastReportTime = getPreferences().getLong("lastReportActiveTime", 0);
        final long MillsInOneHour = 60 * 60 * 1000;
        if (DateUtils.millisSinceDayStart(currTime) < MillsInOneHour
                || DateUtils.isSameDay(lastReportTime, currTime)) {
            logEnd("tryReportActive");
            return;
        }

        if (!NetworkUtil.isConnected(this)) {
            logEnd("tryReportActive");
            return;
        }

        final JSONObject params = new JSONObject();
        ServerUrls.addCommonHeaders(params);
        final String url = ServerUrls.buildServerUrl("report_active.php");
        final NetClient rh = getRequestHelper();
        // ActiveReportListener receives the response; lastReportActiveTime is not written in this
        // method.
        reportTask = new JsonTask(url, rh, true, params, new ActiveReportListener(this));
        reportTask.start();

        cn.cydevex.reader.ui.stats.EventReporter.getInstance().upload();
        logEnd("tryReportActive");
    }

    public OnlineConfig getMessageModel() {
        if (messageModel == null)
            messageModel = new OnlineConfigStore();
        return messageModel;
    }

	public SQLiteDatabase getDatabase() {
		if (database == null)
			database = new cn.cydevex.reader.database.DatabaseHelper(this).getWritableDatabase();
		return database;
	}

    public NetClient getRequestHelper() {
        if (requestHelper == null)
            requestHelper = new NetClient();
		return requestHelper;
	}

    /**
     * Returns the connection state; with report true and no connection it also shows a short
     * toast.
     */
    public boolean checkNetwork(boolean report) {
        boolean isConnected = NetworkUtil.isConnected(this);
        if (!isConnected && report)
            cn.cydevex.reader.ui.widget.ToastUtil.show(this, "网络错误，请检查后重试！", Toast.LENGTH_SHORT);
        return isConnected;
    }

    /**
     * Keeps its own SearchHelper, separate from the one getBookInfo returns.
     */
    @Override
    public cn.cydevex.reader.model.search.SearchSource getDownloadInfo() {
        if (readModel == null)
            readModel = new SearchHelper();
        return readModel;
    }

    @Override
    public cn.cydevex.reader.model.bookshelf.BookshelfStore getLayoutInfo() {
        return getBookModel();
    }

	public cn.cydevex.reader.model.bookshelf.Bookshelf getBookModel() {
		return bookModel;
	}

    @Override
    public cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager getLocalReader() {
        return getLocalReadManager();
    }

    public cn.cydevex.reader.ui.local_read.bookshelf.BookshelfManager getLocalReadManager() { return localReadManager; }

    @Override
    public ListingProvider getBookSource() {
        if (userModel == null)
            userModel = new cn.cydevex.reader.model.listing.DefaultListingProvider();

		return userModel;
	}

    @Override
	public cn.cydevex.reader.model.cache.PageProvider getStorage() {
		return getContentModel();
	}

    public PageManager getContentModel() {
		if (contentModel == null)
			contentModel = new PageManager();
		return contentModel;
	}

    @Override
	public ReaderSettings getSettings() {
		if (netModel == null)
			netModel = new cn.cydevex.reader.model.cache.ReaderSettings();
		return netModel;
	}

    /**
     * Adds one reference, which release must balance, then recreates coverDir and starts user-info
     * and online-config refreshes.
     */
    @Override
	public void init() {
        logStart("init");
		Logger.trace("enter");
		++refCount;
        ensureCoverDir();
        bookModel.onWifiChanged(false);
        cn.cydevex.reader.model.account.AccountManager.getInstance().fetchUserInfo();
        // getMessageModel recreates the store if release dropped it.
        getMessageModel().refresh();
        logEnd("init");
	}

    /**
     * Separate from the queue getImageQueue returns; rebuilt lazily after release drops it.
     */
    public TaskQueue getTaskQueue() {
        if (null == taskQueue)
            taskQueue = new TaskQueue(1);
        return taskQueue;
    }

    private void releaseTaskQueue() {
        if (taskQueue == null)
            return;

        if (taskQueue.getTaskCount() == 0)
            taskQueue = null;
    }

    /**
     * Cached in the field after the first read. A stored id that is empty or shorter than 8
     * characters is replaced by a newly generated one, which commit writes synchronously.
     */
    public String getAppDeviceId() {
        if (!CommonUtils.isEmpty(deviceId))
            return deviceId;

        SharedPreferences pref = getPreferences();
        deviceId = pref.getString("device_id", null);
        if (CommonUtils.isEmpty(deviceId) || deviceId.length() < 8) {
            deviceId = DeviceUtils.generateDeviceId(this);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("device_id", deviceId);
            editor.commit();
        }
        return deviceId;
    }

    public PendingIntent createLaunchIntent(Intent intent, int reqCode) {
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return PendingIntent.getActivity(this, reqCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void fillRequestParams(JSONObject params) {
        try {
            // getDeviceUserId is called first because it loads userId, which the put then reads; a
            // uid of 0 means no user and is left out.
            if (getDeviceUserId() > 0)
                params.put("uid", userId);
            params.put("device_id", getAppDeviceId());
        } catch (JSONException e) { }
    }

    public long getDeviceUserId() {
        if (userId < 0)
            userId = getPreferences().getLong("user_id", 0);
        return userId;
    }

    /**
     * Writes only positive ids that differ from the current one, so a repeated or missing uid
     * (optLong gives 0) causes no write.
     */
    public void saveUserId(JSONObject json) {
        long uid = json.optLong("uid");
        if (uid > 0 && uid != userId) {
            userId = uid;
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong("user_id", userId);
            editor.commit();
        }
    }

    @Override
	public cn.cydevex.reader.model.author.AuthorSource getOnlineConfig() {
        if (null == settingModel)
            settingModel = new cn.cydevex.reader.model.author.AuthorHolder();
        return settingModel;
    }

    @Override
	public RecommendRepository getReaderState() {
		return getSyncModel();
	}

	public cn.cydevex.reader.model.recommend.RecommendProvider getSyncModel() {
		if (syncModel == null)
			syncModel = new cn.cydevex.reader.model.recommend.RecommendProvider();
		return syncModel;
	}

    @Override
	public cn.cydevex.reader.model.search.SearchSource getBookInfo() {
		if (configModel == null)
			configModel = new SearchHelper();
		return configModel;
	}

    @Override
    public NoDisturbSetting getPageState() {
        if (null == pushModel)
            pushModel = new NoDisturbPreference();
        return pushModel;
    }

    public TaskQueue getImageQueue() {
        if (imageQueue == null)
            imageQueue = new TaskQueue(1);
        return imageQueue;
    }

    /**
     * Reads the "UMENG_CHANNEL" application meta-data once. Any exception, including one from
     * missing meta-data, is logged, and a null result becomes "none", so after the first call this
     * never returns null.
     */
    public String getChannel() {
        if (null != channel)
            return channel;

        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        }catch (Exception e) {
            Logger.error(e.toString());
        }

        if (null == channel)
            channel = "none";

        Logger.debug("_packageChannel: " + channel);
        return channel;
    }

    /**
     * logStart and logEnd pair around a tagged block, each logging wall-clock millis, so elapsed
     * time is the end value minus the start value.
     */
    public void logStart(String tag) {
        Logger.info(tag + " start:" + System.currentTimeMillis());
    }

    public void logEnd(String tag) {
        Logger.info(tag + " end:" + System.currentTimeMillis());
    }
}
