// Stand-in for the host SDK's checked exception of the import bridges.
package MITI;

public class MIRException extends Exception
{
    public MIRException(String message)
    {
        super(message);
    }

    public MIRException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
