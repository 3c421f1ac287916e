/*
 * Draws a fixed 35 by 57 share handle. onFinishInflate builds a vertical gradient fill, a grey
 * 2-pixel stroke and an outline path whose slant depends on edge, and onDraw fills then strokes
 * that path. The paints and path exist only after onFinishInflate has run. The size is forced both
 * there and whenever layout params are set.
 */
package com.renvilia.reader.myspace.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分享拾取的按钮
 */
public class SharePickerView extends View
{
	/**
	 * Top-to-bottom gradient stops, both with alpha 0xaa, so the fill stays semi-transparent.
	 */
	private static final int[] gradientColors = {	0xaa18d7fe,
													0xaaffffff };
	/**
	 * 分享按钮左右摆放位置：边缘和在屏幕起始边；默认在屏幕起始边
	 */
	private PickerEdge edge = PickerEdge.BEGIN;

	private Paint fillPaint;

	private Paint strokePaint;

	private Path outlinePath;

	public SharePickerView(Context context)
	{
		super(context);
	}

	public SharePickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		// Writing into params after super stores it overrides whatever size the caller requested.
		params.height = 57;
		params.width = 35;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);
		// Fill first, then stroke, so the outline sits on top of the gradient.
		canvas.drawPath(outlinePath, fillPaint);
		canvas.drawPath(outlinePath, strokePaint);
	}

	@Override
	protected void onFinishInflate()
	{
		if (getLayoutParams() != null)
		{
			getLayoutParams().height = 57;
			getLayoutParams().width = 35;
		}

		int width = 35;
		int height = 57;
		// 壳子部分
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		// Runs vertically from y 0 to y 57, and CLAMP holds the end colours past those points.
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);

		fillPaint.setShader(linearGradient);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.argb(0xff, 0x4e, 0x4e, 0x4e));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);

		// The slant meets the side at 57 * 0.55 = 31.35, truncated to 31.
		float outlineTriangleScale = 0.55f;
		// 中间三角部分
		int argCenterTriangleHeight = (int) (height * outlineTriangleScale);

		outlinePath = new Path();
		switch (edge)
		{
		case BEGIN:
			// BEGIN runs from (1,31) down the left side, across the bottom, up the right side to y
			// 1, then slants back to the start; starting at 1 keeps half the 2-pixel stroke inside
			// on the left and top.
			outlinePath.moveTo(1, argCenterTriangleHeight);
			outlinePath.lineTo(1, height);
			outlinePath.lineTo(width, height);
			outlinePath.lineTo(width, 1);
			outlinePath.lineTo(1, argCenterTriangleHeight);
			break;
		case END:
			// END mirrors it: from the top-left corner it slants down to the right side at y 31,
			// then goes down, across the bottom and back up.
			outlinePath.moveTo(1, 1);
			outlinePath.lineTo(width, argCenterTriangleHeight);
			outlinePath.lineTo(width, height);
			outlinePath.lineTo(1, height);
			outlinePath.lineTo(1, 1);
			break;
		}
		outlinePath.close();
		super.onFinishInflate();
	}

}
