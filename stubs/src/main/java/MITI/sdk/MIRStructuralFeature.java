// Stand-in for the host SDK's model: a feature with a data type.
package MITI.sdk;

public class MIRStructuralFeature extends MIRFeature
{
    private boolean optional;
    private MIRDerivedType type;

    public void setOptional(boolean optional) { this.optional = optional; }
    public MIRDerivedType getType() { return type; }

    public void addType(MIRDerivedType type)
    {
        this.type = type;
    }

    @Override
    void details(StringBuilder text)
    {
        if (type != null)
            text.append(" : ").append(type.getName());
        super.details(text);
    }
}
