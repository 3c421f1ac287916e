/*
 * Base for magazine page elements, each holding a numeric type and id and drawing itself through
 * paint; the static helpers scale document heights to screen heights for scrolling and count how
 * many characters of a string fit on one line.
 */
package com.solnorix.mag.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/***********************************************************************************************
* 杂志父类
************************************************************************************************/
public abstract class ZineFather 
{
	int type;
	int id;
	
	public int getId()
	{
		return id;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public abstract void paint(Canvas g);
	

	/**
	 * Scales screenHeight by iDocHeight/iScreenHeight with integer division and never returns less
	 * than 1, e.g. 800, 400 and 1600 give 200; a zero iScreenHeight throws ArithmeticException.
	 */
	public static int getScrollSize(int screenHeight,int iDocHeight,int iScreenHeight)
	{
		 if (screenHeight*iDocHeight/iScreenHeight > 0)
		 {
			 return (screenHeight*iDocHeight/iScreenHeight);
		 }else
		 {
			 return 1;
		 }
	}
	
	/**
	 * e.g. titleMove_y -300 with iScreenHeight 800 and iDocHeight 1600 gives 300*800/1600 = 150,
	 * since the sign is dropped.
	 */
	public static int getMove_Y(int iScreenHeight,int iDocHeight,int titleMove_y)
	{
		return Math.abs(titleMove_y)*iScreenHeight/iDocHeight;
	}
	
	/**
	 * Returns how many leading characters fit in dispW pixels; a newline ends the line and is
	 * counted, and -1 means the whole string, or an empty one, fits.
	 */
	public static int cutStringComputeRight( String srcStr, int dispW, boolean BREFLAG,Paint p)
	{
		
		int len = srcStr.length()-1;
		int wordLength = 0;
		int tmpW = 0;
	   
	    for(int step = 0; step <= len; step++)
	    {
	        if(srcStr.charAt(step) == '\n')
	            return step+1;
	        char[] c=new char[1];
	        c[0]=srcStr.charAt(step);
            tmpW+=p.measureText(c, 0, 1);
	        if(tmpW <= dispW)
	            wordLength += 1;
	        else
	        {
	            // Only characters below '0' (space and ASCII symbols such as ',' '.' '-') or at
	            // 128 and above count as break points, and with none found it falls through to
	            // wordLength; with 10-pixel characters and dispW 30, "a bcd" overflows at step 3,
	            // so breaking returns 2 and not breaking returns 3.
	            if(BREFLAG)
	            {
	                for(int i = step-1; i >= 0; i--)//遍历"step"左边的所有字符
	                {
	                    //在最近的非字母数字字符后断行
	                    if((srcStr.charAt(i) < '0') || (srcStr.charAt(i) >= 128))
	                        return i+1;
	                }
	            }
	            return wordLength;
	        }
	    }
	    return -1;
	}
	
}
