/*
 * Draws a two-colour picker: a hue ring, a shading slider under it and a centre thumb that
 * switches which colour is being edited (mode 1 edits colour one, mode 2 colour two). The
 * constructor restores both colours, their ring angles and slider positions from
 * ReaderPreferences2, and saveSettings writes them back. Touch handling updates the colour and
 * angle fields and invalidates; onDraw repaints from those fields and reports the edited colour to
 * the listener on each draw. The down event decides whether the following moves belong to the
 * thumb, a grabbed marker, the slider or the ring.
 */
package com.renvilia.reader.txcf.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.R;

import java.io.IOException;
import java.io.InputStream;

class ColorPickerView extends View {

	private Paint colorOnePaint;
	private Paint colorTwoPaint;
	//当color选择结束之后的颜色保存的临时变量
	private int colorOne;
	private int colorTwo;
	/**
	 * Ring angles of the two colours in radians as returned by atan2, so between -π and π.
	 */
	float colorOneAngle=0;
	float colorTwoAngle=0;
	/**
	 * Angle under the finger during a ring drag, before and after snapToAngle moves it.
	 */
	float dragAngle=0;
	private Paint barPaint;

	private Paint wheelPaint;
	/**
	 * Radius of the centre line of the ring stroke; the stroke spans wheelRadius plus or minus
	 * half its width.
	 */
	private float wheelRadius;
	private float ringRadius;
	//顶部提示文字所占的高度
	float labelGap = 65;
	//底部拉动条区域的高度
	float barHeight = 0;
	private float sliderHalfWidth;
	private float indicatorX = 0;
	//记录缩放条相对于半径转换之后的距离
	private float sliderOffsetOne=0;
	private float sliderOffsetTwo=0;
	//当调整字体color 和 背景color 的tab 转换的标记位：1 字体，2 背景
	private int mode=2;
	private Bitmap fontBitmap=null;
	private Bitmap backgBitmap=null;
	// 根据颜色的color值构造的color数组
	private final int[] wheelColors;

	private Paint thumbPaint;
	private int halfSize;
	private Paint outlinePaint;
	private Paint textPaint;
	/**
	 * Cleared by a slider drag, so the next draw keeps the existing slider shader; onDraw sets it
	 * again at its end.
	 */
	private boolean gradientDirty;
	/**
	 * Set when a down event lands inside the ring near the active marker, so a drag starting there
	 * can move it.
	 */
	boolean grabbed;
	/**
	 * Three slider stops; the middle one is replaced by the thumb colour whenever the shader is
	 * rebuilt.
	 */
	private int[] gradientColors;
	/**
	 * 当前调整的color值
	 */
	private int currentColor;
	/**
	 * 中间调色板半的半圆的
	 */
	private float thumbRadius;
	/**
	 * True while a touch that started on the thumb is in progress.
	 */
	private boolean touchActive;
	/**
	 * Whether that touch is currently over the thumb; sets the opacity of the highlight ring.
	 */
	private boolean thumbPressed;
	/**
	 * 保存changeListener 事件的变量
	 */
	private OnColorChangeListener listener;

	ColorPickerView(Context context, OnColorChangeListener listener, final int height) {
		super(context);
		this.halfSize = height;
		this.listener = listener;
		// With height 100 the geometry is ring 80, label gap 22, bar 20, slider half width 88 and
		// thumb radius 24.
		ringRadius = 0.8f * halfSize;
		labelGap = 0.22f * halfSize;
		barHeight = 0.2f * halfSize;
		sliderHalfWidth = ringRadius *1.1f;
		thumbRadius = 0.3f * ringRadius;
		// First and last entries are equal so the sweep gradient and colorAt meet without a seam.
		wheelColors = new int[] { -65536, -65281, -16776961, -16711681,
				-16711936, -256, -65536 };
		//从本地读取保存的颜色和seekbar对应的位置的数据
		ReaderPreferences2.loadPreferences(getContext());

			// 字体
			float seekto = ReaderPreferences2
					.getFontPos() * sliderHalfWidth;
			sliderOffsetOne = seekto;
		//背景
		seekto = (float) (ReaderPreferences2
				.getBackPos() * sliderHalfWidth);
		sliderOffsetTwo = seekto;
		colorOneAngle =  ReaderPreferences2
				.getFontAngle() ;
		colorTwoAngle = ReaderPreferences2
				.getBackAngle();
		 colorTwo=ReaderPreferences2.getBackColor();
		colorOne=ReaderPreferences2
				.getFontColor();
		// 一个坐标轴原点固定的color变换梯度图
		float colorTwoFraction = colorTwoAngle / 6.283185f;
		// atan2 angles below zero give negative fractions, so one is added: -π/2 gives -0.25, then
		// 0.75.
		if (colorTwoFraction < 0) {
			colorTwoFraction++;
		}
		// Mode starts at 2, so the thumb begins with the hue at colour two's angle.
		currentColor = colorAt(wheelColors, colorTwoFraction);
		 SweepGradient s = new SweepGradient(0, 0, wheelColors, null);
		// 中心的拉动条
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(s);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.4f * ringRadius);
		wheelPaint = paint;
		// With ringRadius 80 the stroke is 32 wide and centred at 64, so the ring covers radii 48
		// to 80.
		wheelRadius = ringRadius - wheelPaint.getStrokeWidth() / 2;

