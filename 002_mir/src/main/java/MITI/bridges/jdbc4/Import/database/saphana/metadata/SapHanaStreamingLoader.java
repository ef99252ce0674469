/*
 * Before listing a schema's tables and views, records the names of its calculation views from
 * SYS.VIEWS, so that isCalculationView can answer for each classifier returned. The record grows
 * across schemas and is never cleared.
 */
package MITI.bridges.jdbc4.Import.database.saphana.metadata;

import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds what is SAP HANA's own: the calculation views of each schema, read from SYS.VIEWS.
 */
public class SapHanaStreamingLoader extends StreamingLoader {
    /**
     * Keys are the schema and view name joined by a dot, e.g. _SYS_BIC.demo.sales/CV_REVENUE.
     */
    private final Set<String> calculationViews = new HashSet<>();

    public SapHanaStreamingLoader(final Connection connection, final List<String> schemaNames) {
        super(connection, schemaNames);
    }

    @Override
    public List<Classifier> getClassifiers(final Schema schema) throws SQLException {
        // A database without SYS.VIEWS fails here with SQLException, which ModelProcessor turns
        // into MIRException.
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT VIEW_NAME FROM SYS.VIEWS WHERE SCHEMA_NAME = ? AND VIEW_TYPE = 'CALC'")) {
            statement.setString(1, schema.getName());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    calculationViews.add(schema.getName() + '.' + rs.getString(1));
                }
            }
        }
        // The calculation views are recorded first, so they are known for each classifier this
        // returns.
        return super.getClassifiers(schema);
    }

    public boolean isCalculationView(final Classifier classifier) {
        return calculationViews.contains(classifier.getSchema() + '.' + classifier.getName());
    }
}
