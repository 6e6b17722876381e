package velvinex.utils.concurrency;

/**
 * Takes the items a producer gives.
 *
 * @param <T> the item type
 */
public interface ConsumerIF<T>
{
    /**
     * @param item the next item
     */
    public void consume(T item);
}