		// 中心拉动条的拉动按钮
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setColor(currentColor);
		paint2.setStrokeWidth(5);
		thumbPaint = paint2;
		colorOnePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float colorOneFraction = colorOneAngle / 6.283185f;
		if (colorOneFraction < 0) {
			colorOneFraction++;
		}
		colorOnePaint.setColor(colorAt(wheelColors, colorOneFraction));
		colorOnePaint.setStrokeWidth(5);

		colorTwoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorTwoPaint.setColor(currentColor);
		colorTwoPaint.setStrokeWidth(5);
		Paint paint3 = new Paint(
				Paint.ANTI_ALIAS_FLAG);
		paint3.setColor(Color.WHITE);
		paint3.setStrokeWidth(2);
		paint3.setStyle(Paint.Style.STROKE);
		outlinePaint = paint3;
		 Paint paint4=new Paint(Paint.ANTI_ALIAS_FLAG);
		 paint4.setTextAlign(Paint.Align.CENTER);
		 paint4.setColor(Color.WHITE);
			paint4.setTextSize(getResources().getDimension(R.dimen.bookreader_colorpicker_switch_size));
		 textPaint=paint4;
		AssetManager am = getResources().getAssets(); 
		InputStream is;
		InputStream backgStream;
		// If an asset cannot be opened the error is printed and the bitmaps stay null.
		try {
			is = am.open("font.png");
			backgStream = am.open("backg.png");
		
		 fontBitmap = BitmapFactory.decodeStream(is);
		 backgBitmap = BitmapFactory.decodeStream(backgStream);
		
		is.close();
		backgStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		colorOneFraction = colorOneAngle / 6.283185f;
		if (colorOneFraction < 0) {
			colorOneFraction++;
		}
		colorOnePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorOnePaint.setColor(colorAt(wheelColors, colorOneFraction));
		colorOnePaint.setStrokeWidth(5);
		gradientColors = (new int[] { -16777216, currentColor, -1 });
		Paint paint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint5.setStrokeWidth(10);
		barPaint = paint5;
		gradientDirty = true;
		// The listener receives both restored colours once here, before any touch.
		this.listener.onColorOneChanged(this.colorOne);
		this.listener.onColorTwoChanged(this.colorTwo);
	}

	/**
	 * Linear step between two channel values, rounded: 0 to 255 at 0.5 gives 128.
	 */
	private int interpolate(int orign, int target, float progress) {
		return orign + Math.round((target - orign) * progress);
	}

	/**
	 * Maps a fraction onto the stops, clamping outside 0..1; with seven stops, 0.75 gives position
	 * 4.5, an even mix of stops 4 and 5.
	 */
	private int colorAt(int[] colors, float progress) {
		int color;
		if (progress <= 0) {
			color = colors[0];
		} else if (progress >= 1.0D) {
			color = colors[(colors.length - 1)];
		} else {
			float position = (colors.length - 1) * progress;
			int index = (int) position;
			float orign = position - index;
			int normalColor = colors[index];
			int startColor = colors[(index + 1)];
			color = Color.argb(
					interpolate(Color.alpha(normalColor),
							Color.alpha(startColor), orign),
					interpolate(Color.red(normalColor),
							Color.red(startColor), orign),
					interpolate(Color.green(normalColor),
							Color.green(startColor), orign),
					interpolate(Color.blue(normalColor),
							Color.blue(startColor), orign));
		}
		return color;
	}

