package velvinex.database.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * The file a store table is kept in.
 */
public class FileManager
{
    private File file;

    /**
     * @param file the table's file
     */
    public FileManager(File file)
    {
        this.file = file;
    }

    /**
     * @return a stream reading the file from its start
     * @throws IOException if the file can't be opened
     */
    public InputStream getInputStream() throws IOException
    {
        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * @param append true to write after the file's content, false to replace it
     * @return a stream writing the file
     * @throws IOException if the file can't be opened
     */
    public OutputStream getOutputStream(boolean append) throws IOException
    {
        return new BufferedOutputStream(new FileOutputStream(file, append));
    }

    public boolean exists()
    {
        return file.exists();
    }

    /**
     * @throws IOException if the file can't be deleted
     */
    public void delete() throws IOException
    {
        if (!file.delete())
            throw new IOException("Can't delete " + file);
    }

    /**
     * @return the file's last modification date
     */
    public Date getModificationDate()
    {
        return new Date(file.lastModified());
    }
}
