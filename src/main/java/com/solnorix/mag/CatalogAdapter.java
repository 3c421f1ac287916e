/*
 * Builds the rows of a catalog list, one per entry of the chapter-name array, reading all styling
 * from fields of the Vmag1 object. Each row is a RelativeLayout holding a single-line TextView
 * that is cut off with an ellipsis at the end. The row keeps its TextView in its tag so that
 * recycled rows skip building views. The Vmag1 page-number and read-ahead arrays decide whether a
 * scaled image is shown at the right of the text.
 */
package com.solnorix.mag;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.ireader.utils.ImageEngine;

/**
 * 目录适配器，封装页码、章节名称、图片。
 * @see BaseAdapter
 */
public class CatalogAdapter extends BaseAdapter {

    private Vmag1 vmag = null;
    /**
     * The constructor replaces this empty default, so a null argument makes getCount throw a
     * NullPointerException.
     */
    private String[] chapterNameArray = new String[0];
    
    public CatalogAdapter(Vmag1 vmag, String[] chapterNameArray) {
        this.vmag = vmag;
        this.chapterNameArray = chapterNameArray;
    }

    @Override
    public int getCount() {
        return chapterNameArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the chapter name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //适配器的核心代码 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rl = (RelativeLayout) convertView;
        TextView tv = null;
        if (rl == null) {
            LayoutParams lp1, lp2;
            // A value of -1 means wrap content; any other value is used as the row height in
            // pixels.
            if (vmag.catalogItemHeight == -1) {
                lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, vmag.catalogItemHeight);
            }
            // lp2 is the same object as lp1, not a copy.
            lp2 = lp1;
            rl = new RelativeLayout(vmag.cont);
            tv = new TextView(vmag.cont);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            rl.addView(tv, lp2);
            convertView = rl;
            // getView reads this tag back when a row is recycled, so the TextView must be stored
            // here.
            convertView.setTag(tv);
        } else {
            tv = (TextView)convertView.getTag();
        }
        //item背景
        rl.setBackgroundResource(vmag.catalogItemBgResId);
        //item边距
        tv.setPadding(vmag.catalogItemMargin, 0, vmag.catalogItemMargin, 0);
        //文字颜色
        tv.setTextColor(vmag.catalogItemTextColor);
        //设置文字是否斜体和是否加粗。
        tv.setTypeface(vmag.catalogItemTextType, vmag.catalogItemTextTypeFace);
        //字体大小
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vmag.catalogItemTextSize);
        //设置章节名称
        tv.setText(chapterNameArray[position]);
        // 设置免费图片。
        if(vmag.pageNumberArray.length>position){
            // The page string is parsed as a 1-based page number: "3" needs
            // readAheadArrayForCatalog.length >= 3 and reads index 2. A non-numeric string throws
            // a NumberFormatException.
            String tempPage=vmag.pageNumberArray[position];
            //判断可否缓读
            if(vmag.readAheadArrayForCatalog!=null&&vmag.readAheadArrayForCatalog.length>=Integer.valueOf(tempPage)){
                // All three conditions must hold. Otherwise the drawables are cleared, so a
                // recycled row does not keep an image from its previous position.
                if(vmag.readAheadArrayForCatalog[Integer.valueOf(tempPage)-1]&&vmag.isOnline&&vmag.has6102){
                    Drawable  drable =   rl.getResources().getDrawable(vmag.mCatalotFreeImgId);  
                    drable = ImageEngine.zoomDrawable(drable, vmag.mCatalotFreeImgW, vmag.mCatalotFreeImgH);
                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // must be set first or nothing is drawn.
                    drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drable, null);  
                }else{
                    tv.setCompoundDrawables(null, null, null, null); 
                }
            }
        }
        return convertView;
    }
}