	/**
	 * Marker shape from the origin to points at 80% of the radius 0.1 rad either side of the
	 * angle, with the tip at the full radius between them.
	 */
	private float[] trianglePoints(float angle, float radius) {
		double upperAngle = angle + 0.1;
		float x1 = (float) Math.cos(upperAngle) * radius * 0.8f;
		float y1 = (float) Math.sin(upperAngle) * radius * 0.8f;
		float x2 = (float) Math.cos(angle) * radius;
		float y2 = (float) Math.sin(angle) * radius;
		double lowerAngle = angle - 0.1;
		float x3 = (float) Math.cos(lowerAngle) * radius * 0.8f;
		float y3 = (float) Math.sin(lowerAngle) * radius * 0.8f;
		return new float[] { 0, 0, x1, y1, x2, y2, x3, y3 };
	}

	/**
	 * Slider marker centred on indicatorX, half a bar height wide, from a sixth of the bar below
	 * ringRadius down to a point at the bar's bottom edge.
	 */
	private float[] thumbPoints() {
		float num = 0.25f * barHeight;
		return new float[] { indicatorX - num, ringRadius + barHeight / 6,
				indicatorX + num, ringRadius + barHeight / 6, indicatorX + num,
				ringRadius + barHeight / 6 * 5, indicatorX,
				ringRadius + barHeight, indicatorX - num,
				ringRadius + barHeight / 6 * 5 };
	}

	/**
	 * 拖动角度不能与另一种颜色的角度靠得太近
	 */
	public void snapToAngle() {
		// Within 0.2 rad of the other colour's angle the drag is pushed to the nearer edge of that
		// band: other angle 1.0 and drag 1.1 give 1.2.
		if (mode == 2) {
			if (dragAngle < colorOneAngle + 0.2f
					&& dragAngle > colorOneAngle - 0.2f) {
				if (dragAngle < colorOneAngle) {
					dragAngle = colorOneAngle - 0.2f;
				} else {
					dragAngle = colorOneAngle + 0.2f;
				}
			}
		} else if (mode == 1) {
			if (dragAngle < colorTwoAngle + 0.2f
					&& dragAngle > colorTwoAngle - 0.2f) {
				if (dragAngle < colorTwoAngle) {
					dragAngle = colorTwoAngle - 0.2f;
				} else {
					dragAngle = colorTwoAngle + 0.2f;
				}
			}

		}

	}

