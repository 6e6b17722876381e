package velvinex.database;

/**
 * This interface declares methods providing to object of a storage using of file
 * 
 */
public interface StoreFileBuilderIF extends StoreFilePropertiesIF
{
    /**
     * Returns reader for a file defined by properties of the builder
     * 
     * @return reader for a file
     */
    public StoreFileReaderIF getReader();
    
    /**
     * Returns writer for a file defined by properties of the builder
     * 
     * @return writer for a file
     */
    public StoreFileWriterIF getWriter();
}
