package velvinex.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the project's programs as their README lines do: java -cp "target/classes:target/lib/*".
 */
public class Programs
{
    /**
     * Starts a program in the given folder, its error output joined to its output or dropped.
     */
    public static Process start(File dir, List<String> jvmOptions, boolean joinErrors, String main, String... args) throws Exception
    {
        File root = new File("target").getAbsoluteFile();
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(jvmOptions);
        command.add("-cp");
        command.add(new File(root, "classes") + File.pathSeparator + new File(root, "lib") + "/*");
        command.add(main);
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(joinErrors);
        return (joinErrors ? builder : builder.redirectError(ProcessBuilder.Redirect.DISCARD)).start();
    }

    /**
     * Reads the program's output until a line holds the marker, then stops the program; the
     * program is stopped after the given seconds in any case.
     *
     * @return the output read
     */
    public static String readUntil(final Process process, String marker, final int seconds) throws Exception
    {
        Thread watchdog = new Thread() {
            public void run()
            {
                try
                {
                    if (!process.waitFor(seconds, TimeUnit.SECONDS))
                        process.destroy();
                }
                catch (InterruptedException e)
                {
                    process.destroy();
                }
            }
        };
        watchdog.setDaemon(true);
        watchdog.start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null)
        {
            out.append(line).append('\n');
            if (marker != null && line.contains(marker))
                break;
        }
        process.destroy();
        process.waitFor();
        return out.toString();
    }

    /**
     * Runs a program in the root folder to its end and gives its output.
     */
    public static String run(String main, String... args) throws Exception
    {
        return readUntil(start(new File("."), new ArrayList<String>(), true, main, args), null, 60);
    }
}
