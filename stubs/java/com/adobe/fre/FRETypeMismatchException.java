// Stand-in for the Adobe AIR runtime's exception (com.adobe.fre.FRETypeMismatchException): an FREObject
// read as a type it does not hold.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException(String message) {
        super(message);
    }
}
