/*
 * Narrows the inherited getResult so implementers return a Result.
 */
package unnamed;

public interface ResultProvider extends ResultSource {
    @Override
    Result getResult();
}
