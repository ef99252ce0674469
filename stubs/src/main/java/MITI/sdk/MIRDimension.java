// Stand-in for the host SDK's model: a dimension, with its levels and attributes.
package MITI.sdk;

import java.util.SortedSet;

public class MIRDimension extends MIRClassifier
{
    private byte type = 1;

    public void setType(byte type) { this.type = type; }

    public SortedSet<MIRLevel> getLevels()
    {
        return contents(MIRLevel.class);
    }

    public void addLevel(MIRLevel level)
    {
        add(level);
    }
}
