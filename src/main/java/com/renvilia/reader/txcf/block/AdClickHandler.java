/*
 * Handles taps on an ad image according to the showType in its tag. Type 0 opens MnPaperReader on
 * the detail URL. Types 1 and 3 play the online URL as video after a confirmation. Anything else,
 * including a value that fails to parse, does nothing. Both actions pause the pager's auto-cycle
 * first.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

import java.util.HashMap;

class AdClickHandler implements View.OnClickListener {
		final AdBlock advertBlock;
		
		AdClickHandler(AdBlock advertBlock) {
			this.advertBlock = advertBlock;
		}
		
		@Override
        public void onClick(View view) {
            String[] adInfo = (String[]) view.getTag();
            int type = -1;
            try {
                // Index 4 is showType; a null or non-numeric value leaves type at -1, so the
                // switch falls to default.
                type = Integer.parseInt(adInfo[4]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch(type) {
            case 0:
                advertBlock.pager.pauseCycle();
                Intent mnReadIntent = new Intent(advertBlock.context, MnPaperReader.class);
                // REORDER_TO_FRONT brings an existing reader activity forward instead of stacking
                // a new one.
                mnReadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mnReadIntent.putExtra("URL", adInfo[5]);
                mnReadIntent.putExtra("MN_PAPER_FROM_C", true);
                advertBlock.context.startActivity(mnReadIntent);
                break;
            case 1:
            case 3:
                advertBlock.pager.pauseCycle();
                HashMap params = new HashMap();
                params.put("URL", (String)adInfo[1]);
                CM_Utility.playVideoWithConfirm(advertBlock.context, params);
                break;
            default:
                break;
            }
        }
	}
