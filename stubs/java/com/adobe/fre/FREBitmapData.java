// Stand-in for the Adobe AIR runtime's bitmap handle (com.adobe.fre.FREBitmapData): the plugin only
// names the type (its bitmap cache), so it holds nothing.
package com.adobe.fre;

/**
 * AIR's FREBitmapData extends FREObject and has acquire and release; this one has neither.
 */
public class FREBitmapData {
}
