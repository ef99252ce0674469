// Stand-in for the host SDK's model: a parent level to child level link.
package MITI.sdk;

public class MIRLevelAssociation extends MIRElement
{
    private MIRLevel childLevel;

    public void addParentLevel(MIRLevel level)
    {
        level.parentOfLevelAssociations.add(this);
    }

    public void addChildLevel(MIRLevel level)
    {
        childLevel = level;
    }

    public MIRLevel getChildLevel()
    {
        return childLevel;
    }
}
