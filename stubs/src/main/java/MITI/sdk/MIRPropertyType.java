// Stand-in for the host SDK's model: a user-defined property, with the value it starts with.
package MITI.sdk;

public class MIRPropertyType extends MIRElement
{
    private String initialValue = "";

    public String getInitialValue() { return initialValue; }
    public void setInitialValue(String initialValue) { this.initialValue = initialValue; }
}
