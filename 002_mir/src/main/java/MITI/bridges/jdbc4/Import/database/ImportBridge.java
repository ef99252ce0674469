/*
 * Imports SAP HANA metadata over JDBC into a model. A SapHanaStreamingLoader reads the selected
 * schemas, and a model processor chosen from the options builds the model from what the loader
 * returns. main connects with the first three arguments and prints the model as text.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaStreamingLoader;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaCloudModelProcessor;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaCloudMultiModelProcessor;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaModelProcessor;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaMultiModelProcessor;
import MITI.sdk.MIRExport;
import MITI.sdk.MIRStoreModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

/**
 * The SAP HANA import: reads a database through JDBC into a model.
 */
public class ImportBridge {

    /**
     * Usage: ImportBridge URL USER PASSWORD [-cloud] [-catalog.based] [-purview.compatible] [-schemas A,B]
     */
    public static void main(String[] args) throws Exception {
        // Arguments after the URL, user and password are joined into the options text, so at least
        // three arguments are needed.
        final ImportOptions options = new ImportOptions(String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
        // The connection is closed once the model has been printed.
        try (Connection connection = DriverManager.getConnection(args[0], args[1], args[2])) {
            System.out.print(MIRExport.toText(new ImportBridge().importModel(connection, options)));
        }
    }

    public MIRStoreModel importModel(final Connection connection, final ImportOptions options) throws MIRException {
        return createModelProcessor(options).buildMIRModel(this, new SapHanaStreamingLoader(connection, options.getSchemas()));
    }

    /**
     * The processor that the options name: cloud or on premise, catalog based or not.
     */
    protected ModelProcessor createModelProcessor(final ImportOptions options) {
        // Two flags give four processors: -catalog.based with -cloud gives
        // SapHanaCloudMultiModelProcessor, and neither flag gives SapHanaModelProcessor.
        if (options.isCatalogBased()) {
            return options.isCloud() ? new SapHanaCloudMultiModelProcessor(options) : new SapHanaMultiModelProcessor(options);
        }
        return options.isCloud() ? new SapHanaCloudModelProcessor(options) : new SapHanaModelProcessor(options);
    }
}
