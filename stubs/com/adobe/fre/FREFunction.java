// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREFunction (a function the runtime calls by name).
// This is a stand-in, not the runtime's code.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
