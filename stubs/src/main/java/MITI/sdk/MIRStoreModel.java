// Stand-in for the host SDK's model: the root of an imported model, owning its types.
package MITI.sdk;

public class MIRStoreModel extends MIRDataPackage
{
    public void addType(MIRDerivedType type)
    {
        add(type);
    }
}
