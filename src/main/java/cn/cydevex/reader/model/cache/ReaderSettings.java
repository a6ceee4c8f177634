/*
 * Loads reader preferences from the private SharedPreferences file "read.conf" once, in the
 * constructor, and serves them through the model's ReaderSettings interface. Each setter updates
 * its field and then calls commit(), which writes synchronously on the calling thread. Each
 * interface method is tied to one field and key, named in its comment. getMaxPages combines
 * idleLockMode, backgroundIndex and customTextColor.
 */
package cn.cydevex.reader.model.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.cydevex.reader.model.Reader;

public class ReaderSettings implements cn.cydevex.reader.model.ReaderSettings {

    /**
     * Fallback positions for the custom color controls when no saved value exists; read only by
     * the constructor.
     */
    private float defaultBgX = 0.17F;

    private float defaultBgY = 0.15F;

    private float defaultTextX = 0.55F;

    private float defaultTextY = 0.85F;

    private float defaultBgBarX = 0.80F;

    private float defaultTextBarX = 0;

    private boolean idleLockMode;

    private boolean volumeKeyScroll;

    private int dayBrightness;

    private int nightBrightness;

    private int backgroundIndex;

    /**
     * 0 means not computed yet, and getRotationFromWindow then derives it from the screen.
     */
    private int fontSize;

    private int turnPageMode;

    private boolean fullScreenNotice = true;

    private int autoReadSpeed;

    private int customBgColor;

    private int customTextColor;

    private float customBgX;

    private float customBgY;

    private float customTextX;

    private float customTextY;

    private float customBgBarX;

    private float customTextBarX;

    private cn.cydevex.reader.model.ReaderCallback callback;

    /**
     * Fields are read only here, so changes to read.conf made outside this instance are not picked
     * up.
     */
    public ReaderSettings() {
        SharedPreferences prefs = getPrefs();
        idleLockMode = prefs.getBoolean("idlm", true);
        volumeKeyScroll = prefs.getBoolean("ivs", true);
        dayBrightness = prefs.getInt("db", 0);
        nightBrightness = prefs.getInt("nb", 0);
        backgroundIndex = prefs.getInt("bg", 7);
        fontSize = prefs.getInt("fs", 0);
        fullScreenNotice = prefs.getBoolean("fsn", true);
        autoReadSpeed = prefs.getInt("ars", 8);
        customBgColor = prefs.getInt("cbgcolor", -1514016);
        customTextColor = prefs.getInt("ctextcolor", -12698309);
        customBgX = prefs.getFloat("cus bg bt x", defaultBgX);
        customBgY = prefs.getFloat("cus bg bt y", defaultBgY);
        customTextX = prefs.getFloat("cus tc bt x", defaultTextX);
        customTextY = prefs.getFloat("cus tc bt y", defaultTextY);
        customBgBarX = prefs.getFloat("cus bg bar bt x", defaultBgBarX);
        customTextBarX = prefs.getFloat("cus tc bar bt x", defaultTextBarX);
        turnPageMode = prefs.getInt("tpm", 2);
    }

