package unnamed;

/**
 * A producer of results that can also create a TransformStage for given options.
 */
public interface ResultSource<T> extends Producer<Result<T>> {
   TransformStage createStage(Options options);
}
