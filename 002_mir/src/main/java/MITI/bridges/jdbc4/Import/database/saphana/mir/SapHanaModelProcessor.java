/*
 * Adds SAP HANA handling to the generic JDBC model processor by routing its build hooks through
 * one shared SapHanaHelper. The helper receives the new model and the HANA loader before any
 * objects are built. It is asked first for classifiers, and the base class covers null results;
 * for features and procedures it gets the last word. Post-processing runs helper steps before and
 * after the base pass.
 */
package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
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

public class SapHanaModelProcessor extends ModelProcessor {

    /**
     * Built through the overridable factory below, so a subclass can supply a different helper.
     */
    private SapHanaHelper sapHanaHelper = getSapHanaHelper();

    public SapHanaModelProcessor(ImportOptions options) {
        super(options);
    }

    protected SapHanaHelper getSapHanaHelper() {
        return new SapHanaHelper(this);
    }

    @Override
    protected MIRStoreModel createModel() throws MIRException {
        MIRStoreModel model = super.createModel();
        // Hands the new model to the helper so the objects it creates later belong to this model.
        sapHanaHelper.setModel(model);
        return model;
    }

    @Override
    public MIRStoreModel buildMIRModel(final ImportBridge bridge, final StreamingLoader streamingDatabase)
            throws MIRException {
        // The loader must be a SapHanaStreamingLoader or this cast throws ClassCastException; the
        // helper is set up before the base build calls the hooks below.
        sapHanaHelper.init((SapHanaStreamingLoader) streamingDatabase);
        return super.buildMIRModel(bridge, streamingDatabase);
    }

    public boolean isParseSqlViews() {
        return false;
    }

    @Override
    protected MIRDataPackage createSchema(final Schema schema) {
        // While isPurviewCompatible is off, the helper runs on every schema creation, always
        // before the base builds the requested schema.
        if (!options.isPurviewCompatible()) {
            // we only create SYS_BIC schema with purview compatible flag off
            sapHanaHelper.createSysBicSchema();
        }

        return super.createSchema(schema);
    }

    @Override
    public MIRClassifier createClassifier(final Classifier classifier) throws MIRException {
        final MIRClassifier mirClassifier = sapHanaHelper.createClassifier(classifier);
        // Null means the helper does not handle this classifier, so the generic path builds it.
        if (mirClassifier != null) {
            return mirClassifier;
        }
        return super.createClassifier(classifier);
    }

    @Override
    public MIRFeature createFeature(final Feature feature) throws MIRException {
        final MIRFeature mirFeature = super.createFeature(feature);
        // Callers receive the helper's result, not the base feature.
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
        return sapHanaHelper.createProcedure(procedure, mirProcedure);
    }

    @Override
    public void postProcessModel() throws MIRException {
        // Calculation view entities are collected before the base post-processing and passed back
        // to the helper after it, so these three calls must stay in this order.
        final List aViewEntities = sapHanaHelper.preProcessCalculationViews();
        super.postProcessModel();
        sapHanaHelper.postProcessModel(aViewEntities);
    }
}
