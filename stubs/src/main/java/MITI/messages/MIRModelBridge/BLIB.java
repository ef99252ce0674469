// Stand-in for the host's bridge library messages: the debug channel writes to standard error.
package MITI.messages.MIRModelBridge;

public class BLIB
{
    public static final Debug DBG_DEBUG = new Debug();

    public static class Debug
    {
        public void log(String message)
        {
            System.err.println("DEBUG " + message);
        }

        public void log(Exception exception, String message)
        {
            log(message + " " + exception);
        }
    }
}
