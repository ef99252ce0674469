/*
 * Drives the shared part of a JSON NoSQL database import without a database. NamesLoader supplies
 * a fixed set of database names and an empty connection step. The example first backs up metadata
 * into a folder through the -backup option, then restores from that folder through -restore into a
 * new root, prints the restored settings and files, applies a database filter, samples indexes and
 * reads a literal.
 */
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.literals.JsonCommonImportLiterals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Uses the JSON NoSQL common part as a database import would: backup, restore, database filter,
 * sample indexes and literals. Run: java -cp target/classes examples/JsonNoSqlDbExample.java DIR
 */
public class JsonNoSqlDbExample
{
    /** A loader over a fixed list of database names, as a concrete database import gives. */
    static class NamesLoader extends JsonNoSqlDbDocumentsLoader
    {
        private final Set<String> names;

        NamesLoader(JsonNoSqlDbOptionsCommon options, Set<String> names)
        {
            super(options);
            this.names = names;
        }

        @Override
        public Set<String> getAllDatabasesNames()
        {
            // Stands for the databases that a real server would list.
            return names;
        }

        @Override
        protected void buildConnection()
        {
        }

        /**
         * The TreeSet sorts the sampled indexes so the printout is ordered.
         */
        Set<Integer> sample(long upperBound)
        {
            return new TreeSet<>(getSampleRandomNumbers(upperBound));
        }
    }

    public static void main(String[] args) throws Exception
    {
        // The first argument, if given, picks the backup folder; otherwise target/json-example is
        // used.
        File folder = new File(args.length > 0 ? args[0] : "target/json-example");
        File json = new File(folder, "$Json");
        json.mkdirs();
        // Writes one JSON document under the $Json folder before the backup.
        Files.writeString(new File(json, "orders.json").toPath(), "{\"id\": 1}");
        // Set.of has no fixed order, so the filtered names are printed through a TreeSet.
        Set<String> names = Set.of("sales", "hr", "finance");

        JsonNoSqlDbOptionsCommon backupOptions = new JsonNoSqlDbOptionsCommon();
        backupOptions.setMiscellaneous("-backup \"" + folder + "\"");
        backupOptions.setConnectionString("mongodb://localhost:27017");
        backupOptions.setUser("reader");
        // The connection, user and root are set only on the backup options; the restore prints
        // what it recovers of them.
        backupOptions.setRootFolderPath("/old/root");
        new NamesLoader(backupOptions, names).backupMetadata(Map.of());

        JsonNoSqlDbOptionsCommon options = new JsonNoSqlDbOptionsCommon();
        options.setMiscellaneous("-restore \"" + folder + "\"");
        options.setRootFolderPath(new File(folder, "restored").getPath());
        NamesLoader loader = new NamesLoader(options, names);
        loader.restore(options.getRootFolderPath());
        System.out.println("restored connection: " + options.getConnectionString());
        System.out.println("restored user: " + options.getUser());
        System.out.println("path substitution: " + options.getSubstitutes());
        System.out.println("restored files: " + String.join(", ", new File(options.getRootFolderPath()).list()));

        // "unknown" is not among the loader's names; the printout shows which of the three names
        // getValidatedDatabases keeps.
        options.setDatabasesFilter("sales; hr; unknown");
        System.out.println("databases for 'sales; hr; unknown': " + new TreeSet<>(loader.getValidatedDatabases()));

        // Asks for five sample indexes below the bound of 100 passed to sample.
        options.setSampleDocumentsNumber("5");
        System.out.println("sample indexes of 100: " + loader.sample(100));

        System.out.println("literal bp_user_desc: " + JsonCommonImportLiterals.get("bp_user_desc"));
    }
}
