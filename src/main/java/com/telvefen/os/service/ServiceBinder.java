/*
 * Binder returned by ServiceAction.onBind, carrying a reference to that service.
 */
package com.telvefen.os.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    final ServiceAction service;

    public ServiceBinder(ServiceAction service) {
        super();
        this.service = service;
    }
}
