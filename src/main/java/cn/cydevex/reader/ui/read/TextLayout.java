/*
 * Measures characters with one Paint, breaks text into lines and pages, and draws a page with
 * justified character positions. setLayout and setTextSize fix the box and the font metrics;
 * setTextSize also applies the static density from updateDensity. layoutText and layoutTextPartial
 * record each line break as a TextLine start in a PageContent. drawPage reads those starts back,
 * shares leftover vertical space between lines and leftover horizontal space between characters,
 * and sends every glyph in one drawPosText call. The static char, position and width buffers are
 * shared across instances and calls.
 */
package cn.cydevex.reader.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.WindowManager;

import java.util.Vector;

import cn.cydevex.util.Logger;
import cn.cydevex.ui.DisplayUtil;

public class TextLayout {
	private static float density = 1.0f;

	/**
	 * Scales text only on small screens. A shorter display side below 480 px gives density =
	 * side/480 (320 px gives 0.667), with 0.5 as the floor; otherwise density keeps its previous
	 * value, 1.0 at first. Call this before setTextSize for the scale to apply.
	 */
	public static void updateDensity(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);

		float w = dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;

		if (w < 480) {
			density = w / 480f;

			if (density < 0.5f)
				density = 0.5f;
		}

		Logger.log("factor: " + density);
	}

	/**
	 * These buffers hold one drawn page of at most 2048 glyphs, with two floats per glyph in
	 * positionBuffer. widthBuffer is indexed by position in pc.chars, not by glyph count.
	 */
	private static char[] charBuffer = new char[2048];

	private static float[] positionBuffer = new float[4096];

	private static float[] widthBuffer = new float[2048];

	private int width;

	private int height;

	private int paddingLeft;

	private int paddingTop;

	private int textWidth;

	private int textHeight;

	private int ascent;

	/**
	 * Font descent minus ascent, in pixels; the vertical advance of every line starts from it.
	 */
	private float lineHeight;

	// char spacing
	private float charSpacing;

	/**
	 * Cap on character spacing on wrapped lines in drawPage; defaultSpacing is the value that
	 * drawPage starts from.
	 */
	private float maxSpacing;

	private float defaultSpacing;

	// line spacing
	private float paragraphGap;

	/**
	 * Upper bound for the gap between lines once a page has overflowed.
	 */
	private float maxParagraphGap;

	private float lineGap;

	private float newlineGap;

	// paint
	private Paint paint;

	public TextLayout() {
		this.paint = new Paint();
		this.paint.setColor(0xffffffff);
		this.paint.setAntiAlias(true);
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setLayout(int width, int height, int paddingLeft,
			int paddingTop, int paddingRight, int paddingBottom) {
		this.width = width;
		this.height = height;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.textWidth = width - paddingLeft - paddingRight;
		this.textHeight = height - paddingTop - paddingBottom;
	}

	/**
	 * Every spacing comes from the scaled font. A 30 px line height gives charSpacing 1,
	 * maxSpacing 3 and defaultSpacing 1.5. paragraphGap is the smaller of lineHeight/5 and 5 dp;
	 * lineGap is 1.2 times it, newlineGap and maxParagraphGap 2 times.
	 */
	public void setTextSize(Context context, int textSize) {
		this.paint.setTextSize(textSize * density);

		// get font metrics
		Paint.FontMetricsInt fi = this.paint.getFontMetricsInt();

		this.lineHeight = fi.descent - fi.ascent;
		this.ascent = -fi.ascent;

		// default char spacing
		this.charSpacing = this.lineHeight / 30f;
		this.maxSpacing = this.charSpacing * 3f;
		this.defaultSpacing = this.lineHeight / 20;

		// default line spacing
		this.paragraphGap = Math.min(this.lineHeight / 5,
				DisplayUtil.dpToPx(context, 5f));
		this.maxParagraphGap = this.paragraphGap * 2f;
		this.lineGap = this.paragraphGap * 1.2f;
		this.newlineGap = this.paragraphGap * 2f;
	}

	public void setTextColor(int clr) {
		this.paint.setColor(clr);
	}

	/**
	 * 将整段文字排版成页,
	 * 
	 * @param t
	 *            整段文字
	 * @param pc
	 *            排版成页的pageContent
	 * @return 托管于pageContent的文字
	 */
	public PageContent layoutText(char[] t, PageContent pc) {
		// Lays out the whole text but keeps only its last page. Whenever the next line would not
		// fit textHeight, the list is cleared and lineStart moves to the first character of the
		// new page, so TextLine starts are relative to that page. Entry 0 is start 0 and each
		// later entry marks where the next line begins, so n lines take n+1 entries.
		int size = t.length;
		int lineStart = 0;
		float x = 0;
		int curWidth = 0;
		float y = 0;

		pc.lines.clear();
		pc.overflow = false;
		pc.lines.add(new TextLine(0, false));

		float[] w = new float[1];

		int i = 0;

		while (i < size) {
			if ('\n' == t[i]) {
				i++;
				// A newline ends the paragraph and adds newlineGap on top of the normal line
				// advance.
				y += this.lineHeight + this.paragraphGap + this.newlineGap;

				if (i < size && y + this.lineHeight > this.textHeight) { // a closing newline starts no page
					pc.lines.clear();
					y = 0f;
					lineStart = i;
				}

				// wrapped is true only when the finished line filled textWidth exactly.
				pc.lines.add(new TextLine(i - lineStart, curWidth == textWidth));
				x = 0f;
				curWidth = 0;
				continue;
			}

			this.paint.getTextWidths(t, i, 1, w);
			x += w[0];

			// The width accumulates as a float with charSpacing after each character, and the
			// rounded-up total decides the break. With textWidth 100, 30 px glyphs and spacing 1,
			// the totals are 30, 61, 92, then 123 on the fourth character, which breaks at index
			// 3.
			curWidth = (int) FloatMath.ceil(x);

			if (curWidth > this.textWidth) { // new line
				// we need to word (character) wrapping
				i--;

				// The step back plus the i++ at the end of the loop measures the overflowing
				// character again as the first one on the new line; the new TextLine points at it.
				y += this.lineHeight + this.paragraphGap;

				if (y + this.lineHeight > this.textHeight) {
					pc.lines.clear();
					y = 0f;
					lineStart = i + 1;
				}

				pc.lines.add(new TextLine(i + 1 - lineStart, true));

				x = 0;
			} else {
				if (i == size - 1) { // last character
					pc.lines.add(new TextLine(size - lineStart,
							(curWidth == textWidth)));
					break;
				}

				x += this.charSpacing;
			}

			i++;
		}

		// copy text
		i = ((TextLine) pc.lines.firstElement()).start + lineStart;
		// Copying starts at the page's first character (start 0 plus lineStart) and runs to the
		// end of t, so that tail must fit in pc.chars.
		int iBase = 0;

		while (i < t.length) {
			pc.chars[iBase++] = t[i++];
		}

		return pc;
	}

	/**
	 * 将指定的文字顺次排版成页，
	 * 
	 * @param t
	 *            指定的文字
	 * @param len
	 *            文字长度
	 * @param pc
	 *            排版成页的pageContent
	 * @param full
	 *            是否最大化使用页面空间
	 * @return 未托管于pageContent的文字
	 */
	public PageContent layoutTextPartial(char[] t, int len, PageContent pc,
			boolean full) {
		// Lays out t[0..len) from the top. TextLine starts are absolute and t itself becomes
		// pc.chars. With full set, layout stops at the first line that would not fit and leaves
		// overflow true. Otherwise lines are dropped from the top as new ones arrive, so the page
		// slides forward and keeps the latest lines that fit.
		int i = 0;
		float x = 0;
		int curWidth = 0;
		float y = 0;

		pc.chars = t;
		pc.lines.clear();
		pc.overflow = false;
		pc.lines.add(new TextLine(0, false));

		float[] w = new float[1];

		while (i < len) {
			if ('\n' == t[i]) {
				// The newline stays at the end of its line, which lets drawPage detect the
				// paragraph break through chars[start - 1].
				pc.lines.add(new TextLine(i + 1, curWidth == textWidth));
				y += this.lineHeight + this.paragraphGap + this.newlineGap;
				x = 0f;
				curWidth = 0;
			} else {
				this.paint.getTextWidths(t, i, 1, w);
				x += w[0];

				curWidth = (int) FloatMath.ceil(x);

				if (curWidth > this.textWidth) { // new line
					// we need to word (character) wrapping
					pc.lines.add(new TextLine(i, true));

					// The break goes before the overflowing character. The i-- below cancels the
					// i++ after the overflow check, so that character is measured again on the new
					// line.
					y += this.lineHeight + this.paragraphGap;

					x = 0;
					// retry
					i--;
				} else {
					if (i == len - 1) { // last character
						pc.lines.add(new TextLine(len, (curWidth == textWidth)));
						break;
					}

					// A character that fits skips the overflow check; only a finished line can
					// push y past textHeight.
					x += this.charSpacing;
					i++;
					continue;
				}
			}

			// y is the top of the next line, and this loop runs while that line would cross
			// textHeight.
			while (y + this.lineHeight > this.textHeight) {
				pc.overflow = true;

				if (!full && (i < len - 1) && (pc.lines.size() > 1)) {
					pc.lines.remove(0);
					// Dropping the top line gives back its advance, plus newlineGap when that line
					// ended in a newline. With lineHeight 30, paragraphGap 5 and newlineGap 10, a
					// paragraph-ending line frees 45 and a wrapped one 35.
					y -= this.lineHeight + this.paragraphGap;

					if ('\n' == t[((TextLine) pc.lines.get(0)).start - 1])
						y -= this.newlineGap;

				} else {
					return pc;
				}
			}

			i++;
		}

		return pc;
	}

	/**
	 * Each line runs from one TextLine start to the next, so at least two entries (one line) are
	 * needed to draw anything.
	 */
	public void drawPage(Canvas canvas, PageContent pc, float x, float y,
			DrawMode drawMode, int drawTop, Bitmap drawBitmap) {
		Vector l = pc.lines;
		int lines = l.size();

		if (lines < 2)
			return;

		float lineGap = this.lineGap;
		float drawX = x + this.paddingLeft;
		float drawY = y + this.paddingTop + this.ascent;

		// normalize line and word gap
		if (lines > 2) {
			// space is textHeight minus every line's height and every paragraph's newlineGap,
			// spread over the lines-2 inner gaps. With textHeight 600, lineHeight 30, 11 entries
			// (10 lines) and one newlineGap of 10: (600 - 300 - 10) / 9 ≈ 32.2, before the cap.
			float space = this.textHeight;

			space -= this.lineHeight * (lines - 1);

			for (int i = 1; i + 1 < lines; ++i) {
				int start = ((TextLine) l.get(i)).start;

				if (start > 0 && pc.chars[start - 1] == '\n') {
					space -= this.newlineGap;
				}
			}

			space = space / (lines - 2);

			// An overflowed page may space its lines up to maxParagraphGap; any other page is held
			// to lineGap, so a short final page is not stretched.
			if (pc.overflow) {
				lineGap = Math.min(space, this.maxParagraphGap);
			} else {
				lineGap = Math.min(space, this.lineGap);
			}
		}

		// start draw
		int i = ((TextLine) l.get(0)).start;
		// ib counts the glyphs queued in the shared buffers; i walks pc.chars from the first
		// line's start.
		int ib = 0;

		float spacing = this.defaultSpacing;
		float spacing2;
		float[] tex = new float[1];

		for (int iLine = 1; iLine < lines; ++iLine) {
			TextLine current = (TextLine) l.get(iLine);
			int j = current.start;
			spacing2 = lineGap;

			// A trailing newline is left out of the drawn text and adds newlineGap below this
			// line.
			if (j > 0 && pc.chars[j - 1] == '\n') {
				j = j - 1;
				spacing2 += this.newlineGap;
			}

			float xj = this.textWidth;

			// xj ends as the horizontal slack left after the line's glyph widths.
			for (int k = i; k < j; ++k) {
				this.paint.getTextWidths(pc.chars, k, 1, tex);
				widthBuffer[k] = tex[0];
				xj -= tex[0];
			}

			// spacing carries over to the next line unless the line wrapped
			if (j > i + 1) {
				// The slack is divided over the j-i-1 gaps, and spacing becomes the smaller of
				// that share and its current value; a wrapped line first resets it to maxSpacing.
				// With slack 12 over 7 characters the share is 2, giving 1.5 after a carried 1.5,
				// or 2 on a wrapped line.
				float fit = xj / (j - i - 1);

				if (current.wrapped)
					spacing = this.maxSpacing;

				spacing = Math.min(fit, spacing);
			}

			// char morpha
			xj = drawX;

			// Positions are absolute, and x advances by the measured width plus spacing.
			while (i < j) {
				charBuffer[ib] = pc.chars[i];
				positionBuffer[ib * 2] = xj;
				positionBuffer[ib * 2 + 1] = drawY;

				++ib;
				xj += widthBuffer[i] + spacing;
				++i;
			}

			// The next line begins at this boundary, which skips the newline excluded at j.
			i = current.start;
			drawY += this.lineHeight + spacing2;
		}

		// Top mode keeps the rows above drawTop, bottom mode the rows from drawTop down.
		if (DrawMode.kDrawTop == drawMode) {
			canvas.clipRect(0, 0, width, drawTop);
		} else if (DrawMode.kDrawBottom == drawMode) {
			canvas.clipRect(0, drawTop, width, height);
		}

		canvas.drawPosText(charBuffer, 0, ib, positionBuffer, this.paint);

		// The image is stretched to the full width at its own height, with its top edge on
		// drawTop, and is drawn with the text paint.
		if (null != drawBitmap) {
			Rect src = new Rect();
			Rect dst = new Rect();

			src.left = 0;
			src.right = drawBitmap.getWidth();
			src.top = 0;
			src.bottom = drawBitmap.getHeight();

			dst.left = 0;
			dst.right = this.width;
			dst.top = drawTop;
			dst.bottom = drawTop + drawBitmap.getHeight();

			canvas.drawBitmap(drawBitmap, src, dst, this.paint);
		}
	}
}
