/*
 * Runs the import against an in-memory H2 database loaded from stubs/hana.sql. It checks where
 * tables, views, columns, procedures and calculation views land in the model for each set of
 * options. find walks child names down from a root, and names lists an element's children in
 * order.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class ImportBridgeTest {
    static MIRStoreModel importModel(String options) throws Exception {
        // the in-memory database goes with its last connection, so each import loads it anew
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:hana;INIT=RUNSCRIPT FROM 'stubs/hana.sql'", "sa", "")) {
            return new ImportBridge().importModel(connection, new ImportOptions(options));
        }
    }

    /** The element at the path of names, else null. */
    static MIRElement find(MIRElement element, String... path) {
        for (String name : path) {
            // Takes the first child with the name; a miss at any step ends the walk with null.
            element = element.getContents().stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
            if (element == null) {
                return null;
            }
        }
        return element;
    }

    static List<String> names(MIRElement element) {
        return element.getContents().stream().map(MIRElement::getName).collect(Collectors.toList());
    }

    @Test
    void onPremise() throws Exception {
        // On premise, the calculation view leaves _SYS_BIC and sits under demo and sales,
        // following its package path, with its short name. _SYS_BIC stays as an empty package.
        MIRStoreModel model = importModel("");
        MIRClass orders = (MIRClass) find(model, "SALES", "ORDERS");
        assertEquals("BASE TABLE", orders.getNativeType());
        assertEquals(List.of("ID", "CUSTOMER_ID", "AMOUNT"), names(orders));
        // Positions come from JDBC and start at 1, so the second column is 2.
        assertEquals(2, ((MIRFeature) find(orders, "CUSTOMER_ID")).getPosition());
        assertEquals("VIEW", find(model, "SALES", "CUSTOMER_ORDERS").getNativeType());
        assertTrue(find(model, "SALES", "REFRESH_TOTALS") instanceof MIRStoredProcedure);

        MIRElement view = find(model, "demo", "sales", "CV_REVENUE");
        assertEquals("CALCULATION VIEW", view.getNativeType());
        assertEquals(List.of("CUSTOMER_ID", "REVENUE"), names(view));
        assertEquals(List.of(), names(find(model, "_SYS_BIC")));
    }

    @Test
    void cloud() throws Exception {
        // In the cloud, the view keeps its full name inside _SYS_BIC and no package path is built.
        MIRStoreModel model = importModel("-cloud");
        assertEquals(List.of("CUSTOMER_ID", "REVENUE"), names(find(model, "_SYS_BIC", "demo.sales/CV_REVENUE")));
        assertNull(find(model, "demo"));
        assertNotNull(find(model, "SALES", "CUSTOMERS", "NAME"));
    }

    @Test
    void catalogBased() throws Exception {
        MIRStoreModel model = importModel("-catalog.based");
        // With -catalog.based, the top level holds the HANA catalog, with the schemas under it,
        // and the demo package of the calculation view.
        assertEquals(List.of("HANA", "demo"), names(model));
        assertNotNull(find(model, "HANA", "SALES", "ORDERS", "AMOUNT"));
        assertNotNull(find(model, "HANA", "_SYS_BIC"));
        assertNotNull(find(model, "demo", "sales", "CV_REVENUE", "REVENUE"));

        MIRStoreModel cloud = importModel("-catalog.based -cloud");
        assertNotNull(find(cloud, "HANA", "_SYS_BIC", "demo.sales/CV_REVENUE"));
    }

    @Test
    void databaseWithoutSysViewsFails() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:plain", "sa", "")) {
            // Plain H2 has no SYS.VIEWS, so reading the classifiers fails and the import throws
            // MIRException.
            assertThrows(MIRException.class, () -> new ImportBridge().importModel(connection, new ImportOptions("-schemas PUBLIC")));
        }
    }

    @Test
    void purviewCompatibleAddsNoSysBic() throws Exception {
        // With -purview.compatible no _SYS_BIC package is added; without it, _SYS_BIC comes before
        // SALES.
        assertEquals(List.of("SALES"), names(importModel("-purview.compatible -schemas SALES")));
        assertEquals(List.of("_SYS_BIC", "SALES"), names(importModel("-schemas SALES")));
    }
}
