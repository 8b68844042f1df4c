/*
 * Shows image messages in chat rows and fetches their files. createContent picks a left or right
 * mask by direction, and bindContent sets opacity from the send status, then decodes the local
 * file or starts a download. A finished download stores the path and an image info row, then on
 * the main thread rebinds the view if its tag still holds the url, or else refreshes the message's
 * row. pendingMessages, keyed by url, keeps one download per url, and a tap opens a preview over
 * all stored picture paths.
 */
package com.solnevo.im.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.im.db.SendStatus;
import com.solnevo.im.db.dao.ImageInfoDao;
import com.solnevo.im.db.entity.HytImageInfo;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.im.download.DownloadManager;
import com.solnevo.im.media.Md5Util;
import com.solnevo.im.media.MediaHelper;
import com.solnevo.im.view.IMShapedImageView;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat rows for image messages. A local file is shown directly; an image without one is downloaded
 * first.
 */
public class ImageMessageProvider extends MessageProvider<ImageMessageProvider.ImageViewHolder> {

	/**
	 * May be null. openImagePreview then builds the list and does nothing with it.
	 */
	private OnImageClickListener imageClickListener;

	/**
	 * Holds the inflated row and its masked image view. getView hands the row to the chat item.
	 */
	static class ImageViewHolder implements ChatItemContent {

		private View view;

		private IMShapedImageView shapedImage;

		public ImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
			view = inflater.inflate(R.layout.chatting_image_item, parent, false);

			shapedImage = (IMShapedImageView) view.findViewById(R.id.chat_iv);
		}