    private SharedPreferences getPrefs() {
        return Reader.getInstance().getSharedPreferences("read.conf",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns autoReadSpeed (key "ars", default 8).
     */
    @Override
    public int getScreenOrientation() {
        return autoReadSpeed;
    }

    /**
     * Stores the argument as autoReadSpeed only when it lies within 1..20 and differs from the
     * current value; values such as 0 or 21 are ignored without error.
     */
    @Override
    public void setFontSize(int speed) {
        if (speed != autoReadSpeed && speed >= 1 && speed <= 20) {
            autoReadSpeed = speed;

            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putInt("ars", autoReadSpeed);
            ed.commit();
        }
    }

    /**
     * Maps autoReadSpeed to a factor with 8 as 1.0. Below 8 it is the square root of speed/8,
     * above 8 its square. Examples: 2 gives sqrt(0.25)=0.5, 16 gives 2*2=4.0, 20 gives 6.25.
     */
    @Override
    public double getScale() {
        double scale;
        if (autoReadSpeed == 8) {
            scale = 1;
        } else {

            scale = ((double) autoReadSpeed) / 8;
            scale = autoReadSpeed < 8 ? Math.sqrt(scale) : scale * scale;
        }

        return scale;
    }

    /**
     * Returns idleLockMode (key "idlm", default true); the same flag picks day brightness in
     * getFontSize and the color table in getMaxPages.
     */
    @Override
    public boolean isNightMode() {
        return idleLockMode;
    }

    /**
     * Flips idleLockMode and saves it, so two calls restore the original value.
     */
    @Override
    public void resetSettings() {
        idleLockMode = !idleLockMode;

        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean("idlm", idleLockMode);
        ed.commit();
    }

    @Override
    public boolean isLandscape() {
        return volumeKeyScroll;
    }

    @Override
    public void applyChanges() {
        volumeKeyScroll = !volumeKeyScroll;

        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean("ivs", volumeKeyScroll);
        ed.commit();
    }

    /**
     * Returns dayBrightness while idleLockMode is true, otherwise nightBrightness; both default to
     * 0.
     */
    @Override
    public int getFontSize() {
        return idleLockMode ? dayBrightness : nightBrightness;
    }

    /**
     * Writes progress, with no range check, into whichever brightness slot getFontSize currently
     * reads.
     */
    @Override
    public void setTheme(int progress) {
        SharedPreferences.Editor ed = getPrefs().edit();
        if (idleLockMode) {
            dayBrightness = progress;
            ed.putInt("db", dayBrightness);
        } else {
            nightBrightness = progress;
            ed.putInt("nb", nightBrightness);
        }
        ed.commit();
    }

    /**
     * Returns backgroundIndex (key "bg", default 7).
     */
    @Override
    public int getPageHeight() {
        return backgroundIndex;
    }

    @Override
    public int getPageWidth() {
        return customBgColor;
    }

    /**
     * With idleLockMode true, picks a fixed ARGB color by backgroundIndex. Index 7 uses the saved
     * customTextColor, and any index outside 0..7 gives Color.RED. With the flag false, it always
     * returns Color.DKGRAY.
     */
    @Override
    public int getMaxPages() {
        int maxPages;
        if (isNightMode()) {
            switch (backgroundIndex) {
                case 0:
                    maxPages = 0xff4a3831;
                    break;
                case 1:
                    maxPages = 0xff182810;
                    break;
                case 2:
                    maxPages = Color.BLACK;
                    break;
                case 3:
                    maxPages = 0xffeff3f7;
                    break;
                case 4:
                    maxPages = 0xffe7d7b5;
                    break;
                case 5:
                    maxPages = 0xff011b00;
                    break;
                case 6:
                    maxPages = 0xff5a0018;
                    break;
                case 7:
                    maxPages = this.customTextColor;
                    break;
                default:
                    maxPages = Color.RED;
                    break;
            }
        } else {
            maxPages = Color.DKGRAY;
        }
        return (int) maxPages;
    }

    /**
     * Commits only when the index changes, with no range check, so values outside 0..7 reach the
     * default branch of getMaxPages.
     */
    @Override
    public void setMargin(int background) {
        if (backgroundIndex != background) {
            backgroundIndex = background;
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putInt("bg", backgroundIndex);
            ed.commit();
        }
    }

    @Override
    public void setPageColumn(int bGColor) {
        customBgColor = bGColor;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("cbgcolor", customBgColor);
        ed.commit();
    }

    /**
     * Replaces customTextColor, which getMaxPages returns for background index 7.
     */
    @Override
    public void setPadding(int textColor) {
        customTextColor = textColor;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("ctextcolor", customTextColor);
        ed.commit();
    }

    /**
     * Stores the pair that getTextPositions returns.
     */
    @Override
    public void setScrollOffset(float bgX, float bgY) {
        customBgX = bgX;
        customBgY = bgY;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putFloat("cus bg bt x", customBgX);
        ed.putFloat("cus bg bt y", customBgY);
        ed.commit();
    }

    /**
     * Stores the pair that getPagePositions returns.
     */
    @Override
    public void setPageSize(float textX, float textY) {
        customTextX = textX;
        customTextY = textY;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putFloat("cus tc bt x", customTextX);
        ed.putFloat("cus tc bt y", customTextY);
        ed.commit();
    }

    @Override
    public void setBrightness(float bgBarX) {
        customBgBarX = bgBarX;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putFloat("cus bg bar bt x", customBgBarX);
        ed.commit();
    }

    @Override
    public void setLineSpacing(float textBarX) {
        customTextBarX = textBarX;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putFloat("cus tc bar bt x", customTextBarX);
        ed.commit();
    }

    /**
     * Builds a new array on each call, so changing it does not touch the stored values.
     */
    @Override
    public float[] getTextPositions() {
        return new float[]{customBgX, customBgY};
    }

    @Override
    public float[] getPagePositions() {
        return new float[]{customTextX, customTextY};
    }

    @Override
    public float getLineHeight() {
        return customBgBarX;
    }

    @Override
    public float getCharSpacing() {
        return customTextBarX;
    }

    /**
     * When fontSize is 0, derives it from the display's shorter side, taking 28 at 540 px. Larger
     * screens scale it up, round it down to even and cap it at 60, while smaller ones keep 28.
     * Example: 1080 px gives 56; 1440 px gives 74.67, then 74, then 60. The result stays in the
     * field but is not saved.
     */
    @Override
    public int getRotationFromWindow(WindowManager windowManager) {
        if (fontSize == 0) {
            fontSize = 28;

            DisplayMetrics md = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(md);

            int minWidth = md.widthPixels < md.heightPixels ? md.widthPixels : md.heightPixels;
            double scale = minWidth / 540D;
            if (scale > 1) {
                fontSize = (int) (scale * fontSize);
                // 取偶数，最大60
                fontSize = (fontSize / 2) * 2;
                fontSize = Math.min(fontSize, 60);
            }
        }

        return fontSize;
    }

    /**
     * Saves the value under "fs"; saving 0 makes getRotationFromWindow recompute it from the
     * screen.
     */
    @Override
    public void setBackground(int fontSize) {
        this.fontSize = fontSize;
        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt("fs", this.fontSize);
        ed.commit();
    }

    /**
     * Calls callback.onChanged only after the commit, and notifies nothing when no callback has
     * been set.
     */
    @Override
    public void setFullScreen(boolean noticeOn) {
        fullScreenNotice = noticeOn;

        SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean("fsn", fullScreenNotice);
        ed.commit();

        if (callback != null) {
            callback.onChanged();
        }
    }

    /**
     * Returns fullScreenNotice (key "fsn", default true).
     */
    @Override
    public boolean isAnimating() {
        return fullScreenNotice;
    }

    /**
     * Returns turnPageMode (key "tpm", default 2).
     */
    @Override
    public int getCurrentPage() {
        return turnPageMode;
    }

    /**
     * Commits only when the value changes, storing the argument directly under "tpm".
     */
    @Override
    public void setOrientation(int orientation) {
        if (turnPageMode != orientation) {
            turnPageMode = orientation;
            SharedPreferences.Editor ed = getPrefs().edit();
            ed.putInt("tpm", orientation);
            ed.commit();
        }
    }

    /**
     * Only setFullScreen uses this callback.
     */
    @Override
    public void setCallback(cn.cydevex.reader.model.ReaderCallback cb) {
        callback = cb;
    }

}
