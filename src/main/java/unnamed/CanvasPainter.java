/*
 * Draws fills, outlines, text and bitmaps onto a Canvas with one shared Paint, whose typeface and
 * underline come from the current TextStyle. The constructor saves the canvas once, and every
 * clipRect restores to that save and then saves again, so each clip replaces the last one rather
 * than narrowing it. drawImageInRect relies on this to put the earlier clip back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasPainter {

	private Canvas canvas;
	private Bitmap bitmap;
	private Paint paint;
	
	private int offsetX;
	private int offsetY;
	
	private TextStyle textStyle;
	
	
	public CanvasPainter(Bitmap _bitmap) {

		
		this(new Canvas(_bitmap), _bitmap);
		
		
	}

	public CanvasPainter(Canvas _canvas, Bitmap _bitmap) {

		this.setTextStyle(TextStyle.createDefault());
		
		this.canvas = _canvas;
		
		this.bitmap = _bitmap;
		
		_canvas.save();
	}

	public int getClipLeft() {
		return canvas.getClipBounds().left;
	}

	public void setColor(int color) {
		// Alpha is forced to opaque: 0x00FF00 becomes 0xFF00FF00.
		paint.setColor(255 << 24 | color);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawText(String text, int x, int y, int align) {
		 Paint.Align prevAlign;
		 
		 // Bit 0x40 wins over bit 8 when both are set.
		 if((align & 0x40) != 0) {
				prevAlign = Paint.Align.CENTER;
			} else if((align & 8) != 0) {
				prevAlign = Paint.Align.RIGHT;
			} else {
				prevAlign = Paint.Align.LEFT;
			}
		 
		 paint.setTextAlign(prevAlign);
		 
		 canvas.save();
		 
		 float scale = textStyle.getScale();
		 canvas.scale(scale, scale);
		 
		 // Coordinates are divided by the scale so the text lands at x,y after scaling: with scale
		 // 1.5 and x 30 it is drawn at 20, which maps back to 30.
		 canvas.drawText(text, x/scale, y/scale, paint);
		 
		 canvas.restore();
	}

	public void setTextStyle(TextStyle _textStyle) {
	    
		Paint _paint = _textStyle.getPaint();
	    
		// Only the first style creates the Paint; later styles swap the typeface and underline but
		// keep the colour set through setColor.
		if(paint != null) {
			paint.setTypeface(_paint.getTypeface());
			paint.setUnderlineText(_paint.isUnderlineText());
		} else {
			paint = new Paint(_paint);
		}
		
		this.textStyle = _textStyle;		
	}

	public void drawImage(BitmapImage image, int x, int y, int alignment) {

		// A clear flag means the given point is the right or bottom edge: a 100x50 image at
		// 200,100 with alignment 0 is drawn from 100,50.
		if((alignment & 4) == 0) {
			if((alignment & 0x40) != 0) { 
				x -= image.getWidth() / 2; 
			} else { 
				x -= image.getWidth(); 
			} 
		} 
		if((alignment & 0x10) == 0) { 
			if((alignment & 0x20) != 0) { 
				y -= image.getHeight() / 2; 
			} else { 
				y -= image.getHeight(); 
			} 
		} 
		
		canvas.drawBitmap(image.getBitmap(), x, y, null);
		
	}

	public void drawImageInRect(BitmapImage image, int x, int y, int width, int height, int alignment, int dstX, int dstY, int flags) {
		
		int clipX = getClipLeft();
		int clipY = getClipTop();
		int clipW = getClipWidth();
		int clipH = getClipHeight();
		clipRect(dstX, dstY, width, height);
		// Offsetting by -x,-y puts source point x,y at dstX,dstY, and the clip keeps only a width
		// by height area of the image.
		drawImage(image, dstX - x, dstY - y, flags);
		clipRect(clipX, clipY, clipW, clipH);
		
	}

	public int getClipTop() {
		return canvas.getClipBounds().top;
	}

	public void strokeRect(int x, int y, int width, int height) {
		
		Paint _p = new Paint(paint);
		_p.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, _p);
	}

	public int getClipWidth() {
		
		return canvas.getClipBounds().width();
		
	}

	public void clipRect(int clipX, int clipY, int clipW, int clipH) {
		
		canvas.restore();
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
		
	}

	public int getClipHeight() {
		return canvas.getClipBounds().height();
	}

}
