/*
 * Extends the model build so that each schema package is also added to a package for its catalog.
 * There is one catalog package per catalog name, made on first use and added to the model.
 */
package MITI.bridges.jdbc4.Import.database.multimodel.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.sdk.MIRDataPackage;

import java.util.HashMap;
import java.util.Map;

/**
 * Places each schema package under a package per catalog.
 */
public class CatalogBasedModelProcessor extends ModelProcessor {
    /**
     * Catalog packages by catalog name, each marked with the native type Catalog.
     */
    private final Map<String, MIRDataPackage> catalogs = new HashMap<>();

    public CatalogBasedModelProcessor(final ImportOptions options) {
        super(options);
    }

    @Override
    protected MIRDataPackage createSchema(final Schema schema) {
        // The schema package comes from the base class first and is then added to its catalog's
        // package, so schemas of one catalog share one package.
        final MIRDataPackage mirSchema = super.createSchema(schema);
        catalogs.computeIfAbsent(schema.getCatalog(), name -> {
            final MIRDataPackage catalog = new MIRDataPackage();
            catalog.setName(name);
            catalog.setNativeType("Catalog");
            model.addModelElement(catalog);
            return catalog;
        }).addModelElement(mirSchema);
        return mirSchema;
    }
}
