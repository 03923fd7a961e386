/*
 * Adapts BaseGmsClient so that the service descriptor, the start action and the service interface
 * all come from serviceInfo. That field must be set before the base class asks for any of these.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class ServiceClient<T extends IInterface> extends BaseGmsClient<T> {

    public ServiceInterfaces.ServiceConnectionInfo serviceInfo;

    @Override
    protected final T createServiceInterface(IBinder iBinder) {
        return (T) this.serviceInfo.getServiceInterface();
    }

    @Override
    protected final String getServiceDescriptor() {
        return this.serviceInfo.getServiceDescriptor();
    }

    @Override
    protected final String getStartServiceAction() {
        return this.serviceInfo.getStartServiceAction();
    }

    /**
     * The constructor is protected, so instances come only from subclasses or from code in this
     * package.
     */
    protected ServiceClient() {
        super(null, null, 0, null, null, null);
    }
}
