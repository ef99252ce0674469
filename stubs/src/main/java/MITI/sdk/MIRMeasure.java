// Stand-in for the host SDK's model: a measure (fact) of a dimension.
package MITI.sdk;

public class MIRMeasure extends MIRStructuralFeature
{
}
