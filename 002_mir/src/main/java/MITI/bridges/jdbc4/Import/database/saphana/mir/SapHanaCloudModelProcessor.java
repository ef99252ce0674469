package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/**
 * Model processor for SAP HANA Cloud.
 */
public class SapHanaCloudModelProcessor extends SapHanaModelProcessor {
    /**
     * Constructor.
     *
     * @param optionsP ImportOptions
     */
    public SapHanaCloudModelProcessor(ImportOptions optionsP) {
        super(optionsP);
    }

    @Override
    protected SapHanaHelper getSapHanaHelper() {
        // Each call builds a new cloud helper bound to this processor.
        return new SapHanaCloudHelper(this);
    }
}
