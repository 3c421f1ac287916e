/*
 * Reacts to a successful network check for request code 171 by making the owning PageLoader send
 * its request; failures and other codes do nothing.
 */
package com.renvilia.reader.txcf.component.pagerview;

import com.renvilia.reader.wlan.StateCallback;

class NetworkStateListener implements StateCallback
{
	final PageLoader owner;
	final int requestCode;

	NetworkStateListener(PageLoader owner, int requestCode)
	{
		this.owner = owner;
		this.requestCode = requestCode;
	}

	/* (non-Javadoc)
	 * @see com.renvilia.reader.wlan.StateCallback#onResult(boolean)
	 */
	@Override
	public void onResult(boolean success)
	{
		if (success)
		{
			switch (requestCode)
			{
			case 171:
				// A nonzero pagerType sends the request directly. With pagerType 0 it reloads only
				// when needReload is set, after saving currentPage as previousPage, resetting to
				// page 1 and turning appendData off, e.g. current 4 becomes previous 4 and current
				// 1.
				if (owner.pagerType != 0)
				{
					owner.sendRequest();
				}
				else if (owner.needReload)
				{
					// 发起请求切换
					owner.previousPage = owner.currentPage;
					owner.currentPage = 1;
					owner.appendData = false;

					owner.sendRequest();
				}
				break;

			default:
				break;
			}
		}
	}

}
