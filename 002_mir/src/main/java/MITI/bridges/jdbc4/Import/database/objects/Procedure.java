package MITI.bridges.jdbc4.Import.database.objects;

/**
 * A stored procedure as the loader reads it.
 */
public class Procedure {
    private final String schema;
    private final String name;

    public Procedure(final String schema, final String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
