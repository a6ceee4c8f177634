/*
 * Writes a config JSON straight into the CloudConfig preferences under the key config, then reads
 * it back through CloudConfigManager.getInstance. The assertions show that each section is parsed
 * on its own. The splash value is a bare number instead of an object, so splashConfig stays null,
 * while the shortcut, openDialog and top rank sections and the import end time still load.
 */
package cn.cydevex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the stored startup config is read back: section by section. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    @Test
    public void aBrokenSectionLeavesTheOthersAndAMissingAdSectionFallsBackToTheApp() throws Exception {
        // commit writes synchronously, so the stored text is in place before getInstance reads the
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("CloudConfig", 0).edit().putString("config",
                "{\"splash\":5,"
                + "\"shortcut\":{\"package\":\"p.q\",\"name\":\"Q\",\"url\":\"http://127.0.0.1/q\"},"
                + "\"openDialog\":{\"package\":\"p.r\",\"title\":\"R\",\"content\":\"c\",\"downloadUrl\":\"u\"},"
                + "\"import_books_android\":{\"endTime\":\"2030-01-02 03:04:05\"},"
                + "\"top_rank_android\":{\"ver\":3,\"ranks\":[{\"name\":\"a\",\"php\":\"a\"}]}}").commit();

        CloudConfigManager config = CloudConfigManager.getInstance();
        assertNull(config.splashConfig);
        assertEquals("Q", config.shortcutConfig.name);
        assertEquals("p.r", config.openDialogConfig.packageName);
        assertEquals(3, config.topRankConfig.getInt("ver"));
        // The end time is held as epoch milliseconds, so it is compared with the same string
        // parsed in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(),
                config.importBooksEndTime);
        // No "gdt" section: the ad ids come from the app's own (empty) strings, so no ad is asked for.
        assertEquals("", config.gdtConfig.gdtSplashPosId);
    }
}
