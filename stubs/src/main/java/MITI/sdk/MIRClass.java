// Stand-in for the host SDK's model: a table or view.
package MITI.sdk;

import java.util.SortedSet;
import java.util.TreeSet;

public class MIRClass extends MIRClassifier
{
    final SortedSet<MIRConnectionPackage> importedByPackages = new TreeSet<>();

    public SortedSet<MIRConnectionPackage> getImportedByPackages()
    {
        return importedByPackages;
    }
}
