/*
 * Mutable float rectangle stored as a corner plus a size, with plain getters and setters. The
 * no-argument form is all zeros.
 */
package unnamed;

/**
 * A rectangle of float position and size: left and top corner, width and height.
 */
public class FloatRect {

	public float left;

	public float top;

	public float width;

	public float height;

	public FloatRect() {
	}

	/**
	 * Takes width and height, not right and bottom: the right edge is left + width, as
	 * PagerController.isInsideImage computes it.
	 */
	public FloatRect(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
