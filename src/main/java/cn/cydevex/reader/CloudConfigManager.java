/*
 * Keeps the app's remote configuration. requestConfig fetches JSON, CloudConfigCallback writes it
 * to the CloudConfig preferences under key config, and parseConfig turns that stored text into
 * typed section objects in public fields. The singleton parses whatever is cached when it is
 * built, so the fields reflect the last saved download until a new one arrives. Each section is
 * parsed in its own try block, so one bad section does not stop the rest. A section absent from
 * the JSON keeps its previous value, which starts as null.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cydevex.net.GetTask;
import cn.cydevex.net.NetClient;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ServerUrls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class CloudConfigManager {
	private static CloudConfigManager instance;
	public SplashConfig splashConfig;
	public ShortcutConfig shortcutConfig;
	public OpenDialogConfig openDialogConfig;
	public NotifyConfig notifyConfig;
	public JSONObject topRankConfig;
	public JSONObject categoryRankConfig;
	public BookshelfAdConfig bookshelfAdConfig;
	public BookshelfIconConfig bookshelfIconConfig;
	public GdtAdConfig gdtConfig;
	/**
	 * Stays -1 until an import_books_android section is parsed. A missing or bad endTime there
	 * gives 0.
	 */
	public long importBooksEndTime = -1;
	/**
	 * OnConfigChangeListener objects, called by CloudConfigCallback after each successful
	 * download.
	 */
	ArrayList listeners = new ArrayList();

	private CloudConfigManager() {
		parseConfig();
	}

	/**
	 * Created on first call, and that call also parses the cached config.
	 */
	public static CloudConfigManager getInstance() {
		if (instance == null) {
			instance = new CloudConfigManager();
		}
		return instance;
	}

	/**
	 * Asynchronous: returns once the GET task starts, and results arrive in CloudConfigCallback.
	 */
	public void requestConfig() {
		NetClient client = Reader.getInstance().getRequestHelper();
		String url = ServerUrls.getOpenConfigUrl();
		GetTask task = new GetTask(url, client, new CloudConfigCallback(this));
		task.start();
	}

	/**
	 * True once any download has been saved, whether or not that text parses.
	 */
	public boolean hasCachedConfig() {
		Context context = Reader.getInstance();
		SharedPreferences sp = context.getSharedPreferences("CloudConfig",
				Context.MODE_PRIVATE);
		String content = sp.getString("config", null);
		return content != null;
	}

	final void parseConfig() {
		Context context = Reader.getInstance();
		SharedPreferences sp = context.getSharedPreferences("CloudConfig",
				Context.MODE_PRIVATE);
		String content = sp.getString("config", null);
		// With nothing cached, only gdtConfig is set, from string resources. The other sections
		// stay as they were.
		if (content == null) {
			gdtConfig = new GdtAdConfig(this, Reader.getInstance());
			return;
		}
		JSONObject config = null;
		// A parse failure leaves config null, which sends gdtConfig to its resource fallback and
		// leaves every other section unchanged.
		try {
			config = new JSONObject(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// gdtConfig is assigned on every path: from the gdt section when present, otherwise or
			// on any failure from the bundled resource values.
			if (config != null && config.has("gdt")) {
				gdtConfig = new GdtAdConfig(this, config.optJSONObject("gdt"));
			} else {
				gdtConfig = new GdtAdConfig(this, Reader.getInstance());
			}
		} catch (Exception e) {
			e.printStackTrace();
			gdtConfig = new GdtAdConfig(this, Reader.getInstance());
		}
		try {
			if (config != null && config.has("bookshelf_ad")) {
				bookshelfAdConfig = new BookshelfAdConfig(this,
						config.optJSONObject("bookshelf_ad"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("splash")) {
				splashConfig = new SplashConfig(this,
						config.optJSONObject("splash"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("bookshelf_icon_android")) {
				bookshelfIconConfig = new BookshelfIconConfig(this,
						config.optJSONObject("bookshelf_icon_android"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("shortcut")) {
				shortcutConfig = new ShortcutConfig(this,
						config.optJSONObject("shortcut"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("openDialog")) {
				openDialogConfig = new OpenDialogConfig(this,
						config.optJSONObject("openDialog"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("notify")) {
				notifyConfig = new NotifyConfig(this,
						config.optJSONObject("notify"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("top_rank_android")) {
				// The rank sections are kept as raw JSONObjects for callers to read as they need.
				topRankConfig = config.optJSONObject("top_rank_android");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("category_rank_android")) {
				categoryRankConfig = config.optJSONObject("category_rank_android");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (config != null && config.has("import_books_android")) {
				// Only this section's endTime is kept, converted to epoch millis.
				importBooksEndTime = parseDateToMillis(config.optJSONObject("import_books_android").optString("endTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void saveConfig(String content) {
		Context context = Reader.getInstance();
		SharedPreferences sp = context.getSharedPreferences("CloudConfig",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("config", content);
		// commit writes synchronously, so a parseConfig that follows reads the new text.
		editor.commit();
	}

	public void addListener(OnConfigChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnConfigChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone. Null, empty or malformed text
	 * returns 0, so 0 means no usable date.
	 */
	long parseDateToMillis(String dateStr) {
		long result = 0;
		if (dateStr != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				result = format.parse(dateStr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
