package com.neusoft.reader.markup;

/**
 * 图片信息类
 */
public class ImageInfo extends MarkupElement {

	/**
	 * 图像路径地址
	 */
	private String path;

	/**
	 * width 图片宽度
	 */
	private int width;

	/**
	 * height 图片高度
	 */
	private int height;

	/**
	 * align 图片对齐方式
	 */
	private byte align;

	/**
	 * paddingX X轴填充
	 */
	private float paddingX;

	/**
	 * paddingY Y轴填充
	 */
	private float paddingY;

	/**
	 * 构造函数
	 * 
	 * @param path
	 */
	public ImageInfo(String path) {
		// Every field is reset before path is stored, so an ImageInfo starts as a zero-sized,
		// unpadded image with alignment 0.
		this.path = null;
		this.width = 0;
		this.height = 0;
		this.align = 0;
		this.paddingX = 0.0f;
		this.paddingY = 0.0f;
		this.path = path;
	}

	/**
	 * 获取图片填充的高度
	 * 
	 * @return paddingY
	 */
	public float getPaddingY() {
		return this.paddingY;
	}

	/**
	 * 设置图片的对齐方式
	 * 
	 * @param align
	 *            对齐方式
	 */
	public void setAlign(byte align) {
		// The cast changes nothing, because align is already a byte.
		this.align = ((byte) align);
	}

	/**
	 * 设置图片的填充宽度和高度
	 * 
	 * @param paddingX
	 *            填充的宽度
	 * @param paddingY
	 *            填充的高度
	 */
	public void setPadding(float paddingX, float paddingY) {
		this.paddingX = paddingX;
		this.paddingY = paddingY;
	}

	/**
	 * 设置图片的宽度和高度
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public void setSize(int width, int height) {
		// Values are stored as given; zero or negative sizes are not rejected here.
		this.width = width;
		this.height = height;
	}

	/**
	 * 获取图片X轴填充
	 * 
	 * @return paddingX
	 */
	public float getPaddingX() {
		return this.paddingX;
	}

	/**
	 * 获取图片的宽度
	 * 
	 * @return width 图片宽度
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * 获取图片的高度
	 * 
	 * @return height 图片高度
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * 获取图片路径地址
	 * 
	 * @return path 图片路径
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * 获取图片的对齐方式
	 * 
	 * @return align 对齐方式
	 */
	public byte getAlign() {
		return this.align;
	}
}
