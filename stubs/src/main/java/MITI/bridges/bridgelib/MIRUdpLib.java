// Stand-in for the host SDK's bridge library: user-defined properties of a model.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;

public class MIRUdpLib
{
    /**
     * The model's property type of that name, for objects of the given kind; added when absent and
     * create is set.
     */
    public static MIRPropertyType fetchPropertyType(MIRStoreModel model, short objectType, String name, byte dataType,
            String group, String initialValue, String nativeDataType, boolean create)
    {
        for (MIRElement element : model.getContents())
            if (element instanceof MIRPropertyType && element.getName().equals(name))
                return (MIRPropertyType) element;
        if (!create)
            return null;
        MIRPropertyType type = new MIRPropertyType();
        type.setName(name);
        type.setNativeType(nativeDataType);
        type.setInitialValue(initialValue);
        model.addModelElement(type);
        return type;
    }

    public static void setPropertyValue(MIRPropertyType type, String value, MIRElement element)
    {
        element.setPropertyValue(type, value);
    }
}
