// Stand-in for the host SDK's list of base data types.
package MITI.sdk;

public class MIRBaseTypeList
{
    public static final short STRING = 0, INTEGER = 1, DECIMAL = 2, DATE = 3, TIMESTAMP = 4, BOOLEAN = 5;
    private static final String[] LOGICAL_NAMES = {"STRING", "INTEGER", "DECIMAL", "DATE", "TIMESTAMP", "BOOLEAN"};

    public static String getLogicalName(short dataType)
    {
        return LOGICAL_NAMES[dataType];
    }
}
