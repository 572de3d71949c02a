// Stand-in for the attribution SDK's com.adjust.sdk.AdjustAttribution (attribution data saved to a file).
// This is a stand-in, not the SDK's code: a plain Serializable value.
package com.adjust.sdk;

import java.io.Serializable;

public class AdjustAttribution implements Serializable {
    private static final long serialVersionUID = 1L;

    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;

    @Override
    public String toString() {
        return "tt:" + trackerToken + " tn:" + trackerName + " net:" + network + " cam:" + campaign;
    }
}
