package viva.vmag.enter;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ImageGallery extends Gallery {
	
	final PopDialog owner;

    public ImageGallery(PopDialog dialog, Context context)
    {
        super(context);
        owner = dialog;
    }
    
    // Moves one item per fling by simulating a left or right key press
    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY)
    {
        int keyCode;
        if(downEvent.getX() < upEvent.getX())
            keyCode = 21;
        else
            keyCode =22;
        onKeyDown(keyCode, null);
        return false;
    }   

}
