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
		owner.networkUtil.a(owner.handler, 1);
		owner.networkUtil.a(owner.context);

	}
}
