/*
 * Wraps an Android Bitmap, created blank in RGB_565 or decoded from a byte range, and hands it to
 * CanvasPainter for drawing; recycle frees the pixels and clears the field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Wrapper for an Android Bitmap.
 */
public class BitmapImage {

	public BitmapImage(Bitmap _bitmap) {
		bitmap = _bitmap;
	}

	 public static BitmapImage createBlank(int width, int height) {
		 
		 	Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); 
	    
		 	
		 	return new BitmapImage(bm);
	 }

	 public static BitmapImage decodeBytes(byte[] data, int offset, int length) {

		 BitmapFactory.Options opt = new BitmapFactory.Options();
			
		    // inPurgeable is set through reflection
		    try {
		    	// The inPurgeable field is looked up by name, so if the lookup fails the code only
		    	// logs in the catch block and decoding still goes ahead with default options.
		    	opt.getClass().getField("inPurgeable").setBoolean(opt, Boolean.TRUE);
		    	
		    	Log.i("comiclive_test_log","inPurgeable true !!!!!!!!!!!!!!!");
			} catch (Throwable e) {
				Log.i("comiclive_test_log","inPurgeable failed !!!!!!!!!!!!!!!");
				
				e.printStackTrace();
			}
			
			
		  	Bitmap bmp = BitmapFactory.decodeByteArray(data, offset, length, opt); 
		    
		 	return new BitmapImage(bmp);
	 }	 


	public Bitmap getBitmap() {
		return bitmap;
	}

	 public int getWidth() { 
		    
		  return bitmap.getWidth(); 
	 } 
	 
	 public int getHeight() { 
		    
		  return bitmap.getHeight(); 
	 } 

	/**
	 * Create bitmap painter.
	 * 
	 * @return painter for drawing on this bitmap
	 */
	public CanvasPainter createPainter() {
		return new CanvasPainter(this.bitmap);
	}
	
    public Bitmap bitmap;

    public final void recycle() {
    	if(bitmap != null) {
			// Clearing the field after recycling makes a second call do nothing; getWidth and
			// getHeight need a live bitmap.
			bitmap.recycle();
			bitmap = null;
		}
    }
    
}
