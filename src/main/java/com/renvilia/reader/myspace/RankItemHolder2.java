/*
 * Holds the child views of one rank row so RankAdapter can rebind a reused row without looking
 * them up again.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// 排行列表项
 class RankItemHolder2  {
	 final RankMainCp owner;
	 RankItemHolder2(RankMainCp o){owner=o;};
	 public ImageView icon;

     public LinearLayout catalogLayout;
     public TextView catalogText;

     public TextView dataText;

     public TextView priceText;
 }
