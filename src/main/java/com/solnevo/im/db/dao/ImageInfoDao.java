/*
 * Declares image-info insertion and offers a factory that measures an image file and builds a
 * message's size record with its display size capped.
 */
package com.solnevo.im.db.dao;

import android.graphics.BitmapFactory;

import com.solnevo.MainApplication;
import com.solnevo.im.db.entity.HytImageInfo;
import com.solnevo.utils.DensityUtil;

public interface ImageInfoDao {

    ImageInfoFactory FACTORY = ImageInfoFactory.INSTANCE;

    long insert(HytImageInfo info);

    final class ImageInfoFactory {
        static final ImageInfoFactory INSTANCE = new ImageInfoFactory();

        private ImageInfoFactory() {
            // no instantiation
        }

        /**
         * Reads only the image bounds, then caps width at 200dp and height at 230dp in pixels,
         * each on its own, so a wide image can keep its full height while its width is cut. If
         * BitmapFactory can't decode the file it reports bounds of -1, which pass through as the
         * size.
         */
        public final HytImageInfo createInfo(String path, String msgId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            //不解析图片不去申请内存
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w = DensityUtil.instance.dp2px(MainApplication.companion.getApplication(), 200f);
            int h = DensityUtil.instance.dp2px(MainApplication.companion.getApplication(), 230f);
            w = options.outWidth <= w ? options.outWidth : w;
            h = options.outHeight <= h ? options.outHeight : h;
            options.inJustDecodeBounds = false;
            HytImageInfo info = new HytImageInfo();
            info.setMsgId(msgId);
            info.setWidth(w);
            info.setHeight(h);
            return info;
        }
    }
}
