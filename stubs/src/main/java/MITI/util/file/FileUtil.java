// Stand-in for the host SDK's file helpers.
package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class FileUtil
{
    public static final String UTF8 = "UTF-8";

    /** Copies a file, or a folder with all it holds, into the target, replacing existing files. */
    public static void copy(File from, File to) throws IOException
    {
        Path source = from.toPath();
        try (Stream<Path> paths = Files.walk(source))
        {
            for (Path path : (Iterable<Path>) paths::iterator)
            {
                Path target = to.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path))
                    Files.createDirectories(target);
                else
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static String readContent(File file, String charset) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    public static void writeContent(File file, String content, String charset) throws IOException
    {
        Files.write(file.toPath(), content.getBytes(charset));
    }
}
