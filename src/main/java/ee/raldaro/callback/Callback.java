package ee.raldaro.callback;

/**
 * Callback which is passed an element and returns a flag to the caller.
 */
public interface Callback<K> {

    /**
     * Applies this callback to the given element.
     *
     * @param type element to which callback should be applied
     * @return flag returned to the caller
     */
    boolean call(K type) throws Exception;
}
