/*
 * Holds one column read by the loader: its owner table or view, its name, type name and position,
 * and whether it may hold nulls.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/**
 * A column of a table or view as the loader reads it.
 */
public class Feature {
    /**
     * The same Classifier object the loader passed in, which ModelProcessor uses as a map key.
     */
    private final Classifier classifier;
    private final String name;
    private final String type;
    /**
     * JDBC's ORDINAL_POSITION, counted from 1.
     */
    private final int position;
    private final boolean nullable;

    public Feature(final Classifier classifier, final String name, final String type, final int position,
            final boolean nullable) {
        this.classifier = classifier;
        this.name = name;
        this.type = type;
        this.position = position;
        this.nullable = nullable;
    }

    public Classifier getClassifier() {
        return classifier;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public boolean isNullable() {
        return nullable;
    }
}
