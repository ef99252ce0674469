package MITI.bridges.jdbc4.Import.database.mimb;

import MITI.MIRException;
import MITI.util.MiscParams;

import java.util.Arrays;
import java.util.List;

/**
 * Options of the database import: -cloud, -catalog.based, -purview.compatible and -schemas A,B.
 */
public class ImportOptions {
    private final MiscParams params;

    public ImportOptions(final String options) throws MIRException {
        params = new MiscParams(options);
    }

    public boolean isCloud() {
        return params.contains("-cloud");
    }

    public boolean isCatalogBased() {
        return params.contains("-catalog.based");
    }

    public boolean isPurviewCompatible() {
        return params.contains("-purview.compatible");
    }

    /**
     * The schemas to read; empty for all but the system ones.
     */
    public List<String> getSchemas() {
        final String schemas = params.getValue("-schemas");
        return schemas == null ? List.of() : Arrays.asList(schemas.split(","));
    }
}
