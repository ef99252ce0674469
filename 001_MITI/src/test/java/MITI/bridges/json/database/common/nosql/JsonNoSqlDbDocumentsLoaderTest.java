/*
 * Tests the NoSQL documents loader and its options through NamesLoader, a loader that reports
 * three fixed database names and opens no connection. The cases check how the Miscellaneous text
 * sets backup, restore, date and trimming, and how a backup written by one loader is restored by
 * another. They also check how the database filter is matched, how sample document indexes are
 * drawn, and how literals are found by id.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.literals.JsonCommonImportLiterals;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JsonNoSqlDbDocumentsLoaderTest
{
    /**
     * Lets the loader logic run without a database: the names are fixed and buildConnection does
     * nothing.
     */
    static class NamesLoader extends JsonNoSqlDbDocumentsLoader
    {
        NamesLoader(JsonNoSqlDbOptionsCommon options)
        {
            super(options);
        }

        @Override
        public Set<String> getAllDatabasesNames()
        {
            // " hr" differs from "hr" only by a leading space, so the filter tests can tell
            // trimmed matching from exact matching.
            return Set.of("sales", "hr", " hr");
        }

        @Override
        protected void buildConnection()
        {
        }
    }

    static JsonNoSqlDbOptionsCommon options(String misc) throws Exception
    {
        JsonNoSqlDbOptionsCommon options = new JsonNoSqlDbOptionsCommon();
        options.setMiscellaneous(misc);
        return options;
    }

    @Test
    void optionsFromMiscellaneous() throws Exception
    {
        // -backup sets the samples path, -nodate gives a date bridge at time zero, and trimming is
        // on when -notrim.space is absent.
        JsonNoSqlDbOptionsCommon backup = options("-backup /b -nodate");
        assertTrue(backup.isBackup());
        assertFalse(backup.isRestore());
        assertEquals("/b", backup.getDatabaseJsonSamplesPath());
        assertEquals(0L, backup.getDateBridge().getTime());
        assertTrue(backup.getTrimSpace());

        JsonNoSqlDbOptionsCommon restore = options("-restore /r -notrim.space");
        assertTrue(restore.isRestore());
        assertFalse(restore.isBackup());
        assertFalse(restore.getTrimSpace());
        // With no -nodate here, the date bridge is null.
        assertNull(restore.getDateBridge());

        // With both modes given, backup wins and the samples path is the backup folder.
        JsonNoSqlDbOptionsCommon both = options("-restore /r -backup /b");
        assertTrue(both.isBackup());
        assertEquals("/b", both.getDatabaseJsonSamplesPath());

        // An empty count falls back to ten.
        both.setSampleDocumentsNumber("");
        assertEquals(10, both.getSampleDocumentsNumber());
        both.setSampleDocumentsNumber("4");
        assertEquals(4, both.getSampleDocumentsNumber());
    }

    @Test
    void backupThenRestore(@TempDir Path dir) throws Exception
    {
        // Lays out one JSON document under $Json/db in the backup folder.
        Files.createDirectories(dir.resolve("$Json/db"));
        Files.writeString(dir.resolve("$Json/db/orders.json"), "{}");
        JsonNoSqlDbOptionsCommon backup = options("-backup \"" + dir + "\"");
        backup.setConnectionString("mongodb://localhost");
        backup.setUser("reader");
        backup.setRootFolderPath("/old");
        // Writes the connection string, user and root folder into the backup; the restore below
        // reads them back.
        new NamesLoader(backup).backupMetadata(Map.of());

        JsonNoSqlDbOptionsCommon restore = options("-restore \"" + dir + "\"");
        restore.setRootFolderPath("/new");
        File target = dir.resolve("target").toFile();
        // Restoring copies the JSON documents under the target and loads the saved options into
        // the restore options.
        new NamesLoader(restore).restore(target.getPath());

        assertTrue(new File(target, "db/orders.json").exists());
        assertEquals("mongodb://localhost", restore.getConnectionString());
        assertEquals("reader", restore.getUser());
        // The saved root folder, with a trailing slash added, becomes a substitute for the new
        // root folder: /old/ to /new.
        assertEquals(Map.of("/old/", "/new"), restore.getSubstitutes());

        // An Options.txt whose single line carries an extra TempFile entry between the known ones
        // is not applied: the connection string stays null and no substitute is made.
        Files.writeString(dir.resolve("$Metadata/Options.txt"), "ConnectionString:<x>TempFile:<y>User:<z>\n");
        JsonNoSqlDbOptionsCommon extraText = options("-restore \"" + dir + "\"");
        new NamesLoader(extraText).restore(target.getPath());
        assertNull(extraText.getConnectionString());
        assertTrue(extraText.getSubstitutes().isEmpty());
    }

    @Test
    void databaseFilter() throws Exception
    {
        JsonNoSqlDbOptionsCommon trim = options("");
        // With trimming on, " hr" in the filter yields hr, and unknown is dropped because no
        // database has that name.
        trim.setDatabasesFilter("sales; hr;unknown");
        assertEquals(Set.of("sales", "hr"), new NamesLoader(trim).getValidatedDatabases());

        JsonNoSqlDbOptionsCommon noTrim = options("-notrim.space");
        noTrim.setDatabasesFilter("sales; hr");
        // With trimming off, " hr" matches only the database named with the leading space.
        assertEquals(Set.of("sales", " hr"), new NamesLoader(noTrim).getValidatedDatabases());

        // An empty filter keeps all three databases.
        assertEquals(3, new NamesLoader(options("")).getValidatedDatabases().size());
    }

    @Test
    void sampleIndexes() throws Exception
    {
        JsonNoSqlDbOptionsCommon options = options("");
        // Five indexes out of a hundred documents: they include the first and last, all fall in 0
        // to 99, and a second loader draws the same set.
        options.setSampleDocsNumber(5);
        Set<Integer> sample = new NamesLoader(options).getSampleRandomNumbers(100);
        assertEquals(5, sample.size());
        assertTrue(sample.contains(0) && sample.contains(99));
        assertTrue(sample.stream().allMatch(i -> i >= 0 && i < 100));
        assertEquals(sample, new NamesLoader(options).getSampleRandomNumbers(100));
    }

    @Test
    void literalsById()
    {
        // Literals are found by their id; an unknown id gives null.
        assertEquals("Username", JsonCommonImportLiterals.get("bp_user_desc").toString());
        assertEquals(JsonCommonImportLiterals.BP_URL_NAME, JsonCommonImportLiterals.get("bp_url_name"));
        assertNull(JsonCommonImportLiterals.get("missing"));
    }
}
