package velvinex.test;

import java.io.File;
import java.nio.file.Files;

/**
 * Copies the sample data of xmlfiles/ for a test to work on.
 */
public class SampleFiles
{
    /**
     * @param dir the folder to copy xmlfiles/ into
     * @return the copy's schema file
     */
    public static File copyXmlFiles(File dir) throws Exception
    {
        File target = new File(dir, "xmlfiles");
        target.mkdirs();
        for (File file : new File("xmlfiles").listFiles())
            Files.copy(file.toPath(), new File(target, file.getName()).toPath());
        return new File(target, "schema.xml");
    }
}
