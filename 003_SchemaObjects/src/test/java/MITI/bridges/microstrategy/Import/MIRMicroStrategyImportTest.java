/*
 * Imports examples/retail-project.xml before each test and checks the model through find, which
 * walks named contents from the model root. One test rewrites the example text to break the custom
 * SQL and to nest a fact's expression too deeply, then re-imports it. The other tests check the
 * lineage, positions and logging of logical tables, and the levels, types, properties and sources
 * of attributes.
 */
package MITI.bridges.microstrategy.Import;

import MITI.bridges.dom.MIRDOMElement;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStructuralFeature;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class MIRMicroStrategyImportTest {
	private MIRMicroStrategyImport bridge;

	@BeforeEach
	void importExample() throws Exception {
		bridge = new MIRMicroStrategyImport();
		bridge.importProject(MIRDOMElement.parse(new File("examples/retail-project.xml")));
	}

	@Test
	void badSqlAndDeepExpressionsAreLogged(@TempDir Path xiDir) throws Exception {
		// "SELEC" makes the custom SQL unparseable; sixteen Abs operators around the AMOUNT column
		// push its expression past BaseSchemaObject's limit of sixteen levels.
		String lXml = Files.readString(Path.of("examples/retail-project.xml"))
				.replace("SELECT c.REGION", "SELEC c.REGION")
				.replace("<Node Type=\"Column\" Name=\"AMOUNT\"/>", "<Node Type=\"Operator\" Name=\"Abs\">".repeat(16) + "<Node Type=\"Column\" Name=\"AMOUNT\"/>" + "</Node>".repeat(16));
		Files.writeString(xiDir.resolve("project.xml"), lXml);
		bridge = new MIRMicroStrategyImport();
		bridge.importProject(MIRDOMElement.parse(xiDir.resolve("project.xml").toFile()));

		// The exact text comes from the MSTR_I_ERROR_IMPORTING_OBJECT template.
		assertTrue(bridge.log.contains("Error importing Custom SQL \"REGION_REVENUE\": the SQL is not a plain select"));
		assertTrue(bridge.log.contains("The expression of Fact \"Amount\" is nested too deeply: its text is not imported"));
		// The fact's feature map still exists but keeps an empty operation, because the too-deep
		// text is not set.
		assertEquals("", ((MIRDimension) find("ORDERS")).getFeature("Amount").getDestinationOfFeatureMap().getOperation());
		// Because the SQL failed to parse, the select item's feature gets no sources.
		assertEquals(List.of(), sources(((MIRDimension) find("REGION_REVENUE")).getFeature("Region - Name")));
	}

	/**
	 * Each name picks the first child with that name; a missing name throws, which fails the test.
	 */
	private MIRElement find(String... path) {
		MIRElement lElement = bridge.theSchemaModel;
		for (String lName : path) {
			lElement = lElement.getContents().stream().filter(e -> e.getName().equals(lName)).findFirst().orElseThrow();
		}
		return lElement;
	}

	/**
	 * Gives each source as "owner.feature", e.g. "ORDERS.AMOUNT".
	 */
	private static List<String> sources(MIRFeature xiFeature) {
		return xiFeature.getDestinationOfFeatureMap().getSourceFeatures().stream()
				.map(f -> f.getOwner().getName() + "." + f.getName()).collect(Collectors.toList());
	}

	/**
	 * Property types are looked up at the model's top level.
	 */
	private MIRPropertyType propertyType(String xiName) {
		return (MIRPropertyType) find(xiName);
	}

	@Test
	void logicalTables() {
		MIRClass lOrders = (MIRClass) find("Warehouse Tables", "ORDERS");
		// The table's DB role schema "Reporting" is the only package that imports it.
		assertEquals("Reporting", lOrders.getImportedByPackages().first().getName());
		assertEquals(1, lOrders.getImportedByPackages().size());
		MIRDimension lOrdersTable = (MIRDimension) find("ORDERS");
		assertEquals(List.of(lOrders), lOrdersTable.getDestinationOfClassifierMap().getSourceClassifiers());
		assertEquals(List.of("ORDERS.AMOUNT"), sources(lOrdersTable.getFeature("Amount")));

		MIRDimension lCustomSql = (MIRDimension) find("REGION_REVENUE");
		// The custom SQL dimension's features must come out in this order, with positions 1 to 3.
		assertEquals(List.of("Region - Name", "Gross Revenue", "condition"),
				lCustomSql.getFeatureByPosition().stream().map(MIRElement::getName).collect(Collectors.toList()));
		assertEquals(List.of(1, 2, 3), lCustomSql.getFeatureByPosition().stream().map(f -> (int) f.getPosition()).collect(Collectors.toList()));
		assertEquals(List.of("CUSTOMERS.REGION"), sources(lCustomSql.getFeature("Region - Name")));
		assertEquals(List.of("ORDERS.AMOUNT"), sources(lCustomSql.getFeature("Gross Revenue")));
		assertEquals("Sum(GROSS)", lCustomSql.getFeature("Gross Revenue").getDestinationOfFeatureMap().getOperation());
		assertEquals(2, lCustomSql.getDestinationOfClassifierMap().getSourceClassifiers().size());

		// Logical table L4 must not be registered, its dimension must not be in the model, and it
		// must be logged as unsupported.
		assertFalse(bridge.logicalTables.containsKey("P1:L4"));
		assertTrue(bridge.theSchemaModel.getContents().stream().noneMatch(e -> e.getName().equals("ORDERS_PARTITION")));
		assertTrue(bridge.log.contains("Unsupported object: P1:L4"));
	}

	@Test
	void attributes() {
		MIRLevel lLevel = (MIRLevel) find("Customer", "Customer");
		MIRStructuralFeature lId = (MIRStructuralFeature) lLevel.getFeature("ID");
		assertEquals("Integer", lId.getType().getName());
		assertEquals("INTEGER", lId.getType().getDerivedFromConcreteType().getName());
		assertEquals("Customer key", lId.getDescription());
		assertEquals("Yes", lId.getPropertyValue(propertyType("Report display")));
		// ID has no value of its own for IsBrowsable, while the property type's initial value is
		// "No".
		assertNull(lId.getPropertyValue(propertyType("IsBrowsable")));
		assertEquals("No", propertyType("IsBrowsable").getInitialValue());
		assertEquals("Yes", lLevel.getFeature("Name").getPropertyValue(propertyType("IsBrowsable")));

		MIRDimension lCustomer = (MIRDimension) find("Customer");
		MIRStructuralFeature lName = (MIRStructuralFeature) lCustomer.getFeature("Name");
		assertEquals("VarChar", lName.getType().getName());
		assertEquals("P1:A1.A1F2", lName.getNativeId());
		assertEquals(List.of("CUSTOMERS.Customer - Name"), sources(lName));
		assertEquals(List.of(find("CUSTOMERS")), lCustomer.getDestinationOfClassifierMap().getSourceClassifiers());

		MIRLevel lRegion = (MIRLevel) find("Region", "Region");
		assertEquals(1, lRegion.getParentOfLevelAssociations().size());
		// The Region level has a single parent association, and its child is the Customer level.
		assertSame(lLevel, lRegion.getParentOfLevelAssociations().first().getChildLevel());
		assertEquals(List.of("REGION_REVENUE.Region - Name"), sources(((MIRDimension) find("Region")).getFeature("Name")));
	}
}
