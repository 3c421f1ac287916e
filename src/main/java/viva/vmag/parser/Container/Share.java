/*
 * Rewrites the style.css and catalog.css entries of a shared container into files under a
 * directory, scaled to the screen width.
 */
package viva.vmag.parser.Container;

import com.huawei.ireader.utils.CssGenerater;

import java.util.Iterator;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.VMagReader;

/**
 * Vmag share
 */
public class Share extends Container {

	private static final String TAG = Share.class.getName();

	public Share(String id, VMagReader reader, int offset) {
		super(id, reader, offset);
	}
	
    public void UpdateCssfile(String sdcardPath){
    	Index index;
    	Iterator i = mIndexs.iterator();
		byte[] rd = null;
		while (i.hasNext()) {
			index = (Index) i.next();
			rd = readObject(index.id);
			if (rd != null) {// 拷贝CSS同时进行修改
				// Only these two ids are processed; scale is pixel width over 480, so 720 px gives
				// 1.5, and any failure reports code 3 and continues.
				if (index.id.equals("css/style.css")||index.id.equals("css/catalog.css")) {
					try {
						// 第一：把屏幕宽高换算成像素
						int screenwidth = CssGenerater.dip2px(Vmag2.context,Vmag2.screenWidth);
						int screenheight = CssGenerater.dip2px(Vmag2.context,Vmag2.scrrenHeight);
						// 第二：得到缩放比例
						float scale = (float) (screenwidth * 1.0 / 480.0);
						// 第三：生成css
						CssGenerater.start(scale, rd, sdcardPath +
											index.id);

					} catch (Exception e) {
						Vmag2.mObserver.vmagParseMessage(3);
					}

				}

			}
		}
    }
	
    private static final int CSSINITWIDTH = 480;
    private static final int CSSINITHEIGHT = 640;

}
