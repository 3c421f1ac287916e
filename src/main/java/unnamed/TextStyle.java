/*
 * Holds a Paint, its cached integer font metrics and a flags value; the flags choose a scale
 * applied when text is measured or drawn. create builds a style from face and style codes through
 * applyStyle, while createDefault uses the default typeface with flags 0.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyle {

	private Paint paint;

	private Paint.FontMetricsInt metrics;

	private int flags;

	/**
	 * Leaves paint unset; create fills it in straight away through applyStyle.
	 */
	protected TextStyle(int _flags) {
		flags = _flags;
	}

	protected TextStyle(Paint _paint,int _flags) {
		this.setPaint(_paint);
		flags = _flags;
	}

	protected TextStyle(Typeface type,int _flags) {
		this(createPaint(type),_flags);
	}

	private static Paint createPaint(Typeface type) {

	      Paint _paint = new Paint();

	      _paint.setTypeface(type);

	      return _paint;
	}

	/**
	 * Creates default text style.
	 *
	 * @return default text style
	 */
	public static TextStyle createDefault() {

		return new TextStyle(Typeface.DEFAULT,0);
	}

	public static TextStyle create(int face, int style, int flags) {

		return applyStyle(new TextStyle(flags), face, style, flags);
	}

	protected static TextStyle applyStyle(TextStyle style, int face, int _style, int flags) {

		Paint paint = null;

		Typeface typeface = null;

		switch(face) {
			case 0: {
				typeface = Typeface.DEFAULT;
				break;
			}
			case 32: {
				typeface = Typeface.MONOSPACE;
				break;
			}
			case 64: {
				typeface = Typeface.SANS_SERIF;
				break;
			}
			default: {
				// Only the face codes 0, 32 and 64 are accepted.
				throw new IllegalArgumentException("unknown face " + face);
			}
		}

		// style bits: 1 = bold, 2 = italic, 4 = underlined
		int typefaceStyle = 0;

		if ((_style & 1) != 0) {
			typefaceStyle = Typeface.BOLD;
		}

		// Underline is a Paint flag rather than a Typeface style, so it is set on the new Paint.
		int paintFlags = (_style & 4) != 0 ? Paint.UNDERLINE_TEXT_FLAG : 0;

		if ((_style & 2) != 0) {
			typefaceStyle |= Typeface.ITALIC;
		}

		Typeface of = Typeface.create(typeface,typefaceStyle);

		paint = new Paint(paintFlags);

		paint.setTypeface(of);

		style.setPaint(paint);

		return style;

	}

	public int measureWidth(String text) {
		// A 40-pixel measurement at scale 1.5 returns 60.
		return Math.round(paint.measureText(text) * this.getScale());
	}

	public void setPaint(Paint paint) {
		this.paint = paint;

		this.metrics = paint.getFontMetricsInt();
	}

	public float getScale() {
		float result = 1.0f;
		int flags = getFlags();
		// The flags are compared as a whole value, not as bits: 16 gives 1.5, 8 gives 0.8, and 24
		// falls back to 1.0.
		if (flags == 16) {
			result = 1.5f;
		} else if (flags == 8) {
			result = 0.8f;
		}

		return result;
	}

	public Paint getPaint() {
		return paint;
	}

	public int getTextSize() {
		return Math.round(this.getPaint().getTextSize() * this.getScale());
	}

	public int getFlags() {
		return flags;
	}
}
