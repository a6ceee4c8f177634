/*
 * Draws a page-curl flip: the current page bitmap with a right-hand corner (or, in simple mode, a
 * strip) folded toward a touch point, the next page showing through the lifted area, and gradient
 * shadows along the fold. startDrag picks the corner and mode. Then updateTouch, or a Scroller
 * started by startAutoFlip, moves the touch point. Each onDraw recomputes the fold in
 * calculateBezierPoints before four drawing steps that share pageClipPath, shadowClipPath and
 * rotationDegrees. During an auto flip ScrollHandler drives computeScroll every 20 ms, and the
 * FlipListener is told when the flip ends.
 */
package cn.cydevex.reader.ui.read.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.cydevex.ui.DisplayUtil;

/**
 * 用于实现仿真翻页视图效果
 */

public class CurlView extends View {

    /**
     * Stop margin for auto flips, set lazily to 10dp by computeScroll; being static, the first
     * view's context fixes it for every instance.
     */
    private static int sEdgeMargin = 0;

    int[] lightShadowColors;
    int[] softShadowColors;

    GradientDrawable rightEdgeShadow;
    GradientDrawable leftEdgeShadow;

    GradientDrawable leftShadowLight;
    GradientDrawable rightShadowLight;

    GradientDrawable upperFoldShadow;
    GradientDrawable topFoldShadow;
    GradientDrawable lowerFoldShadow;
    GradientDrawable bottomFoldShadow;

    /**
     * Last redraw time during an auto flip, so redraws happen at most once per 10 ms;
     * startAutoFlip resets it to 0 so the first tick draws.
     */
    private long lastInvalidateTime;
    private boolean scrollLeftward;

    FlipListener animationListener;

    private int viewWidth = 720;
    private int viewHeight = 1280;

    private int startX = 0;
    private int startY = 0;

    /**
     * Set by drawNextPage and reused by drawPageBackShadow, so drawNextPage must run first in each
     * frame.
     */
    float rotationDegrees;
    float touchDistance;
    boolean isSimpleFlip;
    boolean isCurlRight;

    Bitmap currentPage = null;
    Bitmap nextPage = null;

    PointF touchPoint = new PointF();
    /**
     * Fold geometry rebuilt by calculateBezierPoints on each draw: two crease curves run from
     * cornerPoint and endPoint on the page edges, bend toward bezierControl and sideBezierControl,
     * and end at frontCrossPoint and backCrossPoint; the Mid points are each curve's point at t =
     * 0.5.
     */
    PointF cornerPoint = new PointF();
    PointF bezierControl = new PointF();
    PointF bezierControlMid = new PointF();
    PointF frontCrossPoint = new PointF();
    PointF endPoint = new PointF();
    PointF sideBezierControl = new PointF();
    PointF sideBezierMid = new PointF();
    PointF backCrossPoint = new PointF();

    float midX;
    float midY;

