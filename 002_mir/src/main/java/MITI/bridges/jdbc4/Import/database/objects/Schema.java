package MITI.bridges.jdbc4.Import.database.objects;

/**
 * A database schema as the loader reads it.
 */
public class Schema {
    private final String catalog;
    private final String name;

    public Schema(final String catalog, final String name) {
        this.catalog = catalog;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getName() {
        return name;
    }
}
