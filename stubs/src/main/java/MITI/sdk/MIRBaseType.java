// Stand-in for the host SDK's model: a base data type, named by its logical name.
package MITI.sdk;

public class MIRBaseType extends MIRElement
{
}