    /**
     * Nine values of the 3x3 Matrix that mirrors the page for the flap's back; drawPageBackShadow
     * rewrites only entries 0, 1, 3 and 4.
     */
    float[] colorMatrixValues = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};

    float viewDiagonal = (float) Math.hypot(viewWidth, viewHeight);

    private Handler scrollHandler = new ScrollHandler(this);

    /**
     * Region lifted off the current page, rebuilt by drawCurrentPage each frame and reused as a
     * clip by the three later drawing steps, so drawCurrentPage must come first.
     */
    private Path pageClipPath;
    private Path shadowClipPath;

    Paint bitmapPaint;
    ColorMatrixColorFilter colorFilter;
    Matrix bitmapMatrix;
    Scroller scroller;


    public CurlView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 18) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pageClipPath = new Path();
        shadowClipPath = new Path();

        initShadows();

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);

        ColorMatrix colorMatrix = new ColorMatrix();
        // Adds 50 to red, green and blue and scales alpha by 0.2, so the mirrored back of the flap
        // is drawn lighter and mostly transparent.
        colorMatrix.set(new float[]{1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 0.2f, 0});
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        bitmapMatrix = new Matrix();
        scroller = new Scroller(getContext());

        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;

    }

    public void setAnimationListener(FlipListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Chooses the lifted corner and mode from the touch-down point. With isFormer true, the top
     * third lifts the top-right corner, the middle third the bottom-right corner, and the bottom
     * third gives a simple flip; with isFormer false it is always a simple flip from the bottom.
     */
    public void startDrag(float x, float y, boolean isFormer) {

        touchPoint.x = x;
        // Keeping y strictly between 0 and viewHeight keeps startY - midY nonzero, and
        // calculateBezierPoints divides by it.
        touchPoint.y = Math.max(Math.min(y, viewHeight - 1), 1);
        startX = viewWidth;

        isSimpleFlip = false;
        if (y < (viewHeight / 3) && isFormer) {
            startY = 0;
        } else {
            startY = viewHeight;
            if (!isFormer || y >= ((2 * viewHeight) / 3)) {
                isSimpleFlip = true;
            }
        }
        if ((startX == 0 && startY == viewHeight) || (startX == viewWidth && startY == 0)) {
            isCurlRight = true;
            return;
        }
        isCurlRight = false;

    }

    public void updateTouch(MotionEvent event) {
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();
        invalidate();
    }

    /**
     * Intersects two infinite lines, each given by two points, by writing each as y = slope·x +
     * intercept and solving for equal y. Float division means a vertical or parallel line yields
     * infinite or NaN coordinates rather than an exception.
     */
    public PointF getIntersectionPoint(PointF lineStart, PointF lineEnd, PointF otherStart, PointF otherEnd) {

        PointF intersection = new PointF();
        float slope = (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x);
        float intercept = ((lineStart.x * lineEnd.y) - (lineEnd.x * lineStart.y)) / (lineStart.x - lineEnd.x);
        intersection.x = (((otherStart.x * otherEnd.y) - (otherEnd.x * otherStart.y)) / (otherStart.x - otherEnd.x) - intercept) / (slope - ((otherEnd.y - otherStart.y) / (otherEnd.x - otherStart.x)));
        intersection.y = (intersection.x * slope) + intercept;
        return intersection;
    }

    /**
     * The crease is the perpendicular bisector of the segment from the touch point to the corner.
     * Example on 720x1280, corner (720,1280), touch (520,1080): mid (620,1180), bezierControl
     * (520,1280), sideBezierControl (720,1080), cornerPoint (420,1280), endPoint (720,980).
     */
    private void calculateBezierPoints() {

        midX = (touchPoint.x + startX) / 2;
        midY = (touchPoint.y + startY) / 2;

        // Moving along the bisector from the midpoint to y = startY shifts x by
        // −(startY−midY)²/(startX−midX); sideBezierControl is the same on x = startX.
        bezierControl.x = midX - (startY - midY) * (startY - midY) / (startX - midX);
        bezierControl.y = startY;

        sideBezierControl.x = startX;
        sideBezierControl.y = midY - (startX - midX) * (startX - midX) / (startY - midY);

        cornerPoint.x = bezierControl.x - (startX - bezierControl.x) / 2;
        cornerPoint.y = startY;

        // Only while the touch is inside the view horizontally: if cornerPoint falls outside the
        // page width, the touch point is pulled back toward the corner along the line joining
        // them, and the geometry is recomputed.
        if (touchPoint.x > 0 && touchPoint.x < viewWidth) {
            if (cornerPoint.x < 0 || cornerPoint.x > viewWidth) {
                // 页角超出视图时，按比例收回触摸点后重新计算
                if (cornerPoint.x < 0) {
                    // A negative x is mirrored to viewWidth − x to serve as the divisor: e.g. −80
                    // becomes 800, so the horizontal offset from the corner scales by 720/800 =
                    // 0.9, 600 px becoming 540, and the vertical offset by the same ratio.
                    cornerPoint.x = viewWidth - cornerPoint.x;
                }
                float originalOffsetX = Math.abs(startX - touchPoint.x);
                float clampedOffsetX = viewWidth * originalOffsetX / cornerPoint.x;
                touchPoint.x = Math.abs(startX - clampedOffsetX);

                float clampedOffsetY = Math.abs(startX - touchPoint.x) * Math.abs(startY - touchPoint.y) / originalOffsetX;
                touchPoint.y = Math.abs(startY - clampedOffsetY);

                midX = (touchPoint.x + startX) / 2;
                midY = (touchPoint.y + startY) / 2;

                bezierControl.x = midX - (startY - midY) * (startY - midY) / (startX - midX);
                bezierControl.y = startY;

                sideBezierControl.x = startX;
                sideBezierControl.y = midY - (startX - midX) * (startX - midX) / (startY - midY);

                cornerPoint.x = bezierControl.x - (startX - bezierControl.x) / 2;
            }
        }

        endPoint.x = startX;
        endPoint.y = sideBezierControl.y - (startY - sideBezierControl.y) / 2;

        touchDistance = (float) Math.hypot(touchPoint.x - startX, touchPoint.y - startY);
        // Where the flap's edges, from the touch point toward each control point, meet the line
        // from cornerPoint to endPoint; these end the crease curves.
        frontCrossPoint = getIntersectionPoint(touchPoint, bezierControl, cornerPoint, endPoint);
        backCrossPoint = getIntersectionPoint(touchPoint, sideBezierControl, cornerPoint, endPoint);

        // (P0 + 2·P1 + P2)/4 is the quadratic Bezier at t = 0.5, here from cornerPoint via
        // bezierControl to frontCrossPoint.
        bezierControlMid.x = (cornerPoint.x + (bezierControl.x * 2) + frontCrossPoint.x) / 4;
        bezierControlMid.y = ((bezierControl.y * 2) + cornerPoint.y + frontCrossPoint.y) / 4;

        sideBezierMid.x = (endPoint.x + (sideBezierControl.x * 2) + backCrossPoint.x) / 4;
        sideBezierMid.y = ((sideBezierControl.y * 2) + endPoint.y + backCrossPoint.y) / 4;

    }

    /**
     * Draws the current page outside the lifted region: the corner area bounded by both crease
     * curves and the flap edges through the touch point, or in simple mode the strip from the
     * touch x (at least 0) to the right edge. If a clip throws, it is printed and the bitmap is
     * drawn unclipped.
     */
    private void drawCurrentPage(Canvas canvas, Bitmap bitmap) {

        pageClipPath.reset();
        if (isSimpleFlip) {
            float start = 0;
            if (touchPoint.x > 0)
                start = touchPoint.x;

            pageClipPath.moveTo(start, 0);
            pageClipPath.lineTo(viewWidth, 0);
            pageClipPath.lineTo(viewWidth, viewHeight);
            pageClipPath.lineTo(start, viewHeight);
        } else {
            pageClipPath.moveTo(cornerPoint.x, cornerPoint.y);
            pageClipPath.quadTo(bezierControl.x, bezierControl.y, frontCrossPoint.x, frontCrossPoint.y);
            pageClipPath.lineTo(touchPoint.x, touchPoint.y);
            pageClipPath.lineTo(backCrossPoint.x, backCrossPoint.y);
            pageClipPath.quadTo(sideBezierControl.x, sideBezierControl.y, endPoint.x, endPoint.y);
            pageClipPath.lineTo(startX, startY);
        }
        pageClipPath.close();

        canvas.save();
        try {
            canvas.clipPath(pageClipPath, Region.Op.DIFFERENCE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Draws the next page inside the lifted region but only beyond the line through the two t =
     * 0.5 points, then lays a light gradient strip along the crease over it.
     */
    private void drawNextPage(Canvas canvas, Bitmap bitmap) {
        shadowClipPath.reset();
        if (isSimpleFlip) {
            float start = bezierControlMid.x;

            shadowClipPath.moveTo(start, 0);
            shadowClipPath.lineTo(viewWidth, 0);
            shadowClipPath.lineTo(viewWidth, viewHeight);
            shadowClipPath.lineTo(start, viewHeight);
        } else {
            shadowClipPath.moveTo(cornerPoint.x, cornerPoint.y);
            shadowClipPath.lineTo(bezierControlMid.x, bezierControlMid.y);
            shadowClipPath.lineTo(sideBezierMid.x, sideBezierMid.y);
            shadowClipPath.lineTo(endPoint.x, endPoint.y);
            shadowClipPath.lineTo(startX, startY);
        }
        shadowClipPath.close();

        if (isSimpleFlip) {
            rotationDegrees = -180;
        } else {
            // Angle of the vector (bezierControl.x − startX, sideBezierControl.y − startY); in the
            // example (−200, −200) gives −135°. Simple mode uses −180° to turn the strip over
            // around cornerPoint.
            rotationDegrees = (float) Math.toDegrees(Math.atan2(bezierControl.x - startX, sideBezierControl.y - startY));
        }

        int left;
        int right;
        GradientDrawable shadow;

        // Before rotation the strip starts at cornerPoint, is a quarter of touchDistance wide
        // (rightward for top-corner curls, leftward otherwise) and viewDiagonal tall so it covers
        // the crease at any angle.
        if (isCurlRight) {
            left = (int) cornerPoint.x;
            right = (int) (cornerPoint.x + touchDistance / 4);
            shadow = leftShadowLight;
        } else {
            left = (int) (cornerPoint.x - touchDistance / 4);
            right = (int) cornerPoint.x;
            shadow = rightShadowLight;
        }

        canvas.save();
        try {
            canvas.clipPath(pageClipPath);
            canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.rotate(rotationDegrees, cornerPoint.x, cornerPoint.y);
        shadow.setBounds(left, (int) cornerPoint.y, right, (int) (cornerPoint.y + viewDiagonal));
        shadow.draw(canvas);
        canvas.restore();

    }

    public boolean setPages(Bitmap frontPage, Bitmap backPage) {
        this.currentPage = frontPage;
        this.nextPage = backPage;

        return currentPage != null && nextPage != null;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        viewDiagonal = (float) Math.hypot(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (currentPage == null || nextPage == null
                || currentPage.isRecycled() || nextPage.isRecycled())
            return;

        // Pins the touch one pixel above the bottom edge, which makes the crease almost vertical.
        if (isSimpleFlip)
            touchPoint.y = viewHeight - 1;

        // Order matters: drawCurrentPage builds pageClipPath and drawNextPage sets
        // rotationDegrees, both reused by the last two steps.
        calculateBezierPoints();
        drawCurrentPage(canvas, currentPage);
        drawNextPage(canvas, nextPage);
        drawFoldShadow(canvas);
        drawPageBackShadow(canvas, currentPage);

    }

    private void initShadows() {

        int[] shadowColors = {0x333333, 0x80333333};
        leftEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        rightEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        lightShadowColors = new int[]{0xA0222222, 0x222222};
        rightShadowLight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, lightShadowColors);
        rightShadowLight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        leftShadowLight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, lightShadowColors);
        leftShadowLight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        softShadowColors = new int[]{0x50666666, 0x666666};

        upperFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, softShadowColors);
        upperFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        lowerFoldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, softShadowColors);
        lowerFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        topFoldShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, softShadowColors);
        topFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomFoldShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, softShadowColors);
        bottomFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    }

    /**
     * Shades the current page beside the flap's two outer edges, touch to bezierControl and touch
     * to sideBezierControl. Each pass clips to outside pageClipPath intersected with a quad along
     * that edge whose far corner lies 10dp·√2 from the touch point. It then rotates a 10dp strip
     * onto the edge. Simple mode draws nothing.
     */
    public void drawFoldShadow(Canvas canvas) {

        if (isSimpleFlip) {
            return;
        }
        int shadowWidth = DisplayUtil.dpToPx(getContext(), 10.0F);

        double angleRad;
        if (isCurlRight) {
            angleRad = 0.7853981633974483D - Math.atan2(bezierControl.y - touchPoint.y, touchPoint.x - bezierControl.x);
        } else {
            angleRad = 0.7853981633974483D - Math.atan2(touchPoint.y - bezierControl.y, touchPoint.x - bezierControl.x);
        }
        double shadowOffsetX = shadowWidth * 1.414D * Math.cos(angleRad);
        double shadowOffsetY = shadowWidth * 1.414D * Math.sin(angleRad);
        float frontOffsetX = (float) (shadowOffsetX + touchPoint.x);
        float frontOffsetY;
        if (isCurlRight) {
            frontOffsetY = (float) (shadowOffsetY + touchPoint.y);
        } else {
            frontOffsetY = (float) (touchPoint.y - shadowOffsetY);
        }

        shadowClipPath.reset();
        shadowClipPath.moveTo(frontOffsetX, frontOffsetY);
        shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
        shadowClipPath.lineTo(bezierControl.x, bezierControl.y);
        shadowClipPath.lineTo(cornerPoint.x, cornerPoint.y);
        shadowClipPath.close();

        canvas.save();
        try {
            canvas.clipPath(pageClipPath, Region.Op.DIFFERENCE);
            canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int shadowLeft;
        int shadowRight;
        GradientDrawable foldShadow;

        if (isCurlRight) {
            shadowLeft = (int) bezierControl.x;
            shadowRight = (int) bezierControl.x + shadowWidth;
            foldShadow = upperFoldShadow;
        } else {
            shadowLeft = (int) (bezierControl.x - shadowWidth);
            shadowRight = (int) bezierControl.x + 1;
            foldShadow = lowerFoldShadow;
        }

        // Angle of the vector from bezierControl to the touch point measured from vertical, so the
        // strip, which runs upward from bezierControl, lies along that edge; in the example the
        // vector is straight up and the angle is 0.
        angleRad = Math.atan2(touchPoint.x - bezierControl.x, bezierControl.y - touchPoint.y);
        float foldRotation = (float) Math.toDegrees(angleRad);
        canvas.rotate(foldRotation, bezierControl.x, bezierControl.y);
        foldShadow.setBounds(shadowLeft, (int) (bezierControl.y - viewDiagonal), shadowRight, (int) bezierControl.y);
        foldShadow.draw(canvas);
        canvas.restore();

        shadowClipPath.reset();
        shadowClipPath.moveTo(frontOffsetX, frontOffsetY);
        shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
        shadowClipPath.lineTo(sideBezierControl.x, sideBezierControl.y);
        shadowClipPath.lineTo(endPoint.x, endPoint.y);
        shadowClipPath.close();

        canvas.save();
        try {
            canvas.clipPath(pageClipPath, Region.Op.DIFFERENCE);
            canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int shadowTop;
        int shadowBottom;

        if (isCurlRight) {
            shadowTop = (int) sideBezierControl.y;
            shadowBottom = (int) (sideBezierControl.y + shadowWidth);
            foldShadow = topFoldShadow;
        } else {
            shadowTop = (int) (sideBezierControl.y - shadowWidth);
            shadowBottom = (int) (sideBezierControl.y + 1);
            foldShadow = bottomFoldShadow;
        }

        angleRad = Math.atan2(sideBezierControl.y - touchPoint.y, sideBezierControl.x - touchPoint.x);
        foldRotation = (float) Math.toDegrees(angleRad);
        canvas.rotate(foldRotation, sideBezierControl.x, sideBezierControl.y);
        float shadowOffset = sideBezierControl.y;
        if (sideBezierControl.y < 0)
            shadowOffset = sideBezierControl.y - viewHeight;
        int shadowLength = (int) Math.hypot(sideBezierControl.x, shadowOffset);
        if (shadowLength > viewDiagonal) {
            foldShadow.setBounds((int) (sideBezierControl.x - shadowWidth) - shadowLength, shadowTop,
                    (int) (sideBezierControl.x + viewDiagonal) - shadowLength, shadowBottom);
        } else {
            foldShadow.setBounds((int) (sideBezierControl.x - viewDiagonal), shadowTop, (int) sideBezierControl.x,
                    shadowBottom);
        }
        foldShadow.draw(canvas);
        canvas.restore();

    }

    /**
     * Draws the back of the flap: the current page mirrored across the line through the two
     * control points, lightened by colorFilter and clipped to the flap, then a darker strip along
     * the crease.
     */
    private void drawPageBackShadow(Canvas canvas, Bitmap bitmap) {

        int shadowLeft;
        int shadowRight;
        GradientDrawable gradientDrawable;

        // The (int) cast applies to the sum before integer halving. Example: cornerPoint.x 420 and
        // bezierControl.x 520 give |470 − 520| = 50, endPoint.y 980 and sideBezierControl.y 1080
        // also give 50, so dist is 50.
        float dist = Math.min(Math.abs((int) (cornerPoint.x + bezierControl.x) / 2 - bezierControl.x),
                Math.abs((int) (endPoint.y + sideBezierControl.y) / 2 - sideBezierControl.y));

        shadowClipPath.reset();
        // The flap's back is the polygon through both t = 0.5 points, the two cross points and the
        // touch point; in simple mode it is the strip between the touch x and bezierControlMid.x.
        if (isSimpleFlip) {
            float start = 0;
            if (touchPoint.x > 0)
                start = touchPoint.x;

            shadowClipPath.moveTo(start, 0);
            shadowClipPath.lineTo(bezierControlMid.x, 0);
            shadowClipPath.lineTo(bezierControlMid.x, viewHeight);
            shadowClipPath.lineTo(start, viewHeight);
        } else {
            shadowClipPath.moveTo(sideBezierMid.x, sideBezierMid.y);
            shadowClipPath.lineTo(bezierControlMid.x, bezierControlMid.y);
            shadowClipPath.lineTo(frontCrossPoint.x, frontCrossPoint.y);
            shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            shadowClipPath.lineTo(backCrossPoint.x, backCrossPoint.y);
        }

        shadowClipPath.close();

        if (isCurlRight) {
            shadowLeft = (int) (cornerPoint.x - 1);
            shadowRight = (int) (cornerPoint.x + dist + 1);
            gradientDrawable = rightEdgeShadow;
        } else {
            shadowLeft = (int) (cornerPoint.x - dist - 1);
            shadowRight = (int) (cornerPoint.x + 1);
            gradientDrawable = leftEdgeShadow;
        }

        canvas.save();
        canvas.clipPath(pageClipPath);
        try {
            canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        bitmapPaint.setColorFilter(colorFilter);
        // xProjection and yProjection form the unit vector from bezierControl toward
        // sideBezierControl, e.g. (200, −200)/282.8 ≈ (0.707, −0.707); simple mode uses (0, −1).
        float xScale = (float) Math.hypot(startX - bezierControl.x, sideBezierControl.y - startY);
        float xProjection = 0;
        if (!isSimpleFlip)
            xProjection = (startX - bezierControl.x) / xScale;
        float yProjection = -1;
        if (!isSimpleFlip)
            yProjection = (sideBezierControl.y - startY) / xScale;
        // 以折痕为轴的镜像变换矩阵
        colorMatrixValues[0] = 1 - 2 * yProjection * yProjection;
        // For that unit vector (x, y), [1−2y², 2xy; 2xy, 1−2x²] reflects across a line of that
        // direction; simple mode's (0, −1) gives a plain left-right mirror, and the translations
        // place the line through bezierControl.
        colorMatrixValues[1] = 2 * yProjection * xProjection;
        colorMatrixValues[3] = colorMatrixValues[1];
        colorMatrixValues[4] = 1 - 2 * xProjection * xProjection;
        bitmapMatrix.reset();
        bitmapMatrix.setValues(colorMatrixValues);
        bitmapMatrix.preTranslate(-bezierControl.x, -bezierControl.y);
        bitmapMatrix.postTranslate(bezierControl.x, bezierControl.y);

        // The mirrored image is drawn only when the Scroller is finished, so during an auto flip
        // the flap's back shows only the strip.
        if (scroller.isFinished()) {
            canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        }

        bitmapPaint.setColorFilter(null);
        canvas.rotate(rotationDegrees, cornerPoint.x, cornerPoint.y);
        gradientDrawable.setBounds(shadowLeft, (int) cornerPoint.y, shadowRight, (int) (cornerPoint.y + viewDiagonal));
        gradientDrawable.draw(canvas);
        canvas.restore();

    }

    /**
     * Advances an auto flip by copying the Scroller position into touchPoint until the touch nears
     * the far edge: with width 720 and a 30 px margin, a leftward flip stops once x ≤ −690 and a
     * rightward one once x ≥ 690. Either way abortScroll reports the end.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float posX = scroller.getCurrX();
            float posY = scroller.getCurrY();
            touchPoint.x = posX;
            touchPoint.y = posY;

            if (sEdgeMargin == 0) {
                sEdgeMargin = DisplayUtil.dpToPx(getContext(), 10.0F);
            }

            if ((scrollLeftward && posX > sEdgeMargin - viewWidth) || (!scrollLeftward && posX < viewWidth - sEdgeMargin)) {
                long curTime = System.currentTimeMillis();
                if (lastInvalidateTime + 10 < curTime) {
                    invalidate();
                    lastInvalidateTime = curTime;
                }
                if (scroller.isFinished()) {
                    abortScroll();
                } else {
                    scheduleScroll();
                }
            } else {
                abortScroll();
            }
        }
    }

    private void scheduleScroll() {
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Animates the touch point to the far edge: forward ends at x = −viewWidth, backward at x =
     * viewWidth, and y ends one pixel inside the edge of the lifted corner.
     */
    public void startAutoFlip(boolean forward) {

        scrollLeftward = forward;
        int offsetX;
        if (forward)
            offsetX = -(int) (viewWidth + touchPoint.x);
        else
            offsetX = (int) (viewWidth - touchPoint.x);

        int offsetY;
        if (startY > 0)
            offsetY = (int) (viewHeight - touchPoint.y - 1.0F);
        else
            offsetY = (int) (1.0F - touchPoint.y);

        lastInvalidateTime = 0L;
        // Duration in ms is 800·√(|offsetX|/viewWidth): from x 360 on a 720 wide view, forward
        // moves 1080 px in about 979 ms and backward moves 360 px in about 565 ms.
        int duration = (int) (Math.sqrt((double) Math.abs(offsetX) / viewWidth) * 800);
        if (scroller != null) {
            scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, offsetX, offsetY, duration);
        }
        scheduleScroll();
    }

    /**
     * Always notifies the listener, even when nothing was running, so a cancel also ends the flip.
     */
    public void abortScroll() {
        if (!scroller.isFinished())
            scroller.abortAnimation();
        notifyAnimationEnd();
    }

    private void notifyAnimationEnd() {
        if (animationListener != null)
            animationListener.onFlipFinished();
    }

}
