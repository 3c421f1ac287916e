/*
 * Runnable posted to the monitor's handler; it binds the handler to message code 1 and then starts
 * the listener with the monitor's context.
 */
package com.renvilia.reader.wlan;

class NetworkRegisterTask implements Runnable
{
	final NetworkMonitor owner;

	NetworkRegisterTask(NetworkMonitor owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.networkUtil.registerHandler(owner.handler, 1);
		owner.networkUtil.startListening(owner.context);

	}
}
