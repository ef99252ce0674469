// Stand-in for the host SDK's model: the lineage of a classifier from its sources.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRClassifierMap extends MIRElement
{
    private final MIRClassifier destination;
    private final List<MIRClassifier> sources = new ArrayList<>();
    private String operation = "";

    public MIRClassifierMap(MIRClassifier destination)
    {
        this.destination = destination;
        destination.destinationOfClassifierMap = this;
    }

    public MIRClassifier getDestinationClassifier() { return destination; }
    public List<MIRClassifier> getSourceClassifiers() { return sources; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }

    public void addSourceClassifier(MIRClassifier source)
    {
        if (!sources.contains(source))
            sources.add(source);
    }

    @Override
    void details(StringBuilder text)
    {
        sources.forEach(s -> text.append(" <- ").append(s.getName()));
        if (!operation.isEmpty())
            text.append(" = ").append(operation);
    }
}
