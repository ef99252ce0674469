// Stand-in for the host SDK's model: a package of the design, such as a folder.
package MITI.sdk;

public class MIRDesignPackage extends MIRDataPackage
{
}
