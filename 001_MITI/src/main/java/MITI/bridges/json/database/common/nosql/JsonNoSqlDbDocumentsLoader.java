/*
 * Base loader for NoSQL JSON imports. It keeps a full backup of the fetched documents and restores
 * from it, picks repeatable random sample indexes, and filters database names by an option.
 * backupMetadata writes the connection string, root folder and user to a metadata file under the
 * backup path. restore copies the saved document folder into place and then calls restoreMetadata,
 * which parses that file back into the shared options object. Subclasses supply the database
 * listing and the connection building, and getValidatedDatabases computes its filtered set once
 * and caches it in validatedDatabases.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.json.database.common.IJsonDocumentsLoader;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class JsonNoSqlDbDocumentsLoader implements IJsonDocumentsLoader
{
    // CONST
    private static final long SAMPLERANDOMSEED = 476868497;
    /**
     * Matches the exact text backupMetadata writes: \Q...\E quote the labels literally and each
     * reluctant group captures what lies between the angle brackets, so
     * 'ConnectionString:<c>TempFile:<t>User:<u>' gives groups c, t and u.
     */
    private static final String BACKUPRESTOREMETADATA = "\\QConnectionString:\\E<(.*?)>\\QTempFile:\\E<(.*?)>\\QUser:\\E<(.*?)>";

    // sample pattern
    private static Pattern backupRestoreMetadataPattern = Pattern.compile(BACKUPRESTOREMETADATA);

    // validated databases
    protected Set<String> validatedDatabases = null;

    // options
    protected JsonNoSqlDbOptionsCommon options;

    // Constructor
    public JsonNoSqlDbDocumentsLoader(JsonDatabaseImportOptionsCommon options)
    {
        // The cast requires callers to pass a JsonNoSqlDbOptionsCommon or a subclass; any other
        // options type throws ClassCastException here.
        this.options = (JsonNoSqlDbOptionsCommon) options;
    }

    public void restore(String folderPath)
    {
        // Both values come from the options: the -backup or -restore path, and the fixed '$Json'
        // folder name under it.
        String sourcePath = options.getDatabaseJsonSamplesPath();
        String backup = options.getFullBackupFolder();

        // non-empty restore and backup data
        if(sourcePath == null || null == backup)
            return;

        try
        {
            // copy the backed-up data into the target folder
            FileUtil.copy(new File(sourcePath, backup), new File(folderPath));

            // restore the saved options
            restoreMetadata();

            // put in the debug file
            BLIB.DBG_DEBUG.log("Full restore is done.");
        }
        catch (IOException e)
        {
            // put in the debug file
            BLIB.DBG_DEBUG.log(e, "Checksum stabilization during restoring ended with an error: ");
        }
        catch (MIRException e)
        {
            BLIB.DBG_DEBUG.log(e, "Restore error.");
        }
    }

    /**
     * Restore the metadata after copying the DB schema from the backup.
     *
     * @throws MIRException
     * @throws IOException
     */
    protected void restoreMetadata() throws IOException, MIRException
    {
        String backupRestoreMetadata = FileUtil.readContent(
                    Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(),
                            options.getBackupMetadataFileName()).toFile(), FileUtil.UTF8);

        Matcher matcher = backupRestoreMetadataPattern.matcher(backupRestoreMetadata);

        // matches() needs the whole file to fit the pattern, so any extra text, such as a trailing
        // newline, leaves the options as they are.
        if (matcher.matches())
        {
            // Groups follow the order backupMetadata writes; below, an empty capture leaves the
            // current option untouched rather than blanking it.
            String connectionString = matcher.group(1);
            String tempFolder       = matcher.group(2);
            String user             = matcher.group(3);

            // assign the connection string, user and temp folder
            if (connectionString != null && !connectionString.isEmpty())
                options.setConnectionString(connectionString);

            if (user != null && !user.isEmpty())
                options.setUser(user);

            // The saved root folder plus a trailing slash becomes the source of a path
            // substitution to the current root folder, so paths recorded during the backup run
            // resolve under the current root; e.g. saved '/tmp/a' and root '/data' add the value
            // ''/tmp/a/' '/data''.
            if (tempFolder != null && !tempFolder.isEmpty())
            {
                // map the backed-up temp folder to the current root folder
                options.getMiscParams().addValue("-path.substitute",
                        "'" + tempFolder + "/' '" + options.getRootFolderPath() + "'");

                // update substitutes
                options.calculateSubstitutes();
            }
        }
    }

    public void backupMetadata(Map<String, Set<String>> databaseToCollectionMap)
    {
        try
        {
            // Same location restoreMetadata reads: <backup path>/$Metadata/Options.txt.
            Path backupMetadataPath =
                    Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(),
                            options.getBackupMetadataFileName());

            // create file if need
            if(!Files.exists(backupMetadataPath))
            {
                // Parent folders are created first because Files.createFile fails when its
                // directory does not exist.
                Files.createDirectories(backupMetadataPath.getParent());
                Files.createFile(backupMetadataPath);
            }

            // write to file
            FileUtil.writeContent(backupMetadataPath.toFile(),
                    String.format("ConnectionString:<%s>TempFile:<%s>User:<%s>",                    //$NON-NLS$
                            options.getConnectionString(), options.getRootFolderPath(), options.getUser()), FileUtil.UTF8);
        }
        catch (IOException e)
        {
            // put in the debug file
            BLIB.DBG_DEBUG.log(e, "Metadata backup ended with an error.");
        }
    }

    /**
     * Hook for subclasses whose connection is bound to one database; the base class keeps no
     * current database.
     */
    public void switchDatabase(String dbName)
    {
        // do nothing by default
    }

    /**
     * Pick distinct random sample indexes below the given upper bound.
     */
    protected Set<Integer> getSampleRandomNumbers(long samplesUpperBound)
    {
        // A new Random with the fixed seed on each call restarts the same sequence, so repeated
        // calls with equal arguments return equal sets.
        Random rand = new Random(SAMPLERANDOMSEED);
        Set<Integer> sample = new HashSet<>();

        // first and last index need to be added
        if(options.getSampleDocumentsNumber() > 2)
        {
            sample.add(0);
            sample.add((int)(samplesUpperBound-1));
        }

        // The set drops duplicates, so the loop runs until the number of distinct indexes reaches
        // the count; it can only end when the bound is at least the count.
        while (sample.size() != options.getSampleDocumentsNumber())
            sample.add(rand.nextInt((int) samplesUpperBound));

        return sample;
    }

    /**
     * Obtaining database names
     */
    public abstract Set<String> getAllDatabasesNames() throws MIRException;

    @Override
    public Set<String> getAllCollectionsNames() throws MIRException
    {
        return null;
    }

    /**
     * Get database for loading/storing
     */
    public Set<String> getValidatedDatabases() throws MIRException
    {
        // Computed once; later changes to the filter option do not refresh the cache.
        if(validatedDatabases == null)
        {
            String databasesFilterOption = options.getDatabasesFilter();

            // The filter splits on commas or semicolons, trims each part unless -notrim.space was
            // given, and keeps exact name matches; e.g. 'sales; hr' keeps 'sales' and 'hr' when
            // trimming, but only 'sales' without trimming. An empty filter keeps every database.
            validatedDatabases = databasesFilterOption.isEmpty() ? getAllDatabasesNames() :
                    getAllDatabasesNames().stream()
                            .filter(Arrays.stream(databasesFilterOption.split("[,;]")).map(
                                    p -> options.getTrimSpace() ? p.trim(): p
                            ).collect(Collectors.toSet())::contains).collect(Collectors.toSet());
        }

        return validatedDatabases;
    }

    protected abstract void buildConnection();
}
