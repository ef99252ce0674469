package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports a logical table into a dimension and links it either to its physical table or, for
 * free-form custom SQL, to columns parsed from the SQL. Attribute forms and facts are then added
 * as features.
 */
public class LogicalTableImport extends BaseSchemaObject {

	public LogicalTableImport(MIRMicroStrategyImport mirmsi) {
		super(mirmsi);
	}

	/**
	 * Only elements of table type 1 that are not parts are kept; the rest are deleted and reported
	 * as unsupported.
	 */
	public void importElement(MIRDOMElement anElement, MIRDimension theDimension) throws MIRException {
		boolean							isCustomSqlType;
		int								xi;
		MIRConnectionPackage			lConnectionPackage;
		MIRClass 						lClassifier;
		String 							ltid; 
		String 							lXDAType;
		String 							lAttributeName;

		if (anElement.getAttribute("isPart").toLowerCase().equals("true")) {
			isCustomSqlType = false;
		} else if (!anElement.getAttribute("TableType").equals("1")) {
			isCustomSqlType = false;
		} else {
			isCustomSqlType = true;
		}
		
		if (isCustomSqlType == false) { 
			// Only logical tables of table type 1 that are not parts are supported; drop the rest.
			bridge.logicalTables.remove(theDimension.getNativeId()); 
			theDimension.delete(); 
			addUnsupportedObject(theDimension.getNativeId());
			return;
		}
		
		lClassifier = null;
		// Do we have a dbtable in our logical table?
		MIRDOMElement lDBTableElem = anElement.getFirstElement("DBTable");
		if (lDBTableElem != null) {
			// Look up the physical table for this DBTable element.
			ltid = bridge.getMSTRElementId(lDBTableElem);
			lClassifier = (MIRClass) bridge.dbTables.get(bridge.getProjectUniqueId(ltid));
		} else {
			// currently, if we don't have a dbtable object, need to dump a message.
			MBI_MSTR.MSTR_I_ERROR_IMPORTING_OBJECT.log(bridge.log, new Object[]{"Logical Table", theDimension.getName(), "DBTable is missing"});
		}
		// The flag changes meaning here. Above, it meant the table is kept; from now on it means
		// free-form custom SQL, which decides how columns and expressions are resolved.
		isCustomSqlType = false;
		lXDAType = anElement.getAttribute("XDAType");
		if (lXDAType.equals("CustomSQLFreeForm")) {
			isCustomSqlType = true;
		}
		
		// Free-form SQL needs a DBTable; without one the physical-table branch runs and, having no
		// classifier, returns. Empty SQL text imports nothing here, but the attribute and fact
		// loops still run against the dimension.
		if (isCustomSqlType == true && lDBTableElem != null) {
			lXDAType = lDBTableElem.getAttribute("CustomSQLText");
			if (lXDAType != null && !lXDAType.isEmpty()) {
				// Set the dimension type of the logical table
				theDimension.setNativeType("SQLTable");
			
				MIRClassifierMap lCustomSQL_CM = MIRBridgeLib.getDestinationOfClassifierMap(theDimension, true);
				// The classifier map's operation carries the SQL text.
				lCustomSQL_CM.setOperation(lXDAType); 

				// The "_sql" columns must exist before the parser and the expression imports
				// connect to them. removeSQLColumn drops them at the end.
				importColumnsFromPhysicalTable(lDBTableElem, theDimension, bridge.theSchemaModel, false);
				// Parse the SQL text, and connect to the columns.
				parseLogicalTableSQLStatement(anElement, theDimension);
			}
		} else {
			if (lClassifier == null) {
				// Don't connect any columns. Move on.
				return;
			}
			// If there is an DBRole x-ref in the logical table element, then
			// we need get link to the schema for this class.
			MIRDOMElement lDBRole = anElement.getFirstElement("DBRole");
			if (lDBRole != null) {
				lConnectionPackage = getSchemaForDBTable(bridge.theSchemaModel, lDBRole);
				// The physical table is moved: it leaves its first importing package before
				// joining the DBRole's schema, so it ends up in that schema only.
				if (lClassifier.getImportedByPackages().size() > 0) {
					lClassifier.getImportedByPackages().first().removeImportedNamespaceElement(lClassifier);
				}
				lConnectionPackage.addImportedNamespaceElementUniqueName(lClassifier);			
			}
			MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(theDimension, true), lClassifier);
		}

