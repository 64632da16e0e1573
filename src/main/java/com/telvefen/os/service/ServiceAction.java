/*
 * Bound Android service whose onBind returns the same ServiceBinder on every call, and that binder
 * holds a reference back to this service.
 */
package com.telvefen.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceAction extends Service {
	private ServiceBinder binder = new ServiceBinder(this);

	public ServiceAction() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
