// Stand-in for the host SDK's bridge library: lineage maps between model objects.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;

public class MIRBridgeLib
{
    /** The map whose destination is the classifier, made when absent and create is set. */
    public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier classifier, boolean create)
    {
        MIRClassifierMap map = classifier.getDestinationOfClassifierMap();
        return map == null && create ? new MIRClassifierMap(classifier) : map;
    }

    public static void addSourceClassifier(MIRClassifierMap map, MIRClassifier source)
    {
        map.addSourceClassifier(source);
    }

    /** The map whose destination is the feature, made when absent and create is set. */
    public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature feature, boolean create)
    {
        MIRFeatureMap map = feature.getDestinationOfFeatureMap();
        return map == null && create ? new MIRFeatureMap(feature) : map;
    }

    public static void addSourceFeature(MIRFeatureMap map, MIRFeature source)
    {
        map.addSourceFeature(source);
    }
}
