/*
 * Single-method contract; PageIndexListener implements it to pass index changes on to PageLayout2.
 */
package unnamed;

// 页面索引变化的回调
public interface IndexCallback 
{
	void onIndex(int index);
}
