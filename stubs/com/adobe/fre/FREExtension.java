// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREExtension (the native extension's entry point).
// This is a stand-in, not the runtime's code.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
