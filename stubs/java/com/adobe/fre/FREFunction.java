// Stand-in for the Adobe AIR runtime's extension function (com.adobe.fre.FREFunction): what the AIR app's
// ActionScript calls by name through the context's getFunctions().
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