	/**
	 * Points are x,y pairs: the first pair starts the path, each later pair adds a line, and the
	 * path is closed to the start when asked.
	 */
	protected void drawPolygon(Canvas canvas, float[] points,
			Paint paint, boolean drawClosePath) {
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2;; i += 2) {
			if (i >= points.length) {
				if (drawClosePath)
					path.lineTo(points[0], points[1]);
				canvas.drawPath(path, paint);
				return;
			}
			path.lineTo(points[i], points[(i + 1)]);
		}
	}

	/**
	 * Slider offsets are stored as fractions of the half width, so 44 of 88 is saved as 0.5; all
	 * values are committed together.
	 */
	public void saveSettings() {
			
			ReaderPreferences2.setBackAngle(colorTwoAngle);
			ReaderPreferences2.setBackColor(colorTwo);
			ReaderPreferences2.setBackPos(sliderOffsetTwo
					/ sliderHalfWidth);
			ReaderPreferences2.setFontAngle(colorOneAngle);
			ReaderPreferences2.setFontColor(colorOne);
			ReaderPreferences2.setFontPos(sliderOffsetOne
					/ sliderHalfWidth);

			ReaderPreferences2.commitReader();
	

		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float[] colorOnePoints = trianglePoints(colorOneAngle,
				wheelRadius - wheelPaint.getStrokeWidth() * 0.5F);
		float[] colorTwoPoints = trianglePoints(colorTwoAngle,
				wheelRadius - wheelPaint.getStrokeWidth() * 0.5F);
		String label = getResources().getString(R.string.switch_tcolor_bgcolor);
		int thumbColor = thumbPaint.getColor();
		// The slider gradient passes through the thumb colour, so it is rebuilt from it unless a
		// slider drag just cleared the flag.
		if (gradientDirty) {
			gradientColors[1] = thumbColor;
			barPaint.setShader(new LinearGradient(-ringRadius, 0, ringRadius,
					0, gradientColors, null, Shader.TileMode.CLAMP));
		}
		// Moves the origin to the ring centre; onTouchEvent subtracts the same offset so both work
		// in one coordinate system.
		canvas.translate(halfSize, ringRadius + labelGap);
		canvas.drawText(label, 0, -ringRadius - labelGap * 0.38f, textPaint);
		canvas.drawOval(new RectF(-wheelRadius, -wheelRadius, wheelRadius,
				wheelRadius), wheelPaint);
		canvas.drawRect(new RectF(-sliderHalfWidth, ringRadius + barHeight
				* 0.25F, sliderHalfWidth, ringRadius + barHeight * 0.75F),
				barPaint);
		// The inactive colour's marker is only outlined and the active one filled.
		if (mode == 1) {
			indicatorX = sliderOffsetOne;
			listener.onColorOneChanged(colorOne);
			drawPolygon(canvas, colorTwoPoints, outlinePaint, true);
			colorOnePaint.setStyle(Paint.Style.FILL);
			drawPolygon(canvas, colorOnePoints, colorOnePaint, true);
			canvas.drawCircle(0, 0, thumbRadius, thumbPaint);
			RectF rect = new RectF();
			rect.set(-thumbRadius / 1.5f, -thumbRadius / 1.5f, thumbRadius / 1.5f,
						thumbRadius / 1.5f);
				canvas.drawBitmap(fontBitmap, null, rect, textPaint);
		} else if (mode == 2) {
			listener.onColorTwoChanged(colorTwo);
			indicatorX = sliderOffsetTwo;
			drawPolygon(canvas, colorOnePoints, outlinePaint, true);
			colorTwoPaint.setStyle(Paint.Style.FILL);
			drawPolygon(canvas, colorTwoPoints, colorTwoPaint, true);
			canvas.drawCircle(0, 0, thumbRadius, thumbPaint);
			RectF rect = new RectF();
			rect.set(-thumbRadius / 1.5f, -thumbRadius / 1.5f, thumbRadius / 1.5f,
					thumbRadius / 1.5f);
			canvas.drawBitmap(backgBitmap, null, rect, textPaint);
		}

		drawPolygon(canvas, thumbPoints(), outlinePaint, true);
		// Highlight ring around the thumb during a thumb touch, opaque over the thumb and half
		// transparent otherwise; setColor afterwards restores the colour's own alpha.
		if (touchActive) {
			thumbPaint.setStyle(Paint.Style.STROKE);
			if (thumbPressed) {
				thumbPaint.setAlpha(255);
			} else {
				thumbPaint.setAlpha(128);
			}
			canvas.drawCircle(0, 0,
					thumbRadius + thumbPaint.getStrokeWidth(), thumbPaint);
			thumbPaint.setStyle(Paint.Style.FILL);
			thumbPaint.setColor(thumbColor);
		}
		gradientDirty = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: width is twice halfSize, height is ring diameter plus bar and
		// label gap, 202 for height 100.
		setMeasuredDimension(halfSize * 2, (int) ringRadius * 2
				+ (int) barHeight + (int) labelGap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - (float) halfSize;
		float dy = event.getY() - ringRadius - labelGap;
		boolean inThumb = false;
		boolean onRing = false;
		boolean insideRing = false;
		if (Math.sqrt(dx * dx + dy * dy) <= thumbRadius) {
			inThumb = true;
		}
		// On the ring stroke: the squared distance lies between the squared inner and outer edge
		// radii.
		if ((dx * dx + dy * dy >= (wheelRadius - wheelPaint.getStrokeWidth()
				* 0.5F)
				* (wheelRadius - wheelPaint.getStrokeWidth() * 0.5F))
				&& (dx * dx + dy * dy <= (0.5F * wheelPaint.getStrokeWidth() + wheelRadius)
						* (0.5F * wheelPaint.getStrokeWidth() + wheelRadius)))
			onRing = true;
		// Between the thumb edge and the inner edge of the ring.
		if ((dx * dx + dy * dy <= (wheelRadius - wheelPaint.getStrokeWidth()
				* 0.5F)
				* (wheelRadius - wheelPaint.getStrokeWidth() * 0.5F))
				&& (dx * dx + dy * dy >= thumbRadius * thumbRadius))
			insideRing = true;
		// Action codes are the MotionEvent constants: 0 down, 1 up, 2 move.
		switch (event.getAction()) {
		case 2:
			// A touch that began on the thumb only tracks whether the finger is still over it.
			if (this.touchActive) {
				if (this.thumbPressed != inThumb) {
					this.thumbPressed = inThumb;
					invalidate();
				}
			} else if ((dx >= -halfSize) & (dx <= halfSize)
					&& (dy <= ringRadius + 50)
					&& (dy >= ringRadius + 10)) {
				// 拖动底部的明暗拉动条
				int startColor;
				int endColor;
				float fraction;
				// Left half blends stop 0 into the thumb colour, right half the thumb colour into
				// stop 2; with half width 88, dx -44 and dx 44 each give 0.5 of their half.
				if (dx < 0.0F) {
					if (dx < -this.sliderHalfWidth)
						dx = -this.sliderHalfWidth;
					startColor = this.gradientColors[0];
					endColor = this.gradientColors[1];
					fraction = (dx + this.sliderHalfWidth) / this.sliderHalfWidth;
				} else {
					if (dx > this.sliderHalfWidth)
						dx = this.sliderHalfWidth;
					startColor = this.gradientColors[1];
					endColor = this.gradientColors[2];
					fraction = dx / this.sliderHalfWidth;
				}
				int color = Color.argb(interpolate(Color.alpha(startColor),
						Color.alpha(endColor), fraction), interpolate(Color.red(startColor),
						Color.red(endColor), fraction), interpolate(Color.green(startColor),
						Color.green(endColor), fraction), interpolate(Color.blue(startColor),
						Color.blue(endColor), fraction));
				if (this.mode == 1) {
					this.sliderOffsetOne = dx;
					this.colorOne = color;

				} else if (this.mode == 2) {
					this.sliderOffsetTwo = dx;
					this.colorTwo = color;
				}
				this.gradientDirty = false;
				invalidate();
			} else if ((onRing) || ((this.grabbed) && (insideRing))) {
				this.dragAngle = ((float) Math.atan2(dy, dx));
				snapToAngle();
				float fraction = this.dragAngle / 6.283185F;
				if (fraction < 0.0F)
					fraction += 1.0F;
				int color = colorAt(this.wheelColors, fraction);
				this.thumbPaint.setColor(color);
				if (this.mode == 1) {
					this.sliderOffsetOne = 0.0F;
					this.colorOneAngle = this.dragAngle;
					this.colorOnePaint.setColor(color);
					this.colorOne = color;

				} else if (this.mode == 2) {
					this.sliderOffsetTwo = 0.0F;
					this.colorTwoAngle = this.dragAngle;
					this.colorTwoPaint.setColor(color);
					this.colorTwo = color;

				}
				invalidate();
			}
			break;
		case 0:
			// Down picks the gesture: a thumb press, or a grab when it lands inside the ring
			// within 0.1 rad of the active marker.
			this.touchActive = inThumb;
			if (inThumb) {
				this.thumbPressed = true;
				invalidate();
				break;
			}
			if (!insideRing) {
				break;
			}
			float angle = (float) Math.atan2(dy, dx);
			if (this.mode == 1) {
				if ((angle >= this.colorOneAngle + 0.1F)
						|| (angle <= this.colorOneAngle - 0.1F))
					break;
				this.grabbed = true;
			} else {
				if (this.mode != 2)
					break;
				if ((angle >= this.colorTwoAngle + 0.1F)
						|| (angle <= this.colorTwoAngle - 0.1F))
					break;
				this.grabbed = true;
			}

			break;
		case 1:
			// Releasing on the thumb after pressing it toggles the mode and shows the other
			// colour's ring hue, not its shaded colour, in the thumb.
			this.grabbed = false;
			if (this.touchActive) {
				if (inThumb) {
					if (this.mode == 1) {
						this.mode = 2;
						this.thumbPaint.setColor(this.colorTwoPaint.getColor());
					} else if (this.mode == 2) {
						this.mode = 1;
						this.thumbPaint.setColor(this.colorOnePaint.getColor());
					}
					this.thumbPaint.setAlpha(255);
				}
				this.touchActive = false;
				invalidate();
			}
			break;
		}
		// Every event is consumed so move and up events keep arriving for this view.
		return true;
	}

}
