// Stand-in for the Adobe AIR runtime's extension entry point (com.adobe.fre.FREExtension): AIR starts an
// extension through the class its extension descriptor names and asks it for the context.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