		// For all the column info/attributes/attribute forms, do the connections.
		List<MIRDOMElement> lAttributeInfoList = anElement.getElements("AttributeInfo");
		for (xi=0; xi < lAttributeInfoList.size(); xi++) {
			MIRDOMElement lAttributeElem = lAttributeInfoList.get(xi);
			MIRDOMElement lAttributeElement = lAttributeElem.getFirstElement("Attribute");
			List<MIRDOMElement> lBaseAttributeForms = lAttributeElem.getElements("BaseAttributeForm");
			for (int lAti=0; lAti < lBaseAttributeForms.size(); lAti++) {
				MIRDOMElement lBaseAttrForm = lBaseAttributeForms.get(lAti);
				// Custom SQL expressions resolve against the dimension's own "_sql" columns;
				// otherwise they resolve against the physical table's columns.
				if (isCustomSqlType) {
					importDimensionAttribute(lBaseAttrForm, theDimension, theDimension, lAttributeElement);
				} else {
					importDimensionAttribute(lBaseAttrForm, theDimension, lClassifier, lAttributeElement);
				}
			}
		}

		// Import the fact group.
		// The fact group is composed of a list of fact info consisting of a fact and an optional expression.
		MIRDOMElement lFactGroup = anElement.getFirstElement("FactGroup");
		// FactGroup is used without a check, so every kept logical table must have one.
		List<MIRDOMElement> lFactInfoList = lFactGroup.getElements("FactInfo");
		for (xi=0; xi < lFactInfoList.size(); xi++) {
			MIRDOMElement lFactInfo = lFactInfoList.get(xi);
			MIRDOMElement lFactElem = lFactInfo.getFirstElement("Fact");
			// Set on every fact; a table without facts keeps its type.
			theDimension.setType((byte) 0); 
			MIRMeasure lMeasure = new MIRMeasure();
			lAttributeName = lFactElem.getAttribute("Name");
			lMeasure.setName(lAttributeName); 
			lMeasure.setNativeType(lFactElem.getAttribute("NativeType"));
			theDimension.addFeatureUniqueName(lMeasure, '/');
			lMeasure.setPosition((short)theDimension.getFeatureCount());
			setCommonProperties(lFactElem, bridge.theSchemaModel, lMeasure);
			// The measure's native id combines the dimension's native id with the fact id.
			// e.g. dimension "T1" and fact "F9" give "T1_F9".
			lMeasure.setNativeId(theDimension.getNativeId() + '_' + lFactElem.getAttribute("id"));
			// Add the fact data type.
			lDBTableElem = lFactElem.getFirstElement("Column");
			lMeasure.addType(importColumnDatatype(bridge.theSchemaModel, lDBTableElem));
			/* Build Expression Tree Here.  */
			MIRFeatureMap lfm = MIRBridgeLib.getDestinationOfFeatureMap(lMeasure, true);
			lDBTableElem = lFactInfo.getFirstElement("Expression");
			if (lDBTableElem != null) {
				// A false result is only logged; the node import below still runs.
				if (importFeatureMapExpressionText(lDBTableElem, lfm) == false) {
					// An important message is dumped in this case. 
					MBI_MSTR.MSTR_I_DEEPLY_NESTED_EXPRESSION.log(bridge.log, new Object[]{"Fact", lAttributeName});
				}
				if (isCustomSqlType) {
					importFeatureMapExpressionNode(lDBTableElem, lfm, theDimension, 1, "");
				} else {
					// And parse the expression again, with available nodes.
					importFeatureMapExpressionNode(lDBTableElem, lfm, lClassifier, 1, "");
				}
			}
		}  // for each FactInfo in FactGroup

