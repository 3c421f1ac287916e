/*
 * Plain data holder with two public, mutable fields and no behaviour; both stay null until set.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;

// 持有布局与按钮的视图引用
public class ViewHolder {

	public Button button;
	public LinearLayout layout;
}
