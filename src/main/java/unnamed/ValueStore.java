/*
 * Declares storage for values that are put in, then read or removed by index and class.
 */
package unnamed;

public interface ValueStore {

    <T> void put(T value);

    <T> T get(int index, Class<T> klass);

    <T> T find(int index, Class<T> klass);

    void remove(int index);

    void clearAll();
}
