package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.sdk.MIRDataPackage;

/**
 * Cloud helper that provides methods to aid with processing SAP Cloud metadata.
 */
public class SapHanaCloudHelper extends SapHanaHelper {
    /**
     * Constructor.
     *
     * @param modelProcessorP model processor
     */
    public SapHanaCloudHelper(ModelProcessor modelProcessorP) {
        super(modelProcessorP);

    }

    @Override
    protected void createSysBicSchema() {
        // do nothing.
    }

    @Override
    protected boolean isContainPackage(String pathP) {
        // Holds for any path, even null or empty, since the argument is never read.
        return true;
    }

    @Override
    protected void buildCalculationViewHierarchy() {
        //Nothing to do
    }

    @Override
    protected MIRDataPackage getCalculationViewSchema(Classifier classifierP) {
        // Each calculation view resolves to the schema its classifier reports.
        return modelProcessor.getSchema(classifierP.getSchema());
    }
}
