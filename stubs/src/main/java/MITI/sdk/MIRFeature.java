// Stand-in for the host SDK's model: a feature of a classifier.
package MITI.sdk;

public class MIRFeature extends MIRElement
{
    private short position;
    MIRFeatureMap destinationOfFeatureMap;

    public short getPosition() { return position; }
    public void setPosition(short position) { this.position = position; }

    public MIRFeatureMap getDestinationOfFeatureMap()
    {
        return destinationOfFeatureMap;
    }

    @Override
    void details(StringBuilder text)
    {
        if (destinationOfFeatureMap != null)
            destinationOfFeatureMap.details(text);
    }
}
