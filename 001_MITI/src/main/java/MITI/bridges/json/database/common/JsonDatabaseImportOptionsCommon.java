/*
 * Holds the options shared by the JSON database imports and turns the -path.substitute value of
 * the Miscellaneous parameter into a map of folder prefixes. setMiscellaneous replaces the
 * parameters and then rebuilds the substitutes, so the map follows the last value set. The
 * connection, user, root folder and database filter are plain fields that callers set and read.
 * Subclasses supply the samples path and the full backup folder.
 */
package MITI.bridges.json.database.common;

import MITI.MIRException;
import MITI.util.MiscParams;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Options common to the JSON database imports: connection, root folder, database filter and the
 * Miscellaneous parameter.
 */
public abstract class JsonDatabaseImportOptionsCommon
{
    // one "'from' 'to'" pair of a -path.substitute value
    private static final Pattern SUBSTITUTE = Pattern.compile("'([^']*)'\\s+'([^']*)'");

    /**
     * Never null: it starts as a default MiscParams, and setMiscellaneous only replaces it with a
     * new one.
     */
    private MiscParams miscParams = new MiscParams();
    /**
     * Insertion ordered, so pairs keep the order they were written in within the -path.substitute
     * value.
     */
    private Map<String, String> substitutes = new LinkedHashMap<>();
    private String connectionString;
    private String user;
    private String rootFolderPath;
    private String databasesFilter;

    public void setMiscellaneous(String value) throws MIRException
    {
        // If parsing throws, the field is not assigned, and the old parameters and substitutes
        // stay in place.
        miscParams = new MiscParams(value);
        calculateSubstitutes();
    }

    public MiscParams getMiscParams()
    {
        return miscParams;
    }

    public MiscParams getMisc()
    {
        return getMiscParams();
    }

    public abstract String getDatabaseJsonSamplesPath();

    public abstract String getFullBackupFolder();

    public String getConnectionString()
    {
        return connectionString;
    }

    public void setConnectionString(String connectionString)
    {
        this.connectionString = connectionString;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getRootFolderPath()
    {
        return rootFolderPath;
    }

    public void setRootFolderPath(String rootFolderPath)
    {
        this.rootFolderPath = rootFolderPath;
    }

    public String getDatabasesFilter()
    {
        // A filter that was never set, or was set to null, reads as the empty string.
        return databasesFilter == null ? "" : databasesFilter;
    }

    public void setDatabasesFilter(String databasesFilter)
    {
        this.databasesFilter = databasesFilter;
    }

    /**
     * Reads every -path.substitute pair, "'from' 'to'", into the substitutes.
     */
    public void calculateSubstitutes()
    {
        // A fresh map on each call, so pairs from an earlier Miscellaneous value do not linger.
        substitutes = new LinkedHashMap<>();
        String value = miscParams.getValue("-path.substitute"); //$NON-NLS-1$
        // With no -path.substitute value, the matcher runs over an empty string and finds no
        // pairs.
        Matcher matcher = SUBSTITUTE.matcher(value == null ? "" : value);
        // Each match is one pair: "'/old/' '/new' 'C:' 'D:'" maps /old/ to /new and C: to D:. Text
        // outside quoted pairs is skipped. A repeated 'from' keeps its first position but takes
        // the last 'to'.
        while (matcher.find())
            substitutes.put(matcher.group(1), matcher.group(2));
    }

    /**
     * Folder prefixes to replace, mapped to their replacements.
     */
    public Map<String, String> getSubstitutes()
    {
        // Returns the map itself, not a copy; a later calculateSubstitutes replaces it rather than
        // changing it.
        return substitutes;
    }
}
