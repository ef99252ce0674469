// Stand-in for the host SDK's model: an attribute of a level.
package MITI.sdk;

public class MIRLevelAttribute extends MIRStructuralFeature
{
}
