// Stand-in for the host SDK's model: an attribute of a dimension, tied to level attributes.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRDimensionAttribute extends MIRStructuralFeature
{
    private final List<MIRLevelAttribute> levelAttributes = new ArrayList<>();

    public void addLevelAttribute(MIRLevelAttribute levelAttribute)
    {
        levelAttributes.add(levelAttribute);
    }
}