		// Remove the SQLColumn features from the Dimension. (They are named with "<oldname>"_sql.)
		if (isCustomSqlType) {  
			// Runs last so fact and attribute expressions have already linked to the "_sql"
			// columns.
			removeSQLColumn(theDimension); 
		}
	}

	/**
	 * Deletes every SQLColumn feature with its feature map and any object registered under its
	 * native id. It then renumbers positions from 1 with "condition" last: a, condition, b become
	 * a=1, b=2, condition=3.
	 */
	private void removeSQLColumn(MIRDimension mirc) {
		if(mirc == null) {
			return;
		}

		// Collected first so the feature set is not changed while it is being iterated.
		List<MIRFeature> toDelete = new ArrayList<>();
		for(MIRFeature mf : mirc.getFeatures()) {
			if(mf.getNativeType().equals("SQLColumn")) {
				toDelete.add(mf);
			}
		}
		for(MIRFeature mf : toDelete) {  // delete them.
			MIRFeatureMap lFeaMap = mf.getDestinationOfFeatureMap();
			MIRElement lAttr = objects.get(mf.getNativeId());
			if(lAttr != null) {
				lAttr.delete();
			}			
			if(lFeaMap != null) {
				lFeaMap.delete();
			}
			mf.delete();
		}
		int i=1;  // set the position after adding/removing features from the class
		// A feature named "condition" is moved to the last position.
		for(MIRFeature mf : mirc.getFeatureByPosition()) {
			if(mf.getName().equals("condition")) {
				mf.setPosition((short) mirc.getFeatureCount());
				continue;
			}
			mf.setPosition((short) i++);
		}
	}
	
	/**
	 * Adds a dimension attribute for the form that shares this base form, named "<attribute Name>
	 * - <UseName>", the name AttributeImport looks up. Nothing is added when no form matches.
	 */
	private void importDimensionAttribute(MIRDOMElement xiBaseAttributeForm, MIRDimension xiDimension, MIRClassifier xiClassifier, MIRDOMElement xiAttribute) {
		String 						lFeatureName;
		String 						lAttributeName;
		String 						lAttributeDesc;
		String 						lAttributeID;
		String 						lAttributeFormID;
		String						lBaseFormType;
		MIRBaseType					lBaseType;
		MIRDOMElement 				lAttrFormElem;
		MIRDOMElement 				lBaseAttrFormElem;
		MIRDimensionAttribute 		lDimAttribute;
		MIRDerivedType				lDerivedType;
		
		// For this base attribute form (in MSTR terms), find the attribute form for this attribute that 
		// uses this same base attribute.
		lAttrFormElem = findMainAttributeForm(xiAttribute, xiBaseAttributeForm);
		if (lAttrFormElem == null) {
			return;
		}
		lAttributeName = lAttrFormElem.getAttribute("UseName");
		lAttributeDesc = lAttrFormElem.getAttribute("UseDescription");
		lFeatureName = xiAttribute.getAttribute("Name");
		lFeatureName = lFeatureName + " - " + lAttributeName;
		lAttributeID = xiAttribute.getAttribute("id");
		lAttributeFormID = lAttrFormElem.getAttribute("id");
		lDimAttribute = new MIRDimensionAttribute(); 
		lDimAttribute.setName(lFeatureName); 
		// The native id is the dimension id followed by the attribute id and the attribute form id.
		lDimAttribute.setNativeId(xiDimension.getNativeId() + '_' + lAttributeID + '_' + lAttributeFormID);
		lDimAttribute.setNativeType(lAttrFormElem.getAttribute("NativeType"));
		lDimAttribute.setDescription(lAttributeDesc);
		xiDimension.addFeatureUniqueName(lDimAttribute, '/');
		lDimAttribute.setPosition((short)xiDimension.getFeatureCount());
		setCommonProperties(lAttrFormElem, bridge.theSchemaModel, lDimAttribute);
		// The datatype of the dimension attribute comes from the base attribute form type.
		lBaseFormType = xiBaseAttributeForm.getAttribute("BaseFormType");
		lDerivedType = bridge.baseAttributeFormDataTypeConverter.getImportType(lBaseFormType, 0, 0, lBaseFormType);
		lBaseType = MIRTypeLib.getBaseType(bridge.theSchemaModel, MIRBaseTypeList.getLogicalName(lDerivedType.getDataType()));
		lDerivedType.setUserDefined(false);
		lDerivedType.addDerivedFromConcreteType(lBaseType);
		bridge.theSchemaModel.addType(lDerivedType);
		lDimAttribute.addType(lDerivedType);
		// Find the expression associate with this attribute form.
		processAttributeExpression(lDimAttribute, xiBaseAttributeForm, xiClassifier, bridge.theSchemaModel);
		// The logical table that we need to display for lineage must be obtained from the base attribute form of this
		// attribute form.
		lBaseAttrFormElem = lAttrFormElem.getFirstElement("BaseAttributeForm");
		if (lBaseAttrFormElem == null) {
			return;
		}
		MIRDOMElement lLogicalTableElem = lBaseAttrFormElem.getFirstElement("LogicalTable");
		if (lLogicalTableElem == null) {					
			return;
		}
		// Keyed by the logical table named in the form's own base form, which need not be the
		// table being imported.
		bridge.lookupLogicalTableID.put(lDimAttribute, bridge.getMSTRElementId(lLogicalTableElem));
	}

	/**
	 * The expression text is always recorded; nodes are linked only when a classifier is given.
	 */
	void processAttributeExpression(MIRFeature mf, MIRDOMElement afEl, MIRClassifier mircParentClassifier, MIRStoreModel chDesign)
	{
		MIRFeatureMap lfm = MIRBridgeLib.getDestinationOfFeatureMap(mf, true);
		MIRDOMElement lExprElem = afEl.getFirstElement("Expression");
		if (lExprElem != null) {
			if (importFeatureMapExpressionText(lExprElem, lfm) == false) {
				// An important message is dumped in this case. 
				MBI_MSTR.MSTR_I_DEEPLY_NESTED_EXPRESSION.log(bridge.log, new Object[]{"Attribute Form", mf.getName()});
			}
			if(mircParentClassifier != null) {
				// And parse the expression again, with available nodes.
				importFeatureMapExpressionNode(lExprElem, lfm, mircParentClassifier, 1, "");
			}
		}
	}
	
	// Search through each attribute form of this attribute (or of the matching parent attribute)
	// for the one whose base attribute form matches the base attribute form that we're analyzing.
	private MIRDOMElement findMainAttributeForm(MIRDOMElement xiAttribute, MIRDOMElement xiBaseAttrform) {
		int 					xi;
		MIRDOMElement 			lAttributeElem;
		MIRDOMElement 			lMainAttribute;
		MIRDOMElement 			lAttributeForm;
		MIRDOMElement 			lBaseAttrForm;
		MIRDOMElement 			lParentAttributes;
		String						lSearchElementID;
		String						lAttributeID;
		String						lAttributeFormBaseID;
		
		lAttributeFormBaseID = xiBaseAttrform.getAttribute("BaseFormID");
		lAttributeID = bridge.getMSTRElementId(xiAttribute);
		lMainAttribute = xiAttribute;
		
		// A parent attribute with the same MSTR id replaces the attribute as the source of forms;
		// the last such match wins.
		lParentAttributes = xiAttribute.getFirstElement("ParentAttributes");
		if (lParentAttributes != null) {
			List<MIRDOMElement> lAttributeList = lParentAttributes.getElements("Attribute");
			for (xi=0; xi < lAttributeList.size(); xi++) {
				lAttributeElem = lAttributeList.get(xi);
				lSearchElementID =  bridge.getMSTRElementId(lAttributeElem);
				if (lAttributeID.equals(lSearchElementID)) {
					lMainAttribute = lAttributeElem;
				} 
			}
		}
		List<MIRDOMElement> lAttributeForms = lMainAttribute.getFirstElement("AttributeForms").getElements("AttributeForm");
		// The first form whose base form id matches is returned.
		for (xi=0; xi < lAttributeForms.size(); xi++) {
			lAttributeForm = lAttributeForms.get(xi);
			lBaseAttrForm = lAttributeForm.getFirstElement("BaseAttributeForm");
			if (lBaseAttrForm == null) {
				continue;
			}
			if (!lAttributeFormBaseID.equals(lBaseAttrForm.getAttribute("BaseFormID"))) {
				continue;
			}
			return lAttributeForm;
		}
		// No match found
		return null;
	}

	
	//This function calls the customSQLFreeForm parser. 
	private void parseLogicalTableSQLStatement(MIRDOMElement lt, MIRDimension mird) throws MIRException
	{
		if (lt == null) {
			return;
		}
		CustomSQLFreeFormParser fp = new CustomSQLFreeFormParser(bridge);
		
		// Callers reach this only with a DBTable present, and it is used here without a check.
		MIRDOMElement dbTable = lt.getFirstElement("DBTable");

		// Get the connection package for the table's DB role.
		MIRConnectionPackage chConnectionPackage = getSchemaForDBTable(bridge.theSchemaModel, dbTable, dbTable.getFirstElement("DBRole"));

		fp.setDBContext(getParentPackage(dbTable), chConnectionPackage); 

		// must pass in classifier map the : classifier:sqltable 
		fp.parse(mird.getDestinationOfClassifierMap());
	}

	/**
	 * Expects the DBTable's parent folder to be registered in bridge.folders.
	 */
	private MIRDesignPackage getParentPackage(MIRDOMElement mde)
	{
		// get the folder of this package...
		String psid = mde.getAttribute("ParentFolderID");
		// get the designpackage for this...
		return bridge.folders.get(bridge.getProjectUniqueId(psid)).designPackage;
	}

	// Import column elements as part of a table (or sqltable)
	// The last parameter is whether to name this a plain sql name (for simple sql tables)
	// or to call it "<name>_sql" for a custom sql table.
	private void importColumnsFromPhysicalTable(MIRDOMElement pt, MIRDimension mird, MIRStoreModel mirs, boolean isSimpleSQLTable){
		
		if (pt == null) {
			return;
		}
		List<MIRDOMElement> columns = pt.getElements("Column");
		
		for (MIRDOMElement column : columns) {
			
			MIRStructuralFeature dattrS = new MIRDimensionAttribute();
			if (dattrS != null) {
				dattrS.setOptional(true);
				importObjectInfo(column, mirs, dattrS);
				String origname = column.getAttribute("ColumnName");
				dattrS.setName(origname);
				if(!isSimpleSQLTable) {
					// Custom SQL columns get the "_sql" suffix; removeSQLColumn later deletes them
					// by their SQLColumn native type.
					dattrS.setName(origname + "_sql"); // these are removed again later
				}
				dattrS.setNativeType("SQLColumn");
				mird.addFeatureUniqueName(dattrS, '/');
				if(column.getAttribute("XDAType").equals("CustomSQLFreeForm")) {
					String index = column.getAttribute("Index");
					if(!index.isEmpty()) {
						// Free-form columns take their position from Index minus one, so Index "3"
						// gives 2. Other columns get the feature count.
						dattrS.setPosition((short)(Integer.parseInt(index)-1));
					} else {
						dattrS.setPosition((short)mird.getFeatureCount());
					}
				} else {
					dattrS.setPosition((short)mird.getFeatureCount());
				}
				dattrS.addType(importColumnDatatype(mirs, column));
			}
		}
	}

}
