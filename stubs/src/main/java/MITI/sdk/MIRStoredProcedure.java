// Stand-in for the host SDK's model: a stored procedure.
package MITI.sdk;

public class MIRStoredProcedure extends MIRElement
{
}
