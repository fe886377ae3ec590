/*
 * Bitmap-specific request builder: each override calls the same base method and returns this typed
 * as RequestBuilder, so chained calls keep access to bitmap methods such as centerCrop and
 * fitCenter. The constructor takes the bitmap pool and decode config from the other builder's
 * imageLoader and builds a stream decoder and a file-descriptor decoder from them. applyCenterCrop
 * and applyFitCenter let the base class ask for the bitmap versions of those transforms.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.InputStream;

public class RequestBuilder<ModelType, TranscodeType>
        extends BaseRequestBuilder<ModelType, ImageDataSource, Bitmap, TranscodeType> {

    /**
     * Bitmap pool that both decoders are built with.
     */
    private final BitmapReusePool engine;
    private SamplingMode samplingMode = SamplingMode.DEFAULT;
    private DecodeConfig decoderFactory;
    private Decoder<InputStream, Bitmap> streamDecoder;
    private Decoder<ParcelFileDescriptor, Bitmap> fileDescriptorDecoder;

    /**
     * Reads the pool and decode config from other.imageLoader, so other must already carry an
     * image loader.
     */
    RequestBuilder(RequestLoadProvider<ModelType, ImageDataSource, Bitmap, TranscodeType> loadProvider,
                   Class<TranscodeType> transcodeClass, BaseRequestBuilder<ModelType, ?, ?, ?> other) {
        super(loadProvider, transcodeClass, other);
        engine = other.imageLoader.getBitmapPool();
        decoderFactory = other.imageLoader.getDecodeConfig();
        // Both decoders share the same pool and decode config, one reading input streams, the
        // other parcel file descriptors.
        streamDecoder = new InputStreamBitmapDecoder(engine, decoderFactory);
        fileDescriptorDecoder = new DescriptorBitmapDecoder(engine, decoderFactory);
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> clone() {
        // The cast relies on super.clone returning an object of this builder's runtime class.
        return (RequestBuilder<ModelType, TranscodeType>) super.clone();
    }

    @Override
    void applyFitCenter() {
        fitCenter();
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> decoder(Decoder<ImageDataSource, Bitmap> decoder) {
        super.decoder(decoder);
        return this;
    }


    /**
     * Passes the transforms to the base transform method; centerCrop and fitCenter each pass a
     * single transform taken from the image loader.
     */
    public RequestBuilder<ModelType, TranscodeType> bitmapTransform(BitmapTransform... strategies) {
        super.transform(strategies);
        return this;
    }

    public RequestBuilder<ModelType, TranscodeType> centerCrop() {
        return bitmapTransform(new BitmapTransform[]{imageLoader.getBitmapCenterCrop()});
    }

    public RequestBuilder<ModelType, TranscodeType> fitCenter() {
        return bitmapTransform(new BitmapTransform[]{imageLoader.getBitmapFitCenter()});
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> transform(ImageTransformation<Bitmap>... transformations) {
        super.transform(transformations);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> dontAnimate() {
        super.dontAnimate();
        return this;
    }


    /**
     * Lets the base class reach the bitmap center-crop transform without knowing the resource
     * type.
     */
    @Override
    void applyCenterCrop() {
        centerCrop();
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> placeholder(Drawable drawable) {
        super.placeholder(drawable);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> listener(LoadListener<? super ModelType, TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> diskCacheStrategy(DiskCacheMode diskCacheStrategy) {
        super.diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> size(int width, int height) {
        super.size(width, height);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> sourceEncoder(SourceEncoder<ImageDataSource> encoder) {
        super.sourceEncoder(encoder);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> signature(CacheSignature signature) {
        super.signature(signature);
        return this;
    }

    @Override
    public RequestBuilder<ModelType, TranscodeType> load(ModelType model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageTarget<TranscodeType> into(ImageView view) {
        return super.into(view);
    }
}
