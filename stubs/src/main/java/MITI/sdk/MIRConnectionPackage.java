// Stand-in for the host SDK's model: a database schema that imports the tables it holds.
package MITI.sdk;

import java.util.SortedSet;
import java.util.TreeSet;

public class MIRConnectionPackage extends MIRDataPackage
{
    private final SortedSet<MIRClass> imported = new TreeSet<>();

    public SortedSet<MIRClass> getImportedNamespaceElements()
    {
        return imported;
    }

    public void addImportedNamespaceElementUniqueName(MIRClass element)
    {
        imported.add(element);
        element.importedByPackages.add(this);
    }

    public void removeImportedNamespaceElement(MIRClass element)
    {
        imported.remove(element);
        element.importedByPackages.remove(this);
    }

    @Override
    void details(StringBuilder text)
    {
        imported.forEach(e -> text.append(" imports ").append(e.getName()));
    }
}
