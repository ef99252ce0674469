/*
 * Reads database metadata through JDBC DatabaseMetaData: the schemas, then for each schema its
 * tables and views, their columns and its procedures. Each call returns a fresh list. The caller
 * drives the order. The Classifier passed to getFeatures becomes the owner object of every Feature
 * built, so code keyed on that object finds them.
 */
package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads schemas, tables, views, their columns and procedures through JDBC's DatabaseMetaData,
 * one schema or classifier at a time.
 */
public class StreamingLoader {
    /**
     * Left out only when no schema names are given.
     */
    private static final List<String> SYSTEM_SCHEMAS = List.of("INFORMATION_SCHEMA", "PUBLIC", "SYS");

    protected final Connection connection;
    private final List<String> schemaNames;

    /**
     * @param schemaNames the schemas to read; empty for all but the system ones
     */
    public StreamingLoader(final Connection connection, final List<String> schemaNames) {
        this.connection = connection;
        this.schemaNames = schemaNames;
    }

    public List<Schema> getSchemas() throws SQLException {
        final List<Schema> schemas = new ArrayList<>();
        try (ResultSet rs = connection.getMetaData().getSchemas()) {
            while (rs.next()) {
                final String name = rs.getString("TABLE_SCHEM");
                // With no names given, every schema but INFORMATION_SCHEMA, PUBLIC and SYS is
                // kept. Given names keep exactly those schemas, system ones included, so
                // ["PUBLIC"] reads PUBLIC.
                if (schemaNames.isEmpty() ? !SYSTEM_SCHEMAS.contains(name) : schemaNames.contains(name)) {
                    schemas.add(new Schema(rs.getString("TABLE_CATALOG"), name));
                }
            }
        }
        return schemas;
    }

    public List<Classifier> getClassifiers(final Schema schema) throws SQLException {
        final List<Classifier> classifiers = new ArrayList<>();
        // The pattern % with null types returns every table type the driver reports, views
        // included.
        try (ResultSet rs = connection.getMetaData().getTables(schema.getCatalog(), schema.getName(), "%", null)) {
            while (rs.next()) {
                classifiers.add(new Classifier(schema.getName(), rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE")));
            }
        }
        return classifiers;
    }

    public List<Feature> getFeatures(final Classifier classifier) throws SQLException {
        final List<Feature> features = new ArrayList<>();
        // A null catalog leaves the catalog out of the search, unlike getClassifiers, which
        // narrows by the schema's catalog.
        try (ResultSet rs = connection.getMetaData().getColumns(null, classifier.getSchema(), classifier.getName(), "%")) {
            while (rs.next()) {
                // Each Feature holds the same Classifier object passed in. Any NULLABLE value
                // other than columnNoNulls, including columnNullableUnknown, counts as nullable.
                features.add(new Feature(classifier, rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"),
                        rs.getInt("ORDINAL_POSITION"), rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
            }
        }
        return features;
    }

    public List<Procedure> getProcedures(final Schema schema) throws SQLException {
        final List<Procedure> procedures = new ArrayList<>();
        // Every procedure in the schema, matched by %.
        try (ResultSet rs = connection.getMetaData().getProcedures(schema.getCatalog(), schema.getName(), "%")) {
            while (rs.next()) {
                procedures.add(new Procedure(schema.getName(), rs.getString("PROCEDURE_NAME")));
            }
        }
        return procedures;
    }
}
