/*
 * Reacts to the selection of a magazine page. It briefly blocks movement, then either starts
 * loading the page (if its status is unloaded or unknown) or scrolls it back to the top. It
 * records the new position and switches full-screen and slider visibility depending on whether the
 * page is a catalog. It reads and writes fields of the outer Vmag2 directly, so it shares all of
 * that object's state.
 */
package viva.vmag.enter;

import android.view.View;
import android.widget.AdapterView;

import com.solnorix.mag.Vmag;

import viva.vmag.render.adapter.PageView;

class Vmag2Closure4 implements AdapterView.OnItemSelectedListener {

    final Vmag2 outer;

    Vmag2Closure4(Vmag2 outer) {
        this.outer = outer;
    }

    @SuppressWarnings("rawtypes")
    public void onItemSelected(AdapterView arg0, View view, int position, long id) {
        outer.bMoveable = false;
        outer.mOldScrollY = 0;
        // Movement stays blocked for 500 ms after each selection; the posted runnable re-enables
        // it on the handler's thread.
        outer.handler.postDelayed(new Runnable() {
            public void run() {
                outer.bMoveable = true;
            }
        }, 500);
        PageView pageView = (PageView) view;

        int state = outer.adapter.getLoadStatus(position);

        // 选中的阅读页，未被加载则加载
        if (PageView.LOAD_UNLOAD == state || PageView.LOAD_UNKOWN == state) {
            if (outer.mVag != null) {
                outer.mVag.showLoadingText();
                Vmag.data.isloading(false);
            }

            // 读取该页数据
            outer.targetViewPos = 998;
            outer.mNextSelectionIndex = position;

            outer.adapter.LoadView(position);
        } else {
            if (pageView != null) {
                // An already loaded page only has its vertical scroll reset, so its horizontal
                // offset is kept.
                pageView.scrollTo(pageView.getScrollX(), 0);
            }
        }

        outer.mCurPostion = position;

        if (outer.isCatalog() && outer.mVag != null) {
            if (!outer.mVag.isFullScreen()) {
                outer.mVag.changeFullScreen(true);
            }
            outer.mVag.slider.setVisibility(View.GONE);

        } else if (outer.mVag != null && outer.mVag.isFullScreen()) {
            outer.mVag.slider.setVisibility(View.VISIBLE);
        }
        Vmag2.mObserver.isJump(true);

        outer.updateNavBar(position);
    }

    @SuppressWarnings("rawtypes")
    public void onNothingSelected(AdapterView arg0) {
    }
}
