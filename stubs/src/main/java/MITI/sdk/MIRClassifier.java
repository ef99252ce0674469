// Stand-in for the host SDK's model: an object that owns features.
package MITI.sdk;

import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class MIRClassifier extends MIRElement
{
    MIRClassifierMap destinationOfClassifierMap;

    public SortedSet<MIRFeature> getFeatures()
    {
        return contents(MIRFeature.class);
    }

    public List<MIRFeature> getFeatureByPosition()
    {
        return getFeatures().stream().sorted(Comparator.comparingInt(MIRFeature::getPosition)).collect(Collectors.toList());
    }

    /** The first feature of that name, else null. */
    public MIRFeature getFeature(String name)
    {
        return getFeatures().stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    public int getFeatureCount()
    {
        return getFeatures().size();
    }

    /** Adds the feature, renamed "name" + separator + n where its name is taken. */
    public void addFeatureUniqueName(MIRFeature feature, char separator)
    {
        String name = feature.getName();
        for (int n = 1; getFeature(feature.getName()) != null; n++)
            feature.setName(name + separator + n);
        add(feature);
    }

    public MIRClassifierMap getDestinationOfClassifierMap()
    {
        return destinationOfClassifierMap;
    }

    @Override
    void details(StringBuilder text)
    {
        if (destinationOfClassifierMap != null)
            destinationOfClassifierMap.details(text);
    }
}
