package velvinex.database.types;

/**
 * Marks a long-text (LONGVARCHAR) column through its column class.
 */
public class MemoType
{
}