		@Override
		public View getView() {
			return view;
		}

	}

	/**
	 * The click listener is kept for openImagePreview, and the other arguments go to
	 * MessageProvider.
	 */
	public ImageMessageProvider(Context mContext, Direction direction, OnResendListener resendListener,
								OnImageClickListener imageClickListener) {
		super(mContext, direction, resendListener);
		this.imageClickListener = imageClickListener;
	}

	@Override
	protected ChatItemContent createContent(LayoutInflater inflater, ViewGroup parent) {
		ImageViewHolder holder = new ImageViewHolder(inflater, parent);
		if (direction == Direction.Receive) {
			// The shape drawable matches the bubble side of the direction.
			holder.shapedImage.setShapeResID(R.drawable.im_left);
		} else {
			holder.shapedImage.setShapeResID(R.drawable.im_right);
		}
		return holder;
	}

	@Override
	protected void bindContent(ChatViewHolder holder, ImageViewHolder content, final HytMessage message) {
		String path = message.getPath();
		// The url is kept as tag to check that the view still shows this message after a download
		content.shapedImage.setTag(R.id.chat_iv, message.getUrl());
		SendStatus sendStatus = message.getSendStatus();
		if (sendStatus != null) {
			// A null status skips this switch, so the view keeps whatever alpha it already had.
			switch (sendStatus) {
				case Success:
					// A sending image is shown half transparent. Success and failure both restore
					// full opacity.
					content.shapedImage.animate().alpha(1);
					break;

				case Sending:
					content.shapedImage.animate().alpha(0.5f);
					break;

				case Fail:
					content.shapedImage.animate().alpha(1);
					break;
			}
		}
		// A non-empty path means the file is local. A null or empty path goes to loadImage, which
		// downloads by url.
		if (!TextUtils.isEmpty(path)) {
			bindImage(content.shapedImage, message);
		} else {
			loadImage(content.shapedImage, message);
		}
	}

	/**
	 * Decodes the file at the message path and makes a tap open the preview. With a null path the
	 * view is left untouched and no click listener is set.
	 */
	private void bindImage(ImageView imageView, final HytMessage message) {
		if (message.getPath() != null) {
			// The decode is sampled for a 150 x 112.5 dp target, which is a 4:3 box.
			Bitmap bm = MediaHelper.INSTANCE.decodeSampledBitmap(message.getPath(), DensityUtil.instance.dp2px(mContext, 150f),
					DensityUtil.instance.dp2px(mContext, 112.5f));
			imageView.setImageBitmap(bm);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openImagePreview(message);
				}
			});
		}
	}

	/**
	 * Created on the first download and bound to the main looper, so the view work posted from the
	 * download callback runs on the main thread.
	 */
	private Handler mHandler;

	/**
	 * Urls whose download is in flight, each mapped to its message. The map is created on first
	 * use.
	 */
	private ArrayMap<String, HytMessage> pendingMessages;

	private void loadImage(final ImageView imageView, final HytMessage message) {
		if (mHandler == null)
			mHandler = new Handler(Looper.getMainLooper());
		if (pendingMessages == null) {
			pendingMessages = new ArrayMap<>();
		}
		// One download per url. A second bind while one is pending returns without starting
		// another.
		HytMessage oldMsg = pendingMessages.get(message.getUrl());
		if (oldMsg != null) {
			return;
		}
		// The url is stored before the request starts, so a bind during the download finds it and
		// returns.
		pendingMessages.put(message.getUrl(), message);
		String cacheDir = CacheDirUtils.getCacheDir(mContext);
		// The file name is an MD5 of the message id.
		String path = cacheDir + File.separator + Md5Util.md5(message.getId()) + ".png";
		DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(message.getUrl(), path, 3);
		// The callbacks are Kotlin function objects, so each one returns Unit.INSTANCE.
		DownloadManager.INSTANCE.download(request, new kotlin.jvm.functions.Function1<String, kotlin.Unit>() {
			@Override
			public kotlin.Unit invoke(String s) {
				// s is the saved file path. It is set on the message before the database write so
				// that the stored row holds it.
				message.setPath(s);
				// The saved path is stored in the database so later binds use bindImage and skip
				// the download.
				HytDatabase.Companion.messageDao().insertAll(new HytMessage[]{message});
				// The info row is built by the DAO factory from the saved path and the message id.
				HytImageInfo imageInfo = ImageInfoDao.FACTORY.createInfo(s, message.getId());
				HytDatabase.Companion.imageInfoDao().insert(imageInfo);
				// The view and map work is posted to the main looper rather than run in the
				// callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The url is released before the tag check, so a later bind can download
						// again if needed. A view rebound meanwhile leaves the row that shows the
						// message now to be bound again.
						pendingMessages.remove(message.getUrl());
						if (imageView.getTag(R.id.chat_iv).equals(message.getUrl())) {
							bindImage(imageView, message);
						} else {
							// The adapter refreshes the message's row, so the row is bound again,
							// finds the new path, and takes the bindImage branch.
							getAdapter().notifyItemChanged(getAdapter().getItems().indexOf(message));
						}
					}
				});
				return kotlin.Unit.INSTANCE;
			}
		}, new kotlin.jvm.functions.Function1<Throwable, kotlin.Unit>() {
			@Override
			public kotlin.Unit invoke(Throwable t) {
				// A failed download releases the url, so a later bind tries again.
				pendingMessages.remove(message.getUrl());
				return kotlin.Unit.INSTANCE;
			}
		});
	}

	/**
	 * Reads every picture message through listPictures on the calling thread, then reports their
	 * paths and this message's position to the listener.
	 */
	private void openImagePreview(HytMessage message) {
		List<HytMessage> allImages = HytDatabase.Companion.messageDao().listPictures();
		List<String> paths = new ArrayList<>();
		// If the message is not in the list, the preview opens at index 0.
		int index = 0;
		for (int i = 0; i < allImages.size(); i++) {
			// Example: if the message is the third picture, index becomes 2 and paths still holds
			// every picture.
			if (allImages.get(i).getId().equals(message.getId())) {
				index = i;
			}
			// Every image message's path is added, in database order, whether or not it matches.
			paths.add(allImages.get(i).getPath());
		}
		if (imageClickListener != null) {
			imageClickListener.onImageClick(paths, index);
		}
	}


	/**
	 * paths can hold null entries for pictures that have no local file.
	 */
	public interface OnImageClickListener {

		void onImageClick(List<String> paths, int index);

	}
}
