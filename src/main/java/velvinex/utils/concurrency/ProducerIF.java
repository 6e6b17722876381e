package velvinex.utils.concurrency;

/**
 * Produces the items a consumer takes.
 *
 * @param <T> the item type
 */
public interface ProducerIF<T>
{
    /**
     * @return the next item, or null when there is none left
     */
    public T produce();
}
