/*
 * Shows one bitmap through a transform matrix, lets the user pan it with one finger and scale it
 * with two, and closes through the pager on a tap. Gestures work on copies: each move rebuilds
 * currentMatrix from savedMatrix, taken at the last press. The result is copied into
 * displayMatrix, the one onDraw uses, only when isOutOfBounds accepts it. mode is 1 while one
 * finger drags, 2 while pinching, and 0 after a second finger lifts. setImageBitmap only stores
 * the bitmap, and touch handling reads its size, so a bitmap must be set before any gesture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView2 extends ImageView{

	/**
	 * Size supplied by the caller. All bounds checks use it instead of the measured size.
	 */
	int viewWidth;
	int viewHeight;

	Bitmap bitmap;
	
	float downX = 0f;
	float downY = 0f;
	
	PointF startPoint = new PointF();

	/**
	 * Midpoint of the two fingers at the second press. Scaling is centred here.
	 */
	PointF pivot = new PointF();

	/**
	 * Finger spacing at the second press. The scale factor is the current spacing divided by this
	 * value.
	 */
	float initialSpacing = 1f;
	float initialAngle = 0.0f;

	public Matrix displayMatrix = new Matrix();
	
	Matrix currentMatrix = new Matrix();

	Matrix savedMatrix = new Matrix();

	int mode = 0;

	/**
	 * Result of the last isOutOfBounds check.
	 */
	boolean overLimit = false;
	
	private PagerController pager;
	
	public ZoomImageView2(Context context,int width,int height,PagerController pager) {
		super(context);
		this.pager = pager;
		this.viewWidth = width;
		this.viewHeight = height;
		
		displayMatrix= new Matrix();
	}
	
	/**
	 * Pulls a panned image back to an edge when it is larger than the view on that axis but leaves
	 * a gap. A left or top edge moved inside the view goes back to 0, and a right or bottom edge
	 * moved inside goes out to the view's edge. Each correction is applied to currentMatrix and
	 * copied into displayMatrix.
	 */
	private void constrainMatrix(){
		float[] values = new float[9];
		currentMatrix.getValues(values);
		
		// The bitmap's corners mapped through the scale, skew and translate entries: (x1,y1)
		// top-left, (x2,y2) top-right, (x3,y3) bottom-left and (x4,y4) bottom-right. Perspective
		// entries are not used.
		float x1 = values[Matrix.MSCALE_X]*0+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
		float y1 = values[Matrix.MSKEW_Y]*0+values[Matrix.MSCALE_Y]*0+values[Matrix.MTRANS_Y];
		float x2 = values[Matrix.MSCALE_X]*bitmap.getWidth()+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
		float y2 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*0+values[Matrix.MTRANS_Y];
		float x3 = values[Matrix.MSCALE_X]*0+values[Matrix.MSKEW_X]*bitmap.getHeight()+values[Matrix.MTRANS_X];
		float y3 = values[Matrix.MSKEW_Y]*0+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
		float x4 = values[Matrix.MSCALE_X]*bitmap.getWidth()+values[Matrix.MSKEW_X]*bitmap.getHeight()+values[Matrix.MTRANS_X];
		float y4 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
		
		// Example: a 600-wide bitmap at scale 2 is 1200 wide in a 1080 view. With its left edge at
		// 50, it shifts by -50 to sit at 0.
		if(x1>0&&x2-x1>viewWidth){
			currentMatrix.postTranslate(-x1, 0);
			displayMatrix.set(currentMatrix);
			invalidate();
		}
		
		if(y1>0&&y3-y1>viewHeight){
			currentMatrix.postTranslate(0, -y1);
			displayMatrix.set(currentMatrix);
			invalidate();
		}
		
		if(x2<viewWidth&&x2-x1>viewWidth){
			currentMatrix.postTranslate(viewWidth-x2, 0);
			displayMatrix.set(currentMatrix);
			invalidate();
		}
		
		if(y4<viewHeight&&y3-y1>viewHeight){
			currentMatrix.postTranslate(0, viewHeight-y4);
			displayMatrix.set(currentMatrix);
			invalidate();
		}
		
	}
	
	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Distance between the first two pointers: 300 px and 400 px apart on the two axes give 500.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Rejects a transform whose top edge is shorter than a third of the view width or longer than
	 * three times it. It also rejects one whose four corners all lie in the outer third on one
	 * side, such as all x below 360 in a 1080-wide view.
	 */
	private boolean isOutOfBounds(){
		float[] values = new float[9];
		currentMatrix.getValues(values);
		
		float x1 = values[Matrix.MSCALE_X]*0+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
		float y1 = values[Matrix.MSKEW_Y]*0+values[Matrix.MSCALE_Y]*0+values[Matrix.MTRANS_Y];
		float x2 = values[Matrix.MSCALE_X]*bitmap.getWidth()+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
		float y2 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*0+values[Matrix.MTRANS_Y];
		float x3 = values[Matrix.MSCALE_X]*0+values[Matrix.MSKEW_X]*bitmap.getHeight()+values[Matrix.MTRANS_X];
		float y3 = values[Matrix.MSKEW_Y]*0+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
		float x4 = values[Matrix.MSCALE_X]*bitmap.getWidth()+values[Matrix.MSKEW_X]*bitmap.getHeight()+values[Matrix.MTRANS_X];
		float y4 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
		
        double zoomFactor = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        if(zoomFactor<viewWidth/3||zoomFactor>viewWidth*3){
        	return true;
        }
        
        if((x1<viewWidth/3&&x2<viewWidth/3&&x3<viewWidth/3&&x4<viewWidth/3)
        		||(x1>viewWidth*2/3&&x2>viewWidth*2/3&&x3>viewWidth*2/3&&x4>viewWidth*2/3)
        		||(y1<viewHeight/3&&y2<viewHeight/3&&y3<viewHeight/3&&y4<viewHeight/3)
        		||(y1>viewHeight*2/3&&y2>viewHeight*2/3&&y3>viewHeight*2/3&&y4>viewHeight*2/3)
        		){
        	return true;
        }
        
        return false;
	}


	/**
	 * Angle in degrees of the line from the second pointer to the first, between -180 and 180.
	 */
	private float computeAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Returns true on every path, so this view receives the rest of the gesture.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 主点按下
			mode=1;
			downX = event.getX();
			downY = event.getY();
			// Both presses snapshot displayMatrix. Each move then applies the total motion since
			// that press instead of adding to the previous move.
			savedMatrix.set(displayMatrix);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 副点按下
			mode = 2;
			initialSpacing = spacing(event);
			initialAngle = computeAngle(event);
			savedMatrix.set(displayMatrix);
			
			computeMidPoint(pivot, event);
			break;
		case MotionEvent.ACTION_MOVE: // 移动事件
			 if (mode == 2) { // 缩放当前图片
			
			      currentMatrix.set(savedMatrix);
			
			      // Example: fingers 200 px apart at the second press and 300 px now give a factor
			      // of 1.5, applied around the initial midpoint.
			      float factor = spacing(event) / initialSpacing; // 计算缩放因子
			
			      // 缩放当前图片
			      currentMatrix.postScale(factor, factor, pivot.x, pivot.y);
			      
			      overLimit = isOutOfBounds();
			      // A rejected transform leaves the last accepted picture on screen, while
			      // currentMatrix keeps the rejected one.
			      if(overLimit==false){
			    	  displayMatrix.set(currentMatrix); // 保存对图像的变换
				      invalidate();
			      }
			
			 } else if(mode==1){// 主点按住拖动
			      currentMatrix.set(savedMatrix);
			      
			      float[] values = new float[9];
				  currentMatrix.getValues(values);
					
				  float x1 = values[Matrix.MSCALE_X]*0+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
				  float x2 = values[Matrix.MSCALE_X]*bitmap.getWidth()+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
				  // Here y1 and y2 are the top and bottom of the right edge, so y2-y1 is the
				  // displayed height.
				  float y1 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*0+values[Matrix.MTRANS_Y];
				  float y2 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
				  
				  // An image that fits the view on an axis is not moved along that axis. One that
				  // fits on both axes stays put.
				  if(x2-x1<=viewWidth&&y2-y1<=viewHeight){
					  currentMatrix.postTranslate(0, 0);
				  }else if(y2-y1<=viewHeight){
					  currentMatrix.postTranslate(event.getX() - downX, 0);
				  }else if(x2-x1<=viewWidth){
					  currentMatrix.postTranslate(0, event.getY() - downY);
				  }else{
					  currentMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
				  }
				  
				  // constrainMatrix may already copy into displayMatrix before the bounds check
				  // below runs.
				  constrainMatrix();
				  
				  overLimit = isOutOfBounds();
				  if(overLimit==false){
					  displayMatrix.set(currentMatrix);
					  invalidate();
				  }
			 }
			 break;
		case MotionEvent.ACTION_UP: // 主点松开
			// Single-finger movement under 10 px counts as a tap and leaves zoom mode.
			if(mode==1&&Math.abs(event.getX()-downX)<10f&&Math.abs(event.getY()-downY)<10f){
				pager.closeZoom();
				pager.setDisplayMode(0);
				break;
			}
			
			float[] values = new float[9];
			currentMatrix.getValues(values);
			
			float x1 = values[Matrix.MSCALE_X]*0+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
			float y1 = values[Matrix.MSKEW_Y]*0+values[Matrix.MSCALE_Y]*0+values[Matrix.MTRANS_Y];
			float x2 = values[Matrix.MSCALE_X]*bitmap.getWidth()+values[Matrix.MSKEW_X]*0+values[Matrix.MTRANS_X];
			float y3 = values[Matrix.MSKEW_Y]*0+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
			float y4 = values[Matrix.MSKEW_Y]*bitmap.getWidth()+values[Matrix.MSCALE_Y]*bitmap.getHeight()+values[Matrix.MTRANS_Y];
			
			// After a drag, an image smaller than the view on both axes is recentred. Otherwise
			// the first edge found with a gap is snapped back, at most one correction per release.
			// Example: a 600x400 image at (100,100) in a 1080x1920 view moves by (140,660).
			if(mode==1){
				if(y3-y1<viewHeight&&x2-x1<viewWidth){
					float newCX=viewWidth/2;
					float newCY=viewHeight/2;
					currentMatrix.postTranslate(newCX-(x1+(x2-x1)/2f), newCY-(y1+(y3-y1)/2f));
					displayMatrix.set(currentMatrix);
					invalidate();
				}else if(x1>0&&x2-x1>viewWidth){
					currentMatrix.postTranslate(-x1, 0);
					displayMatrix.set(currentMatrix);
					invalidate();
				}else if(y1>0&&y3-y1>viewHeight){
					currentMatrix.postTranslate(0, -y1);
					displayMatrix.set(currentMatrix);
					invalidate();
				}else if(x2<viewWidth&&x2-x1>viewWidth){
					currentMatrix.postTranslate(viewWidth-x2, 0);
					displayMatrix.set(currentMatrix);
					invalidate();
				}else if(y4<viewHeight&&y3-y1>viewHeight){
					currentMatrix.postTranslate(0, viewHeight-y4);
					displayMatrix.set(currentMatrix);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP: // 副点松开
			float[] values2 = new float[9];
			currentMatrix.getValues(values2);
			
			float x11 = values2[Matrix.MSCALE_X]*0+values2[Matrix.MSKEW_X]*0+values2[Matrix.MTRANS_X];
			float y11 = values2[Matrix.MSKEW_Y]*0+values2[Matrix.MSCALE_Y]*0+values2[Matrix.MTRANS_Y];
			float x21 = values2[Matrix.MSCALE_X]*bitmap.getWidth()+values2[Matrix.MSKEW_X]*0+values2[Matrix.MTRANS_X];
			float y31 = values2[Matrix.MSKEW_Y]*0+values2[Matrix.MSCALE_Y]*bitmap.getHeight()+values2[Matrix.MTRANS_Y];
			
			float newCX=viewWidth/2;
			float newCY=viewHeight/2;
			// 将超出画布的显示区域移到屏幕内
			float oldCX = x11+(x21-x11)/2f;
			float oldCY = y11+(y31-y11)/2f;
			// After a pinch, an accepted transform is moved so the image centre sits at the view
			// centre. Resetting mode to 0 means remaining single-finger moves do nothing until the
			// next press.
			if(mode==2){
				overLimit = isOutOfBounds();
			    if(overLimit==false){
			    	currentMatrix.postTranslate(newCX-oldCX, newCY-oldCY);
					displayMatrix.set(currentMatrix);
					invalidate();
			    }
			}
			
			mode = 0;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a bitmap is set, and the ImageView's own drawable is not drawn.
		if(bitmap!=null){
			canvas.save();
			canvas.drawBitmap(bitmap, displayMatrix, null);//displayMatrix是你的图片要改变成什么样的Matrix，matrix是一个3*3的矩阵，不了解矩阵运算也不影响你的使用
			canvas.restore();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only stores the bitmap; no redraw is requested here.
		this.bitmap = bm;
	}
	
}
