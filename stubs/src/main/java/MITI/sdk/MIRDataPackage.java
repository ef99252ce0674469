// Stand-in for the host SDK's model: a package of model elements, such as a schema.
package MITI.sdk;

public class MIRDataPackage extends MIRElement
{
    /** Takes the element from its former owner. */
    public void addModelElement(MIRElement element)
    {
        add(element);
    }
}
