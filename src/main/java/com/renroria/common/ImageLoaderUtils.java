package com.renroria.common;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * ImageLoader
 */

public class ImageLoaderUtils {

    /**
     * url must not be null, because startsWith is called on it straight away.
     */
    public static void setImage(SimpleDraweeView mImgAvatar, String url) {
        if (url.startsWith("assets://")) {
            // replaceAll treats its first argument as a regex, though this pattern has no special
            // characters. It replaces every occurrence in the string, not just the prefix.
            url = url.replaceAll("assets://", "asset:/");
        } else if (url.startsWith("file:///")) {
            url = url.replace("file:///", "file:/");
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(500, 500))  //设置大小
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco
                .newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mImgAvatar.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        mImgAvatar.setController(controller);
    }

}
