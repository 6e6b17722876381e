package velvinex.database.index;

/**
 * An index, known by its name.
 */
public class DefaultIndexTable implements IndexTableIF
{
    private String name;

    /**
     * @param name the index name
     * @param type the index type
     * @param fields the fields the index is built on
     */
    public DefaultIndexTable(String name, String type, IndexFieldIF[] fields)
    {
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }
}
