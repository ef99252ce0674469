package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaStreamingLoader;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper that provides methods to aid with processing SAP HANA metadata: the _SYS_BIC schema and
 * the calculation views, placed under their repository packages ("demo.sales/CV_REVENUE" under
 * demo, sales).
 */
public class SapHanaHelper {
    protected static final String SYS_BIC = "_SYS_BIC";

    protected final ModelProcessor modelProcessor;
    protected MIRStoreModel model;
    private SapHanaStreamingLoader loader;
    private MIRDataPackage sysBicSchema;
    private final Map<Classifier, MIRClassifier> calculationViews = new LinkedHashMap<>();
    private List<MIRClassifier> viewsToPlace = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param modelProcessorP model processor
     */
    public SapHanaHelper(ModelProcessor modelProcessorP) {
        modelProcessor = modelProcessorP;
    }

    public void setModel(MIRStoreModel modelP) {
        model = modelP;
    }

    public void init(SapHanaStreamingLoader loaderP) {
        loader = loaderP;
    }

    protected void createSysBicSchema() {
        if (sysBicSchema == null) {
            sysBicSchema = modelProcessor.getSchema(SYS_BIC);
        }
    }

    /**
     * Whether the view name holds a repository package path, as "demo.sales/CV_REVENUE" does.
     */
    protected boolean isContainPackage(String pathP) {
        return pathP != null && pathP.indexOf('/') > 0;
    }

    /**
     * Moves each view to be placed under nested design packages, one per part of its package path,
     * named after the part behind the '/'.
     */
    protected void buildCalculationViewHierarchy() {
        for (MIRClassifier view : viewsToPlace) {
            final String name = view.getName();
            final int slash = name.lastIndexOf('/');
            MIRDataPackage parent = model;
            for (String part : name.substring(0, slash).split("\\.")) {
                parent = getDesignPackage(parent, part);
            }
            view.setName(name.substring(slash + 1));
            parent.addModelElement(view);
        }
    }

    private MIRDataPackage getDesignPackage(MIRDataPackage parentP, String nameP) {
        for (MIRElement element : parentP.getContents()) {
            if (element instanceof MIRDesignPackage && element.getName().equals(nameP)) {
                return (MIRDataPackage) element;
            }
        }
        final MIRDesignPackage designPackage = new MIRDesignPackage();
        designPackage.setName(nameP);
        parentP.addModelElement(designPackage);
        return designPackage;
    }

    /**
     * On premise: the _SYS_BIC package where the model has it, else the view's own schema.
     */
    protected MIRDataPackage getCalculationViewSchema(Classifier classifierP) {
        return sysBicSchema != null ? sysBicSchema : modelProcessor.getSchema(classifierP.getSchema());
    }

    /**
     * The class of a calculation view; null for other classifiers.
     */
    public MIRClassifier createClassifier(Classifier classifierP) {
        if (!loader.isCalculationView(classifierP) || !isContainPackage(classifierP.getName())) {
            return null;
        }
        final MIRClass view = new MIRClass();
        view.setName(classifierP.getName());
        view.setNativeType("CALCULATION VIEW");
        getCalculationViewSchema(classifierP).addModelElement(view);
        calculationViews.put(classifierP, view);
        return view;
    }

    public MIRFeature createFeature(Feature featureP, MIRFeature mirFeatureP) {
        return mirFeatureP;
    }

    /**
     * The class of a calculation view; null for other classifiers.
     */
    public MIRClassifier getClassifier(Classifier classifierP) {
        return calculationViews.get(classifierP);
    }

    public MIRStoredProcedure createProcedure(Procedure procedureP, MIRStoredProcedure mirProcedureP) {
        return mirProcedureP;
    }

    /**
     * The calculation views created so far.
     */
    public List preProcessCalculationViews() {
        return new ArrayList<>(calculationViews.values());
    }

    /**
     * Places the given calculation views.
     */
    public void postProcessModel(List viewEntitiesP) {
        viewsToPlace = viewEntitiesP;
        buildCalculationViewHierarchy();
    }
}
