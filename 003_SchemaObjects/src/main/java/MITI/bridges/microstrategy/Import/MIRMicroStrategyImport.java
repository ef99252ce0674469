/*
 * Builds a store model from a MicroStrategy project's XML: folders become design packages, DB
 * tables become classes with typed column attributes, and each logical table and attribute becomes
 * a top-level dimension. Every native id is the project id plus the element id, so importProject
 * must set projectId before any id is built. The public maps, keyed by those ids, and the log are
 * shared with the schema-object importers that take this bridge. Dimensions are all created first,
 * then logical tables are imported before attributes.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.SchemaObjects.AttributeImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.BaseSchemaObject;
import MITI.bridges.microstrategy.Import.SchemaObjects.LogicalTableImport;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExport;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MicroStrategy schema import: reads a project's XML into a model of folders, database tables,
 * and a dimension per logical table and per attribute.
 */
public class MIRMicroStrategyImport {

	/**
	 * Null until importProject runs; main prints it as text.
	 */
	public MIRStoreModel theSchemaModel;
	/**
	 * Messages added during the import; main prints them after the model.
	 */
	public final List<String> log = new ArrayList<>();
	// By project unique id.
	public final Map<String, MIRElement> logicalTables = new HashMap<>();
	/**
	 * Keyed by the dimension's native id, which is the same key that getProjectUniqueId gives for
	 * the attribute element.
	 */
	public final Map<String, MIRElement> attributes = new HashMap<>();
	/**
	 * Keyed by the class's native id, e.g. "P1:T1".
	 */
	public final Map<String, MIRElement> dbTables = new HashMap<>();
	/**
	 * Each DB table's ParentFolderID must name a folder listed here, or the lookup at the table
	 * loop returns null and adding the class throws.
	 */
	public final Map<String, Folder> folders = new HashMap<>();
	public final Map<MIRFeature, String> lookupLogicalTableID = new HashMap<>();
	/**
	 * Shared by every column import through BaseSchemaObject.importColumnDatatype.
	 */
	public final DataTypeConverter baseAttributeFormDataTypeConverter = new DataTypeConverter();
	/**
	 * Set from the root element's id; until then project-unique ids start with "null:".
	 */
	private String projectId;

	public static class Folder {
		public MIRDesignPackage designPackage;
	}

	public static class DataTypeConverter {
		/**
		 * A derived type of the base type that the MicroStrategy type name tells, e.g. "Decimal" with
		 * length 12 and scale 2 gives "Decimal(12,2)" of DECIMAL.
		 */
		public MIRDerivedType getImportType(String xiType, int xiLength, int xiScale, String xiName) {
			String lType = xiType.toLowerCase();
			// The first test that matches wins, so "Interval" maps to INTEGER because it contains
			// "int", and a type that none of the tests match, e.g. "VarChar", maps to STRING.
			short lDataType = lType.contains("int") ? MIRBaseTypeList.INTEGER
					: lType.matches(".*(dec|num|float|double|real|money).*") ? MIRBaseTypeList.DECIMAL
					: lType.contains("timestamp") ? MIRBaseTypeList.TIMESTAMP
					: lType.contains("date") ? MIRBaseTypeList.DATE
					: lType.contains("bool") ? MIRBaseTypeList.BOOLEAN : MIRBaseTypeList.STRING;
			// The length is added only when it is positive, and the scale only when both are:
			// "VarChar" with 50 and 0 gives "VarChar(50)", and with length 0 gives just "VarChar".
			return new MIRDerivedType(xiLength > 0 ? xiName + "(" + xiLength + (xiScale > 0 ? "," + xiScale : "") + ")" : xiName, lDataType);
		}
	}

	/**
	 * Usage: MIRMicroStrategyImport PROJECT.xml
	 */
	public static void main(String[] args) throws Exception {
		MIRMicroStrategyImport lBridge = new MIRMicroStrategyImport();
		// The first argument is the path of the project XML file.
		lBridge.importProject(MIRDOMElement.parse(new File(args[0])));
		System.out.print(MIRExport.toText(lBridge.theSchemaModel));
		lBridge.log.forEach(System.out::println);
	}

