/*
 * Focus listener that holds a PagerController reference; it receives focus changes but takes no
 * action on them.
 */
package unnamed;

import android.view.View;

//焦点变化监听器
class ViewFocusListener implements View.OnFocusChangeListener{
	final PagerController owner;

	ViewFocusListener(PagerController owner) {
		this.owner = owner;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

}
