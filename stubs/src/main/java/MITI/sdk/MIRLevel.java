// Stand-in for the host SDK's model: a level of a dimension, owning level attributes.
package MITI.sdk;

import java.util.SortedSet;
import java.util.TreeSet;

public class MIRLevel extends MIRClassifier
{
    final SortedSet<MIRLevelAssociation> parentOfLevelAssociations = new TreeSet<>();

    public SortedSet<MIRLevelAssociation> getParentOfLevelAssociations()
    {
        return parentOfLevelAssociations;
    }

    @Override
    void details(StringBuilder text)
    {
        for (MIRLevelAssociation association : parentOfLevelAssociations)
            text.append(" parent of ").append(association.getChildLevel().getName());
    }
}
