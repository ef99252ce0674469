// Stand-in for the host SDK's model: a column of a table or view.
package MITI.sdk;

public class MIRAttribute extends MIRStructuralFeature
{
}
