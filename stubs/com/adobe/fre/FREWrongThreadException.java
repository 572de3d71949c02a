// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREWrongThreadException.
// This is a stand-in, not the runtime's code.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
    public FREWrongThreadException() {
    }

    public FREWrongThreadException(String message) {
        super(message);
    }
}
