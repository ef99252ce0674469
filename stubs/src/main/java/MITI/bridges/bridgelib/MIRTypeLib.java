// Stand-in for the host SDK's bridge library: the base types of a model.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRStoreModel;

public class MIRTypeLib
{
    /** The model's base type of that logical name, added when the model has none. */
    public static MIRBaseType getBaseType(MIRStoreModel model, String logicalName)
    {
        for (MIRElement element : model.getContents())
            if (element instanceof MIRBaseType && element.getName().equals(logicalName))
                return (MIRBaseType) element;
        MIRBaseType type = new MIRBaseType();
        type.setName(logicalName);
        model.addModelElement(type);
        return type;
    }
}
