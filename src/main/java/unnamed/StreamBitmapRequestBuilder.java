/*
 * Request builder that loads bitmaps for a model from an input stream or a parcel file descriptor.
 * The static buildProvider combines the two source loaders into one CombinedSourceLoader, pairs it
 * with the image loader's ImageDataSource-to-Bitmap decode provider and a transcoder, and the
 * constructor passes that provider to RequestBuilder along with the other builder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Bitmap request builder whose load provider is built from a stream loader and a file descriptor loader.
 *
 * @param <ModelType> The type of model representing the media content.
 */
public class StreamBitmapRequestBuilder<ModelType> extends RequestBuilder<ModelType, Bitmap> {
    private final SourceLoader<ModelType, InputStream> streamLoader;
    private final SourceLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
    private final ImageLoader loadProviderFactory;
    private final RequestController.Configurator transcoderFactory;

    private static <A, R> StaticLoadProvider<A, ImageDataSource, Bitmap, R> buildProvider(ImageLoader imageLoader,
                                                                                        SourceLoader<A, InputStream> streamLoader,
                                                                                        SourceLoader<A, ParcelFileDescriptor> fileDescriptorLoader,
                                                                                        Class<R> resourceClass, Transcoder<Bitmap, R> transcoder) {
        // With neither loader there is nothing to load from, so no provider is built and the
        // superclass gets null.
        if (streamLoader == null && fileDescriptorLoader == null) {
            return null;
        }
        // A null transcoder is looked up from the image loader for Bitmap to resourceClass; the
        // constructor passes null with Bitmap.class, so it always takes this path.
        if (transcoder == null) {
            transcoder = imageLoader.getTranscoder(Bitmap.class, resourceClass);
        }
        DecodeProvider bitmapDecoder = imageLoader.getDecodeProvider(ImageDataSource.class, Bitmap.class);
        // One of the two loaders may be null, since only both null is turned away above.
        CombinedSourceLoader loader = new CombinedSourceLoader<>(streamLoader, fileDescriptorLoader);
        return new StaticLoadProvider<>(loader, transcoder, bitmapDecoder);
    }

    StreamBitmapRequestBuilder(BaseRequestBuilder<ModelType, ?, ?, ?> other,
                               SourceLoader<ModelType, InputStream> streamLoader,
                               SourceLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader,
                               RequestController.Configurator transcoderFactory) {
        // buildProvider is static because it runs inside the super call, before this object's
        // fields are set.
        super(buildProvider(other.imageLoader, streamLoader, fileDescriptorLoader, Bitmap.class, null), Bitmap.class,
                other);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        loadProviderFactory = other.imageLoader;
        this.transcoderFactory = transcoderFactory;
    }
}
