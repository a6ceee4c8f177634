/*
 * Declares reader layout and display settings: setters for screen mode, page geometry, font,
 * spacing, theme, margins and brightness, plus orientation queries and read access to page and
 * text positions.
 */
package cn.cydevex.reader.model;

import android.view.WindowManager;

public interface ReaderSettings {
	void setCallback(ReaderCallback callback);
	void setFullScreen(boolean fullscreen);
	void setScrollOffset(float maxScrollUp, float maxScrollDown);
	void setPageColumn(int col);
	void setFontSize(int fontSize);
	void setPageSize(float page_width, float page_height);
	void setLineSpacing(float line_space);
	void setTheme(int theme_id);
	void setMargin(int margin);
	void setPadding(int padding);
	void setBrightness(float brightness);
	
	void setOrientation(int orientation);
	int  getScreenOrientation();
	boolean isLandscape();
	int getRotationFromWindow(WindowManager winmgr);

	void setBackground(int resid);

	void applyChanges();
	void resetSettings();

	int getMaxPages();
	int getCurrentPage();

	float getLineHeight();
	int getFontSize();

	/**
	 * Positions come back as float arrays; this interface fixes neither their length nor their
	 * order.
	 */
	float[] getPagePositions();
	float[] getTextPositions();
	float getCharSpacing();

	int getPageHeight();
	int getPageWidth();
	
	boolean isAnimating();
	boolean isNightMode();
	double getScale();
}
