/*
 * Builds the model from a StreamingLoader by walking each schema, its tables and views with their
 * columns, and then its procedures. It creates one model element for each through create methods
 * that subclasses can override. Schema packages are made on first request by name, and classes are
 * recorded against the Classifier object they came from, so features can find their class.
 * buildMIRModel must run first because it sets the model that every package is added to.
 * postProcessModel runs last, once all objects exist.
 */
package MITI.bridges.jdbc4.Import.database.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns what the loader reads into the model: a data package per schema, a class per table or
 * view with its columns as attributes, a stored procedure per procedure. Every object goes through
 * the overridable create and get methods.
 */
public class ModelProcessor {
    protected final ImportOptions options;
    /**
     * Null until buildMIRModel sets it; getSchema adds new packages to it.
     */
    protected MIRStoreModel model;
    /**
     * Schema packages by name, one package per name.
     */
    private final Map<String, MIRDataPackage> schemas = new HashMap<>();
    /**
     * Keyed by the Classifier object itself. Classifier does not override equals, so only the
     * instance the loader handed out finds its class.
     */
    private final Map<Classifier, MIRClassifier> classifiers = new HashMap<>();

    public ModelProcessor(final ImportOptions options) {
        this.options = options;
    }

    protected MIRStoreModel createModel() throws MIRException {
        final MIRStoreModel storeModel = new MIRStoreModel();
        storeModel.setName("Database");
        return storeModel;
    }

    public MIRStoreModel buildMIRModel(final ImportBridge bridge, final StreamingLoader streamingDatabase)
            throws MIRException {
        // Creating the model first is required, because getSchema adds packages to this field.
        model = createModel();
        try {
            for (Schema schema : streamingDatabase.getSchemas()) {
                createSchema(schema);
                for (Classifier classifier : streamingDatabase.getClassifiers(schema)) {
                    createClassifier(classifier);
                    // Features are read right after their classifier is created, so createFeature
                    // finds the class in the map.
                    for (Feature feature : streamingDatabase.getFeatures(classifier)) {
                        createFeature(feature);
                    }
                }
                for (Procedure procedure : streamingDatabase.getProcedures(schema)) {
                    createProcedure(procedure);
                }
            }
        } catch (SQLException e) {
            // Any read failure stops the walk, and the partial model is not returned.
            throw new MIRException("Reading the database metadata failed: " + e.getMessage(), e);
        }
        // Runs only after every schema has been read, so subclasses see the whole model.
        postProcessModel();
        return model;
    }

    protected MIRDataPackage createSchema(final Schema schema) {
        // Only makes sure the package exists; the catalog subclass also hangs it under a catalog.
        return getSchema(schema.getName());
    }

    public MIRClassifier createClassifier(final Classifier classifier) throws MIRException {
        final MIRClass mirClass = new MIRClass();
        mirClass.setName(classifier.getName());
        mirClass.setNativeType(classifier.getType());
        // The class's schema package is created here if it was not made yet.
        getSchema(classifier.getSchema()).addModelElement(mirClass);
        classifiers.put(classifier, mirClass);
        return mirClass;
    }

    public MIRFeature createFeature(final Feature feature) throws MIRException {
        final MIRAttribute attribute = new MIRAttribute();
        attribute.setName(feature.getName());
        attribute.setNativeType(feature.getType());
        attribute.setOptional(feature.isNullable());
        attribute.setPosition((short) feature.getPosition());
        // A feature whose classifier did not go through createClassifier gets null from
        // getClassifier here.
        getClassifier(feature.getClassifier()).addFeatureUniqueName(attribute, '/');
        return attribute;
    }

    public MIRClassifier getClassifier(final Classifier classifier) {
        return classifiers.get(classifier);
    }

    public MIRStoredProcedure createProcedure(final Procedure procedure) {
        final MIRStoredProcedure mirProcedure = new MIRStoredProcedure();
        mirProcedure.setName(procedure.getName());
        getSchema(procedure.getSchema()).addModelElement(mirProcedure);
        return mirProcedure;
    }

    /**
     * Nothing is left to do once every object is created; subclasses add their own steps.
     */
    public void postProcessModel() throws MIRException {
    }

    /**
     * The schema's package, added to the model when it is new.
     */
    public MIRDataPackage getSchema(final String name) {
        // computeIfAbsent makes and adds a package only the first time a name is asked for: two
        // calls for SALES return the same package, added to the model once.
        return schemas.computeIfAbsent(name, key -> {
            final MIRDataPackage schema = new MIRDataPackage();
            schema.setName(key);
            model.addModelElement(schema);
            return schema;
        });
    }
}
