// Stand-in for the host SDK's date value.
package MITI.sdk;

public class MIRDate
{
    private final long time;

    public MIRDate(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
