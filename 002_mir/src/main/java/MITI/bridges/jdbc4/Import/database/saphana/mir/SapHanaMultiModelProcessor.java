/*
 * Gives the catalog-based multi-model processor the same SAP HANA behaviour by sending its build
 * hooks through one shared SapHanaHelper. The helper is handed the created model and the HANA
 * loader before objects are built. For classifier creation and lookup the helper answers first,
 * and the base class handles any null results. For features and procedures the base object is
 * built first and the helper decides what is returned. A helper step runs before and after the
 * base post-processing.
 */
package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaStreamingLoader;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.List;

public class SapHanaMultiModelProcessor extends CatalogBasedModelProcessor {

    /**
     * Comes from the overridable factory below, letting a subclass substitute its own helper.
     */
    private SapHanaHelper sapHanaHelper = getSapHanaHelper();

    public SapHanaMultiModelProcessor(ImportOptions options) {
        super(options);
    }

    protected SapHanaHelper getSapHanaHelper() {
        return new SapHanaHelper(this);
    }

    @Override
    protected MIRStoreModel createModel() throws MIRException {
        MIRStoreModel model = super.createModel();
        // The helper keeps this model so that objects it creates later are placed in it.
        sapHanaHelper.setModel(model);
        return model;
    }

    @Override
    public MIRStoreModel buildMIRModel(final ImportBridge bridge, final StreamingLoader streamingDatabase)
            throws MIRException {
        // Throws ClassCastException unless the loader is a SapHanaStreamingLoader; the helper must
        // be ready before the base build calls back into these hooks.
        sapHanaHelper.init((SapHanaStreamingLoader) streamingDatabase);
        return super.buildMIRModel(bridge, streamingDatabase);
    }

    public boolean isParseSqlViews() {
        return false;
    }

    @Override
    protected MIRDataPackage createSchema(final Schema schema) {
        // With isPurviewCompatible off, the helper is invoked for each schema, always before the
        // base creates it.
        if (!options.isPurviewCompatible()) {
            // we only create SYS_BIC schema with purview compatible flag off
            sapHanaHelper.createSysBicSchema();
        }

        return super.createSchema(schema);
    }

    @Override
    public MIRClassifier createClassifier(final Classifier classifier) throws MIRException {
        final MIRClassifier mirClassifier = sapHanaHelper.createClassifier(classifier);
        // A non-null helper result replaces the generic classifier entirely.
        if (mirClassifier != null) {
            return mirClassifier;
        }
        return super.createClassifier(classifier);
    }

    @Override
    public MIRFeature createFeature(final Feature feature) throws MIRException {
        final MIRFeature mirFeature = super.createFeature(feature);
        return sapHanaHelper.createFeature(feature, mirFeature);
    }

    @Override
    public MIRClassifier getClassifier(final Classifier classifier) {
        final MIRClassifier mirClassifier = sapHanaHelper.getClassifier(classifier);
        if (mirClassifier != null) {
            return mirClassifier;
        }
        return super.getClassifier(classifier);
    }

    @Override
    public MIRStoredProcedure createProcedure(final Procedure procedure) {
        final MIRStoredProcedure mirProcedure = super.createProcedure(procedure);
        // The helper may return the base procedure or another object; its result is what callers
        // get.
        return sapHanaHelper.createProcedure(procedure, mirProcedure);
    }

    @Override
    public void postProcessModel() throws MIRException {
        // The helper gathers calculation view entities before the base pass and finishes them
        // afterwards, so this order must be kept.
        final List aViewEntities = sapHanaHelper.preProcessCalculationViews();
        super.postProcessModel();
        sapHanaHelper.postProcessModel(aViewEntities);
    }
}
