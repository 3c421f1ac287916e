/*
 * Tracks a cursor and a visible window over parallel arrays of ids, titles and optional check
 * flags. The window runs from startPoint to endPoint inclusive and is oneScreenItemNumber rows
 * tall. The increase and decrease methods move the cursor by one, shifting the window with it when
 * the cursor sits on a window edge. Past the first or last item, they wrap to the other end of the
 * list.
 */
package com.solnorix.Zengine;

/*
 * 临时存放数据的短暂列表，用于显示列表的摆动
 */
public class SupportList {
	/**
	 * 存放选区标示位
	 */
	public boolean[] checked = null;
	/**
	 * 存放ID的表
	 */
	public String[] itemId = null;
	/**
	 * 存放TITLE的表
	 */
	public String[] itemTitle = null;

	/**
	 * 是否有选区的标记
	 */
	private boolean isChecked = false;

	/**
	 * 游标在内存数组中的位置
	 */
	private int cursorLoc = 0;

	/**
	 * 游标是否在窗口底部向下移动的标记，窗口随之下移
	 */
	private boolean cursorDown = false;

	/**
	 * 是否游标想上移动的标记
	 */
	private boolean cursorTop = true;

	/**
	 * 结束点
	 */
	private int endPoint = 0;

	/**
	 * 一屏上的数量
	 */
	private int oneScreenItemNumber = 0;

	/**
	 * 开始点，当前目录内存的起始位置
	 */
	private int startPoint = 0;

	/**
	 * 内存里存储的当前目录下的总数量
	 */
	private int totalItemNumber = 0;

	/**
	 * This form leaves the arrays null and the counts at 0 until setTotalItemNumber is called.
	 */
	public SupportList(final boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * The window starts at 0 and ends at the last item or the last screen row, whichever comes
	 * first. With a 5-row screen, 3 items give endPoint 2, and 10 items give 4.
	 */
	public SupportList(final boolean isChecked, final int TotalItemNumber,
			final int oneScreenItemNumber) {
		this.isChecked = isChecked;
		this.totalItemNumber = TotalItemNumber;
		this.oneScreenItemNumber = oneScreenItemNumber;
		this.itemTitle = new String[TotalItemNumber];
		this.itemId = new String[TotalItemNumber];
		this.setStartPoint(0);
		this.setCursorLoc(0);
		if (TotalItemNumber < oneScreenItemNumber) {
			this.setEndPoint(TotalItemNumber - 1);
		} else {
			this.setEndPoint(oneScreenItemNumber - 1);
		}
		if (isChecked) {
			this.checked = new boolean[TotalItemNumber];
		}
	}

	@SuppressWarnings("unused")
	private String setNullToString(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}

	/**
	 * Moving up from the window's top row scrolls the window up by one. From item 0 the cursor
	 * wraps to the last item: with 10 items and a 4-row screen it lands on 9, with the window at 6
	 * to 9.
	 */
	public void decreaseCursorLoc() {

		if (this.cursorLoc > 0) {
			if (this.cursorLoc == this.startPoint) {
				this.cursorTop = true;
			} else {
				this.cursorTop = false;
			}
			this.cursorLoc--;
			if (this.cursorTop) {
				this.startPoint--;
				this.endPoint--;
			}
		} else {
			this.cursorLoc = this.totalItemNumber - 1;
			if (this.totalItemNumber >= this.oneScreenItemNumber) {
				this.startPoint = this.totalItemNumber
						- this.oneScreenItemNumber;
			} else {
				this.startPoint = 0;
			}
			this.endPoint = this.totalItemNumber - 1;
		}
	}

	public int getCursorLoc() {
		return this.cursorLoc;
	}

	public int getEndPoint() {
		return this.endPoint;
	}

	public int getOneScreenItemNumber() {
		return this.oneScreenItemNumber;
	}

	public int getStartPoint() {
		return this.startPoint;
	}

	public int getTotalItemNumber() {
		return this.totalItemNumber;
	}

	/**
	 * Moving down from the window's bottom row scrolls the window down by one. From the last item
	 * the cursor wraps to 0, and the window becomes 0 to 3 on a 4-row screen.
	 */
	public void increaseCursorLoc() {
		if (this.cursorLoc < this.totalItemNumber - 1) {
			if (this.cursorLoc == this.endPoint) {
				this.cursorDown = true;
			} else {
				this.cursorDown = false;
			}
			this.cursorLoc++;
			if (this.cursorDown) {
				this.startPoint++;
				this.endPoint++;
			}
		} else {
			this.cursorLoc = 0;
			this.startPoint = 0;
			if (this.totalItemNumber >= this.oneScreenItemNumber) {
				this.endPoint = this.oneScreenItemNumber - 1;
			} else {
				this.endPoint = this.totalItemNumber - 1;
			}
		}
	}

	public void setCursorLoc(final int cursorLoc) {
		this.cursorLoc = cursorLoc;
	}

	public void setEndPoint(final int endPoint) {
		this.endPoint = endPoint;
	}

	public void setOneScreenItemNumber(final int oneScreenItemNumber) {
		this.oneScreenItemNumber = oneScreenItemNumber;
	}

	public void setStartPoint(final int startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * Replaces the arrays, which discards stored ids, titles and flags. Cursor and window
	 * positions are not reset here.
	 */
	public void setTotalItemNumber(final int totalItemNumber) {
		this.totalItemNumber = totalItemNumber;
		this.itemTitle = new String[this.totalItemNumber];
		this.itemId = new String[this.totalItemNumber];
		if (this.isChecked) {
			this.checked = new boolean[this.totalItemNumber];
		}
	}
}
