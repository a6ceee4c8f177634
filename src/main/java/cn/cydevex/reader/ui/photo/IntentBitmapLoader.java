/*
 * Turns a picked image's content URI into a bitmap scaled with 200 as the size argument. It
 * decodes from a real file path when one resolves, and otherwise from a descriptor opened
 * read-only.
 */
package cn.cydevex.reader.ui.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.cydevex.image.BitmapUtils;

public class IntentBitmapLoader
{
	
    public static Bitmap getBitmapFromIntent(Intent data, ContentResolver cr)
    {
    	Bitmap bitmap = null;
    	
        Uri uri = data.getData();
    	String path = BitmapUtils.getRealPathFromUri(uri, cr);
        
        if(path != null)
        {
        	bitmap = BitmapUtils.loadScaledBitmap(path, 200.0F);
        }
        else
        {
        	// Any failure while opening or decoding is swallowed and null is returned.
        	try
        	{
        		ParcelFileDescriptor descriptor = cr.openFileDescriptor(uri, "r");
        		try
        		{
        			bitmap = BitmapUtils.loadScaledBitmapFromFd(
        					descriptor.getFileDescriptor(), 200.0F);
        		}
        		finally
        		{
        			descriptor.close();
        		}
        	}
        	catch(Throwable t)
        	{
        		
        	}
        }
        
        return bitmap;
    }
}
