// Stand-in for the AIR app's side of a native extension (ActionScript's flash.external.ExtensionContext):
// AIR starts the extension through its FREExtension, and call() wraps each ActionScript value in an
// FREObject and calls the context's function of that name, as AIR does for the app.
package flash.external;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;

public class ExtensionContext {
    /** The extension's context: its status events are what the app's listener receives. */
    public final FREContext context;
    private final Map<String, FREFunction> functions;

    private ExtensionContext(FREContext context) {
        this.context = context;
        this.functions = context.getFunctions();
    }

    public static ExtensionContext createExtensionContext(FREExtension extension, String contextType) {
        extension.initialize();
        return new ExtensionContext(extension.createContext(contextType));
    }

    /** Calls the function by name with String (or null), int, Number or Boolean arguments; answers what it returns. */
    public FREObject call(String functionName, Object... args) {
        FREObject[] values = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null || arg instanceof String) values[i] = FREObject.newObject((String) arg);
            else if (arg instanceof Integer) values[i] = FREObject.newObject((int) (Integer) arg);
            else if (arg instanceof Boolean) values[i] = FREObject.newObject((boolean) (Boolean) arg);
            else values[i] = FREObject.newObject(((Number) arg).doubleValue());
        }
        return functions.get(functionName).call(context, values);
    }
}
