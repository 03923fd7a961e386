/*
 * Holds nested service interfaces; an implementation of ServiceConnectionInfo supplies the values
 * a client needs to reach one service.
 */
package com.seldenix.apps;

import android.os.IInterface;

public interface ServiceInterfaces {

    /**
     * What ServiceClient connects to: the service's interface, its descriptor and start action.
     */
    interface ServiceConnectionInfo {
        IInterface getServiceInterface();

        String getServiceDescriptor();

        String getStartServiceAction();
    }
}
