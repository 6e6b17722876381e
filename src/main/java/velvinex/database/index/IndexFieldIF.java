package velvinex.database.index;

/**
 * A field that an index is built on.
 */
public interface IndexFieldIF
{
}
