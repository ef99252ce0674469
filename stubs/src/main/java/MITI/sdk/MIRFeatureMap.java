// Stand-in for the host SDK's model: the lineage of a feature from its sources.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRFeatureMap extends MIRElement
{
    private MIRFeature destination;
    private final List<MIRFeature> sources = new ArrayList<>();
    private String operation = "";

    public MIRFeatureMap(MIRFeature destination)
    {
        this.destination = destination;
        destination.destinationOfFeatureMap = this;
    }

    public List<MIRFeature> getSourceFeatures() { return sources; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }

    public void addSourceFeature(MIRFeature source)
    {
        if (!sources.contains(source))
            sources.add(source);
    }

    @Override
    public void delete()
    {
        destination.destinationOfFeatureMap = null;
    }

    @Override
    void details(StringBuilder text)
    {
        sources.forEach(s -> text.append(" <- ").append(s.getOwner() == null ? "" : s.getOwner().getName() + ".").append(s.getName()));
        if (!operation.isEmpty())
            text.append(" = ").append(operation);
    }
}
