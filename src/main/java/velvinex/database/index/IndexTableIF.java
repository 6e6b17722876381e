package velvinex.database.index;

/**
 * An index held by an index schema.
 */
public interface IndexTableIF
{
    /**
     * @return the index name
     */
    public String getName();
}
