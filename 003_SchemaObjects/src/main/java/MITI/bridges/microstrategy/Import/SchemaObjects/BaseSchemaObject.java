package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the importers of schema objects share: common properties, DB role schemas, column types
 * and the expressions of attribute forms and facts.
 *
 * An expression is a tree of Node elements: Type "Column" (Name), "Constant" (Value) or
 * "Operator" (Name, with the operands as child nodes).
 */
public class BaseSchemaObject {

	// Expressions nested deeper than this are not imported.
	protected static final int MAX_EXPRESSION_DEPTH = 16;

	protected MIRMicroStrategyImport bridge;
	// Native id to the object imported under it.
	protected Map<String, MIRElement> objects = new HashMap<>();

	public BaseSchemaObject(MIRMicroStrategyImport mirmsi) {
		bridge = mirmsi;
	}

	protected void setCommonProperties(MIRDOMElement anElement, MIRStoreModel model, MIRElement object) {
		if (!anElement.getAttribute("Description").isEmpty()) {
			object.setDescription(anElement.getAttribute("Description"));
		}
	}

	protected void addUnsupportedObject(String id) {
		bridge.log.add("Unsupported object: " + id);
	}

	/**
	 * The schema of the DB role, added to the model on first use.
	 */
	protected MIRConnectionPackage getSchemaForDBTable(MIRStoreModel model, MIRDOMElement dbRole) {
		String lId = bridge.getProjectUniqueId(dbRole);
		for (MIRElement lElement : model.getContents()) {
			if (lElement instanceof MIRConnectionPackage && lElement.getNativeId().equals(lId)) {
				return (MIRConnectionPackage) lElement;
			}
		}
		MIRConnectionPackage lSchema = new MIRConnectionPackage();
		lSchema.setName(dbRole.getAttribute("Name"));
		lSchema.setNativeId(lId);
		lSchema.setNativeType("DBRole");
		model.addModelElement(lSchema);
		return lSchema;
	}

	public MIRConnectionPackage getSchemaForDBTable(MIRStoreModel model, MIRDOMElement dbTable, MIRDOMElement dbRole) {
		return getSchemaForDBTable(model, dbRole);
	}

	/**
	 * Sets the expression's text as the map's operation; false, with nothing set, when it is nested
	 * too deeply.
	 */
	protected boolean importFeatureMapExpressionText(MIRDOMElement expression, MIRFeatureMap featureMap) {
		String lText = expressionText(expression, 1);
		if (lText == null) {
			return false;
		}
		featureMap.setOperation(lText);
		return true;
	}

	private String expressionText(MIRDOMElement node, int depth) {
		if (depth > MAX_EXPRESSION_DEPTH) {
			return null;
		}
		List<String> lOperands = new ArrayList<>();
		for (MIRDOMElement lChild : node.getElements("Node")) {
			String lText = expressionText(lChild, depth + 1);
			if (lText == null) {
				return null;
			}
			lOperands.add(lText);
		}
		String lName = node.getAttribute("Name");
		switch (node.getAttribute("Type")) {
		case "Column":
			return lName;
		case "Constant":
			return node.getAttribute("Value");
		case "Operator":
			// Infix for a symbol between two operands, e.g. "(A * B)"; else a function, "Sum(A)".
			if (lOperands.size() == 2 && !Character.isLetter(lName.charAt(0))) {
				return "(" + lOperands.get(0) + " " + lName + " " + lOperands.get(1) + ")";
			}
			return lName + "(" + String.join(", ", lOperands) + ")";
		default:
			return String.join(" ", lOperands);
		}
	}

	/**
	 * Adds the features of the classifier that the expression's columns name as sources of the map.
	 * A logical table's own dimension gives the sources of its "<column>_sql" feature instead.
	 */
	protected void importFeatureMapExpressionNode(MIRDOMElement expression, MIRFeatureMap featureMap, MIRClassifier classifier, int depth, String prefix) {
		if (depth > MAX_EXPRESSION_DEPTH) {
			return;
		}
		for (MIRDOMElement lNode : expression.getElements("Node")) {
			if (lNode.getAttribute("Type").equals("Column")) {
				String lName = prefix + lNode.getAttribute("Name");
				if (classifier instanceof MIRDimension) {
					MIRFeature lSqlColumn = classifier.getFeature(lName + "_sql");
					if (lSqlColumn != null && lSqlColumn.getDestinationOfFeatureMap() != null) {
						lSqlColumn.getDestinationOfFeatureMap().getSourceFeatures().forEach(f -> MIRBridgeLib.addSourceFeature(featureMap, f));
					}
				} else if (classifier.getFeature(lName) != null) {
					MIRBridgeLib.addSourceFeature(featureMap, classifier.getFeature(lName));
				}
			}
			importFeatureMapExpressionNode(lNode, featureMap, classifier, depth + 1, prefix);
		}
	}

	/**
	 * The column's type, from its DataType, Precision and Scale, added to the model.
	 */
	public MIRDerivedType importColumnDatatype(MIRStoreModel model, MIRDOMElement column) {
		String lType = column.getAttribute("DataType");
		// "0" ahead of the digits reads an absent value as 0.
		MIRDerivedType lDerivedType = bridge.baseAttributeFormDataTypeConverter.getImportType(lType,
				Integer.parseInt("0" + column.getAttribute("Precision")), Integer.parseInt("0" + column.getAttribute("Scale")), lType);
		lDerivedType.setUserDefined(false);
		lDerivedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(lDerivedType.getDataType())));
		model.addType(lDerivedType);
		return lDerivedType;
	}

	/**
	 * Native id and description of a column's feature, which is then registered under that id.
	 */
	public void importObjectInfo(MIRDOMElement column, MIRStoreModel model, MIRStructuralFeature feature) {
		feature.setNativeId(bridge.getProjectUniqueId(column));
		setCommonProperties(column, model, feature);
		objects.put(feature.getNativeId(), feature);
	}
}
