/*
 * Decodes image files or file descriptors into bitmaps bounded by a target size, corrects them for
 * EXIF rotation, saves bitmaps to files and resolves content URIs to file paths. Each loader
 * decodes twice: a bounds-only pass fills outWidth and outHeight, which set inSampleSize for the
 * real decode. The result then goes through cropCenterSquare, rotateBitmap or
 * scaleAndRotateBitmap. Each transform may return a new bitmap, so callers compare identities and
 * recycle the source only when a different object came back. An input reference must not be used
 * after it has been passed to a transform that recycles.
 */
package cn.cydevex.image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import cn.cydevex.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class BitmapUtils {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddkkmmss");

    /**
     * Returns a bitmap whose longer side is at most about win_size, rotated upright per EXIF, or
     * null for a null filename or when decoding runs out of memory. Example: a 4000x3000 photo
     * with win_size 1000 decodes at inSampleSize 4 to 1000x750, which fits, so scaleBitmap only
     * rotates if the EXIF tag asks for it.
     */
    public static Bitmap loadSampledBitmap(String filename, int win_size) {
        Bitmap bitmap = null;
        if (filename != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // In this bounds-only pass no pixels are allocated; only outWidth and outHeight are
            // filled for the sample-size calculation.
            BitmapFactory.decodeFile(filename, options);
            final int degrees = getExifRotation(filename);

            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(
                    options.outWidth / win_size,
                    options.outHeight / win_size);
            // Integer division gives 0 for an image smaller than win_size in both dimensions, so
            // the factor is clamped to at least 1.
            options.inSampleSize = Math.max(options.inSampleSize, 1);
            // RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory
            // compared with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            try {
                bitmap = BitmapFactory.decodeFile(filename, options);
                Bitmap sampledBitmap = scaleBitmap(bitmap, degrees, win_size);
                // When scaleBitmap has nothing to do it returns the same object, and that object
                // must stay alive because it is the result.
                if (sampledBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = sampledBitmap;
            } catch (OutOfMemoryError e) {
                Logger.error(e.toString());
            }
        }
        return bitmap;
    }

    /**
     * Reads a file's EXIF orientation as clockwise degrees; any exception while opening or parsing
     * the file yields 0.
     */
    public static int getExifRotation(String filename) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(filename);
            degrees = getRotationDegrees(exif);
        } catch (Exception e) {
            // Ignore
        }
        return degrees;
    }

    /**
     * Maps the orientation tag to 90, 180 or 270. A missing tag (read as -1), normal orientation
     * and the mirrored or transposed values all give 0, so flips are not applied.
     */
    public static int getRotationDegrees(ExifInterface exif) {
        int degrees = 0;
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (exifOrientation != -1) {
            // We only recognize a subset of orientation tag values.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        }
        return degrees;
    }

    /**
     * Uses the same two-pass decode as loadScaledBitmap but reads from an open descriptor and
     * applies no EXIF rotation. Returns a centre square no larger than maxSize on a side, or null
     * if fd is null or decoding fails.
     */
    public static Bitmap loadScaledBitmapFromFd(FileDescriptor fd, float maxSize) {
        Bitmap bitmap = null;
        if (fd != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) Math.max(
                    options.outWidth / maxSize,
                    options.outHeight / maxSize);

            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

            if (bitmap != null) {
                Bitmap scaleBitmap = cropCenterSquare(bitmap, maxSize);
                if (scaleBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaleBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Decodes a file, crops its centre square down to maxSize and then rotates it per EXIF;
     * returns null for a null filename or a failed decode.
     */
    public static Bitmap loadScaledBitmap(String filename, float maxSize) {
        Bitmap bitmap = null;
        if (filename != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);

            options.inJustDecodeBounds = false;
            // The float ratio is truncated by the cast: a 1000x800 image with maxSize 300 gives
            // (int) 3.33 = 3.
            options.inSampleSize = (int) Math.max(
                    options.outWidth / maxSize,
                    options.outHeight / maxSize);

            bitmap = BitmapFactory.decodeFile(filename, options);

            if (bitmap != null) {
                Bitmap scaleBitmap = cropCenterSquare(bitmap, maxSize);
                if (scaleBitmap != bitmap) {
                    bitmap.recycle();
                }

                // Rotation comes after cropping, so only the smaller square is rotated; for a 90,
                // 180 or 270 degree turn the centre square covers the same region either way.
                final int degrees = getExifRotation(filename);
                // rotateBitmap recycles scaleBitmap whenever it produces a rotated copy.
                bitmap = rotateBitmap(scaleBitmap, degrees);
            }
        }
        return bitmap;
    }

    /**
     * Cuts the largest centred square out of the bitmap and shrinks it to maxSize on a side if it
     * is larger; it never enlarges. Example: 400x300 with maxSize 150 gives x = 50, side 300,
     * ratio 0.5 and a 150x150 result. The source is not recycled here.
     */
    public static Bitmap cropCenterSquare(Bitmap bitmap, float maxSize) {
        Bitmap squareBitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int x = 0;
        int y = 0;
        if (w > h) {
            x = (w - h) / 2;
            w = h;
        } else {
            y = (h - w) / 2;
            h = w;
        }
        // w is now the square's side, so the ratio compares that side with the target.
        float ratio = maxSize / w;
        if (ratio < 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            squareBitmap = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, false);
        } else {
            squareBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        }
        return squareBitmap;
    }

    /**
     * Writes the bitmap in the given format and quality and returns compress's result, or false if
     * the file cannot be opened for writing; a failed close is only logged and does not change the
     * result.
     */
    public static boolean saveBitmap(
            Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // warning: file may override at this step!
        if (file.isFile()) {
            file.delete();
        }
        try {
            final FileOutputStream os = new FileOutputStream(file);
            try {
                return bitmap.compress(format, quality, os);
            } finally {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.warn(e.toString());
                }
            }
        } catch (FileNotFoundException e) {
            Logger.warn(e.toString());
        }
        return false;
    }

    /**
     * Returns the bitmap rotated clockwise by degrees and recycles the input when a new bitmap is
     * made. For 0 degrees, a null bitmap or an out-of-memory error, the input comes back unchanged
     * and is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            final Matrix m = new Matrix();
            m.setRotate(degrees);
            try {
                Bitmap bmp2 = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bmp2 != null && bitmap != bmp2) {
                    bitmap.recycle();
                    bitmap = bmp2;
                }
            } catch (OutOfMemoryError e) {
                // Ignore
            }
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int degrees, float maxSize) {
        return scaleAndRotateBitmap(bitmap, degrees, maxSize, true);
    }

    /**
     * Rotates and shrinks so that both sides fit in maxSize, keeping the aspect ratio and never
     * enlarging. Example: 2000x1000 with maxSize 500 gives ratio min(0.25, 0.5) = 0.25 and a
     * 500x250 result; with 90 degrees the same matrix yields 250x500. With destroySrc the source
     * is recycled once a distinct bitmap exists; on out-of-memory the source is returned
     * untouched.
     */
    public static Bitmap scaleAndRotateBitmap(
            Bitmap bmp, int degrees, float maxSize, boolean destroySrc) {
        // nothing to do without rotation when the bitmap already fits maxSize (10px tolerance)
        if (bmp != null && (degrees != 0
                || (bmp.getWidth() > maxSize + 10 || bmp.getHeight() > maxSize + 10))) {
            Matrix m = new Matrix();
            if (degrees != 0) {
                m.setRotate(degrees);
            }
            float ratio = Math.min(maxSize / bmp.getWidth(), maxSize / bmp.getHeight());
            if (ratio < 1) {
                m.postScale(ratio, ratio);
            }
            Logger.debug("degrees: " + degrees + ", scale: " + ratio);
            try {
                Bitmap bmp2 = Bitmap.createBitmap(
                        bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                if (bmp2 != null && bmp != bmp2) {
                    if (destroySrc) {
                        bmp.recycle();
                    }
                    bmp = bmp2;
                }
            } catch (OutOfMemoryError e) {
                // Ignore
            }
        }
        return bmp;
    }

    /**
     * Reads the _data column, which providers such as the media store use for a file path, from
     * the first row for the URI. Returns null when the query gives no cursor or no rows, and the
     * cursor is closed whenever one was returned.
     */
    public static String getRealPathFromUri(Uri uri, ContentResolver contentResolver) {
        String photoPath = null;
        String[] filePathColumn = { "_data" };
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    photoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }
            } finally {
                cursor.close();
            }
        }
        return photoPath;
    }
}
