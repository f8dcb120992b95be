// Stand-in for the Adobe AIR runtime's ActionScript value (com.adobe.fre.FREObject): it holds a String
// (or null), int, Number or Boolean that AIR passes to a function or gets back from one; reading it as another
// type fails with FRETypeMismatchException, as in AIR.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException {
        return value == null ? null : (String) as(String.class);
    }

    public int getAsInt() throws FRETypeMismatchException {
        return (Integer) as(Integer.class);
    }

    public double getAsDouble() throws FRETypeMismatchException {
        return ((Number) as(Number.class)).doubleValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException {
        return (Boolean) as(Boolean.class);
    }

    private Object as(Class<?> type) throws FRETypeMismatchException {
        if (!type.isInstance(value)) throw new FRETypeMismatchException(value + " is not a " + type.getSimpleName());
        return value;
    }
}
