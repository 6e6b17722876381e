package velvinex.database;

/**
 * An interface declaring properties of an object of StoreFileBuilderIF type
 * 
 */
public interface StoreFilePropertiesIF
{
    public String getPath();

    /**
     * Unlike the other setters, setType returns a String; what it returns is left to
     * implementations.
     */
    public String setType(String type);

    public String getType();   
    
    public void setPath(String path);

    public void setCharset(String charset);

    public String getCharset();

    public void setAppending(boolean theAppending);

    public boolean isAppending();
}
