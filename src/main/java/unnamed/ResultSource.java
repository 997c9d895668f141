package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * A producer of results that can also create an EncodeStrategy for given options.
 */
public interface ResultSource<T> extends Encoder<Resource<T>> {
   EncodeStrategy createStage(Options options);

   Result getResult();
}