	public void importProject(MIRDOMElement xiProject) throws MIRException {
		// Has to come first, because every getProjectUniqueId call below prefixes this id.
		projectId = getMSTRElementId(xiProject);
		theSchemaModel = new MIRStoreModel();
		theSchemaModel.setName(xiProject.getAttribute("Name"));
		// The project must have Folders, DBTables, LogicalTables and Attributes children;
		// getFirstElement returns null for a missing one, and the loop over it would then throw.
		for (MIRDOMElement lElem : xiProject.getFirstElement("Folders").getElements("Folder")) {
			Folder lFolder = new Folder();
			lFolder.designPackage = new MIRDesignPackage();
			lFolder.designPackage.setName(lElem.getAttribute("Name"));
			theSchemaModel.addModelElement(lFolder.designPackage);
			folders.put(getProjectUniqueId(lElem), lFolder);
		}
		// A table belongs to its folder, and is imported by the schema of its DB role.
		BaseSchemaObject lBase = new BaseSchemaObject(this);
		for (MIRDOMElement lElem : xiProject.getFirstElement("DBTables").getElements("DBTable")) {
			MIRClass lClass = new MIRClass();
			lClass.setName(lElem.getAttribute("Name"));
			lClass.setNativeId(getProjectUniqueId(lElem));
			lClass.setNativeType("Table");
			// ParentFolderID holds a raw id, so it is prefixed before the folder map is searched.
			folders.get(getProjectUniqueId(lElem.getAttribute("ParentFolderID"))).designPackage.addModelElement(lClass);
			// getSchemaForDBTable returns the DBRole's connection package if the model already has
			// one with that id, else it adds one, so tables with the same role share a schema.
			lBase.getSchemaForDBTable(theSchemaModel, lElem, lElem.getFirstElement("DBRole")).addImportedNamespaceElementUniqueName(lClass);
			for (MIRDOMElement lColumn : lElem.getElements("Column")) {
				MIRAttribute lAttribute = new MIRAttribute();
				// Sets the column's native id and description and registers the attribute in
				// lBase's objects before its name is set.
				lBase.importObjectInfo(lColumn, theSchemaModel, lAttribute);
				lAttribute.setName(lColumn.getAttribute("ColumnName"));
				lClass.addFeatureUniqueName(lAttribute, '/');
				// The position is read after the attribute is added, so positions follow the order
				// of the Column elements.
				lAttribute.setPosition((short) lClass.getFeatureCount());
				// Each column gets a new derived type, which is also added to the model.
				lAttribute.addType(lBase.importColumnDatatype(theSchemaModel, lColumn));
			}
			dbTables.put(lClass.getNativeId(), lClass);
		}
		// Kept for the second pass, which imports each of these tables into the dimension made
		// here.
		List<MIRDOMElement> lLogicalTables = xiProject.getFirstElement("LogicalTables").getElements("LogicalTable");
		for (MIRDOMElement lElem : lLogicalTables) {
			logicalTables.put(getProjectUniqueId(lElem), createDimension(lElem, "Logical Table"));
		}
		// Every attribute's dimension, with its one level, is registered before any attribute is
		// imported, so that children are found.
		List<MIRDOMElement> lAttributes = xiProject.getFirstElement("Attributes").getElements("Attribute");
		for (MIRDOMElement lElem : lAttributes) {
			MIRDimension lDimension = createDimension(lElem, "Attribute");
			MIRLevel lLevel = new MIRLevel();
			lLevel.setName(lDimension.getName());
			lDimension.addLevel(lLevel);
			attributes.put(lDimension.getNativeId(), lDimension);
		}
		// Logical tables first: the attributes link to their features.
		LogicalTableImport lLogicalTableImport = new LogicalTableImport(this);
		for (MIRDOMElement lElem : lLogicalTables) {
			// The cast holds because the map at this point holds only the dimensions created in
			// the loop above.
			lLogicalTableImport.importElement(lElem, (MIRDimension) logicalTables.get(getProjectUniqueId(lElem)));
		}
		AttributeImport lAttributeImport = new AttributeImport(this);
		for (MIRDOMElement lElem : lAttributes) {
			lAttributeImport.importElement(lElem, (MIRDimension) attributes.get(getProjectUniqueId(lElem)));
		}
	}

	/**
	 * Adds the dimension at the model's top level and returns it for registration by the caller.
	 */
	private MIRDimension createDimension(MIRDOMElement xiElement, String xiNativeType) {
		MIRDimension lDimension = new MIRDimension();
		lDimension.setName(xiElement.getAttribute("Name"));
		lDimension.setNativeId(getProjectUniqueId(xiElement));
		lDimension.setNativeType(xiNativeType);
		theSchemaModel.addModelElement(lDimension);
		return lDimension;
	}

	public String getMSTRElementId(MIRDOMElement xiElement) {
		// Returns "" when the element has no id attribute.
		return xiElement.getAttribute("id");
	}

	/**
	 * For project "P1" and id "A1" this gives "P1:A1".
	 */
	public String getProjectUniqueId(String xiId) {
		return projectId + ':' + xiId;
	}

	public String getProjectUniqueId(MIRDOMElement xiElement) {
		return getProjectUniqueId(getMSTRElementId(xiElement));
	}
}
