package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRPropertyType;

import java.util.Iterator;
import java.util.List;

/**
 * Turns an attribute element into level attributes on its dimension's first level, each paired
 * with a typed dimension attribute. These are then linked to logical table columns and to the
 * levels of child attributes.
 */
public class AttributeImport extends BaseSchemaObject {

	public AttributeImport(MIRMicroStrategyImport mirmsi) {
		super(mirmsi);
	}

	/**
	 * Expects the dimension to have a level. AttributeForms, BrowseAttributeForms and
	 * TemplateForms are used without null checks, while Childrens may be absent.
	 */
	public void importElement(MIRDOMElement anElement, MIRDimension theDimension) throws MIRException {
		int							xi;
		MIRDOMElement				lBaseAFElem;
		MIRDOMElement 				lAttributeForm;
		MIRDOMElement 				lLogicalTableElem;
		MIRDOMElement				lChildren;
		MIRClassifierMap			lClassifierMap;
		MIRPropertyType				lPropType;
		MIRLevel							lCurLevel;
		MIRLevelAttribute		  		lLevelAttribute;
		MIRDerivedType				lDerivedType;
		MIRDimensionAttribute		lDimAttribute;
		MIRDimension		  		lLogicalTableDimension;
		MIRDimensionAttribute		lLogicalTableDimensionAttribute;
		MIRBaseType					lBaseType;
		String						lLogicalTableUniqueID;
		String						lBaseFormType;
		String						lAttributeName;
		String						lAttributeDesc;
		String						lAttributeUniqueName;
		// Get the first level of the dimension.
		lCurLevel = theDimension.getLevels().first();
		// Get the classifier map and for the classifiermap, get the destination
		lClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(theDimension, true);
		
		// Get all the attribute forms.
		List<MIRDOMElement> lAttributeForms = anElement.getFirstElement("AttributeForms").getElements("AttributeForm");
		for (xi=0; xi < lAttributeForms.size(); xi++) {
			lAttributeForm = lAttributeForms.get(xi);
			lAttributeName = lAttributeForm.getAttribute("UseName");
			lAttributeDesc = lAttributeForm.getAttribute("UseDescription");
			// Get the base attribute, with its base attribute form where the data is stored.
			lBaseAFElem = lAttributeForm.getFirstElement("BaseAttributeForm");
			if (lBaseAFElem == null) {
				continue;
			}
			// Create a new level attribute.
			lLevelAttribute = new MIRLevelAttribute();
			lLevelAttribute.setName(lAttributeName);
			lLevelAttribute.setDescription(lAttributeDesc);
			lCurLevel.addFeatureUniqueName(lLevelAttribute, '/');
			// Set after the add, so the position is the feature count including this attribute:
			// the third attribute on the level gets 3.
			lLevelAttribute.setPosition((short)lCurLevel.getFeatureCount());
			setCommonProperties(lAttributeForm, bridge.theSchemaModel, lLevelAttribute);
			// For every level attribute, we'll have a necessary dimension attribute.
			lAttributeUniqueName = lCurLevel.getName() + " - " + lAttributeName;
			lDimAttribute = new MIRDimensionAttribute();
			lDimAttribute.setName(lAttributeName);
			// Native id is the dimension id, a dot and the form's id, e.g. "D1" and "F7" give
			// "D1.F7".
			lDimAttribute.setNativeId(theDimension.getNativeId() + '.' + bridge.getMSTRElementId(lAttributeForm));
			lDimAttribute.setNativeType("Attribute Form");

			lDimAttribute.addLevelAttribute(lLevelAttribute);
			theDimension.addFeatureUniqueName(lDimAttribute, '/');
			lDimAttribute.setPosition((short)theDimension.getFeatureCount());
			setCommonProperties(lAttributeForm, bridge.theSchemaModel, lDimAttribute);
			// The datatype of the dimension attribute comes from the base attribute form type.
			lBaseFormType = lBaseAFElem.getAttribute("BaseFormType");
			// Each form gets its own derived type, built with length and scale 0 and added to the
			// schema model.
			lDerivedType = bridge.baseAttributeFormDataTypeConverter.getImportType(lBaseFormType, 0, 0, lBaseFormType);
			lBaseType = MIRTypeLib.getBaseType(bridge.theSchemaModel, MIRBaseTypeList.getLogicalName(lDerivedType.getDataType()));
			lDerivedType.setUserDefined(false);
			lDerivedType.addDerivedFromConcreteType(lBaseType);
			bridge.theSchemaModel.addType(lDerivedType);
			lLevelAttribute.addType(lDerivedType);
			lDimAttribute.addType(lDerivedType);
			// Now find the underlying SQL objects.
			lLogicalTableElem = lBaseAFElem.getFirstElement("LogicalTable");
			// Without a logical table the attributes keep their type but get no source lineage.
			if (lLogicalTableElem == null) {					
				// No Logical table? Done.
				continue;
			}
			lLogicalTableUniqueID = bridge.getProjectUniqueId(lLogicalTableElem);
			// Only logical tables still in bridge.logicalTables are linked, because
			// LogicalTableImport removes the ones it drops. Their features must already exist for
			// the lookup below to find anything.
			lLogicalTableDimension = (MIRDimension) bridge.logicalTables.get(lLogicalTableUniqueID);
			if (lLogicalTableDimension == null) {
				continue;
			}
			// Look for an attribute in the logical table with the same name.
			lLogicalTableDimensionAttribute = (MIRDimensionAttribute)lLogicalTableDimension.getFeature(lAttributeUniqueName);
			if (lLogicalTableDimensionAttribute == null) {
				continue;
			}
			// Add this logical table dimension to our classifier map
				MIRBridgeLib.addSourceClassifier(lClassifierMap, lLogicalTableDimension);
			// And now add the logicaltable dimension attribute to our dimension attribute.
			MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(lDimAttribute, true), lLogicalTableDimensionAttribute);
		}
		// Import the browse forms. They'll be properties on the level attributes.
		lPropType = MIRUdpLib.fetchPropertyType(bridge.theSchemaModel, (short)95, "IsBrowsable", (byte)1, "BI", "", "SQL_VARCHAR", true);
		List<MIRDOMElement> lBrowseAttributeForms = anElement.getFirstElement("BrowseAttributeForms").getElements("AttributeForm");
		for (xi=0; xi < lBrowseAttributeForms.size(); xi++) {
			lLevelAttribute = (MIRLevelAttribute)lCurLevel.getFeature(lBrowseAttributeForms.get(xi).getAttribute("UseName"));
			if (lLevelAttribute == null) {
				continue;
			}
			// Level attributes not listed keep the initial value "No"; only those named in the
			// list get "Yes".
			lPropType.setInitialValue("No");
			MIRUdpLib.setPropertyValue(lPropType, "Yes", lLevelAttribute);
		}
		// Import the report/template forms.
		lPropType = MIRUdpLib.fetchPropertyType(bridge.theSchemaModel, (short)95, "Report display", (byte)1, "BI", "", "SQL_VARCHAR", true);
		List<MIRDOMElement> lTemplateForms = anElement.getFirstElement("TemplateForms").getElements("AttributeForm");
		for (xi=0; xi < lTemplateForms.size(); xi++) {
			lLevelAttribute = (MIRLevelAttribute)lCurLevel.getFeature(lTemplateForms.get(xi).getAttribute("UseName"));
			if (lLevelAttribute == null) {
				continue;
			}
			// Same "No"/"Yes" scheme as the browse forms, under the "Report display" property.
			lPropType.setInitialValue("No");
			MIRUdpLib.setPropertyValue(lPropType, "Yes", lLevelAttribute);
		}
		// Import the children.
		lChildren = anElement.getFirstElement("Childrens");
		if (lChildren != null) {
			List<MIRDOMElement> lChildList = lChildren.getElements("Attribute");
			for (xi=0; xi < lChildList.size(); xi++) {
				MIRLevel lChildLevel = findLevel(lChildList.get(xi));
				if (lChildLevel == null) {
					continue;
				}
				// With create set, a repeated child reuses its existing association rather than
				// adding a second.
				findLevelAssociation(lCurLevel, lChildLevel, true);
			}
		}
	}
	
	/**
	 * Returns the association from the parent to this exact child level, compared by identity. It
	 * is created when absent and create is true; otherwise null.
	 */
	private MIRLevelAssociation findLevelAssociation(MIRLevel xiParentLevel, MIRLevel xiChildLevel, boolean create) {
		Iterator<MIRLevelAssociation> 	lLevelAssocIter;
		MIRLevelAssociation				mira = null;

		for (lLevelAssocIter = xiParentLevel.getParentOfLevelAssociations().iterator(); lLevelAssocIter.hasNext();) {
			mira = lLevelAssocIter.next();
			if (mira.getChildLevel() == xiChildLevel) {
				break;
			}
			// Cleared on a miss, so running out of associations leaves null instead of the last
			// one seen.
			mira = null;
		}
		if (mira == null && create == true) {
			mira = new MIRLevelAssociation();
			mira.addParentLevel(xiParentLevel);
			mira.addChildLevel(xiChildLevel);
		}
		return mira;
	}
	
	/**
	 * Children not registered in bridge.attributes give null and are skipped by the caller.
	 */
	private MIRLevel findLevel(MIRDOMElement xiAttribute) {
			// The children list is a list of level attributes as they're found in the MSTR xml file.
			// We'll turn around and find the level that has this level attribute in it.
			String 						lAttributeID = bridge.getProjectUniqueId(xiAttribute);
			MIRDimension 				lAttributeDimension = (MIRDimension) bridge.attributes.get(lAttributeID);
			if (lAttributeDimension != null) {
				// Just give me the first level, would you?
				return lAttributeDimension.getLevels().first();
			}
			return null;
	}

}
