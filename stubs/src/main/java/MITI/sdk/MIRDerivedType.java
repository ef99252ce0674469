// Stand-in for the host SDK's model: a data type as a column or attribute declares it.
package MITI.sdk;

public class MIRDerivedType extends MIRElement
{
    private final short dataType;
    private boolean userDefined = true;
    private MIRBaseType derivedFrom;

    public MIRDerivedType(String name, short dataType)
    {
        setName(name);
        this.dataType = dataType;
    }

    public short getDataType() { return dataType; }
    public void setUserDefined(boolean userDefined) { this.userDefined = userDefined; }
    public MIRBaseType getDerivedFromConcreteType() { return derivedFrom; }

    public void addDerivedFromConcreteType(MIRBaseType baseType)
    {
        derivedFrom = baseType;
    }
}
