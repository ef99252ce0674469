package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/**
 * Multi-model processor for SAP HANA Cloud.
 */
public class SapHanaCloudMultiModelProcessor extends SapHanaMultiModelProcessor {
    /**
     * Constructor.
     *
     * @param optionsP ImportOptions
     */
    public SapHanaCloudMultiModelProcessor(ImportOptions optionsP) {
        super(optionsP);
    }

    @Override
    protected SapHanaHelper getSapHanaHelper() {
        // Each call builds a new cloud helper bound to this multi-model processor.
        return new SapHanaCloudHelper(this);
    }
}
