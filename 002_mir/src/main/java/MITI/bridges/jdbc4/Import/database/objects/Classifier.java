package MITI.bridges.jdbc4.Import.database.objects;

/**
 * A table or view as the loader reads it; its features refer to this same object.
 */
public class Classifier {
    private final String schema;
    private final String name;
    private final String type;

    public Classifier(final String schema, final String name, final String type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    /**
     * The schema name.
     */
    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
