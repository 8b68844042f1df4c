package com.solnevo.utils.picker;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.solnevo.utils.DialogUtils;

/**
 * 使用相片选择的帮助类
 */

public class ImagePicker {

	/**
	 * One picker per fragment manager, entered when the picker adds its PickerFragment.
	 * PickerFragment removes the entry when it detaches or is destroyed.
	 */
	private static android.support.v4.util.ArrayMap<FragmentManager, ImagePicker> fragmentHelpers = new android.support.v4.util.ArrayMap<>();

	private FragmentActivity activity;
	private FragmentManager fragmentManager;

	private android.support.v7.app.AlertDialog dialog;//打开相片选择的dialog
	private PathListener dialogListener;//the dialog's listeners, from the latest showDialogWithCancel
	private CancelListener dialogCancelListener;

	/**
	 * Returns the cached picker for this activity's fragment manager, or a new one on first use;
	 * it is registered once it adds its PickerFragment, which unregisters it.
	 */
	public static ImagePicker get(FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		ImagePicker imagePicker = fragmentHelpers.get(fragmentManager);
		if (imagePicker == null) {
			imagePicker = new ImagePicker(activity);
		}
		return imagePicker;
	}

	public static void remove(FragmentManager fragmentManager) {
		fragmentHelpers.remove(fragmentManager);
	}

	private ImagePicker(FragmentActivity activity) {
		this.activity = activity;
		this.fragmentManager = activity.getSupportFragmentManager();
	}

	public void showDialog(final PathListener listener) {
		showDialogWithCancel(listener, null);
	}

	public void showDialogWithCancel(final PathListener listener, final CancelListener cancelListener) {
		// The dialog and its click listener are built only on the first call. Each call's
		// listeners are kept, and a click uses those of the latest call.
		dialogListener = listener;
		dialogCancelListener = cancelListener;
		if (dialog == null) {
			dialog = DialogUtils.INSTANCE.showListDialog(activity, new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is the camera entry; any other index opens the gallery.
					if (which == 0) {
						takePhotoWithCancel(dialogListener, dialogCancelListener);
					} else {
						pickFromGalleryWithCancel(dialogListener, dialogCancelListener);
					}
				}
			});
		}
		dialog.show();
	}

	//从相册选择
	public void pickFromGallery(final PathListener listener) {
		obtainFragment(listener).openGallery();
	}

	//拍摄照片
	public void takePhoto(final PathListener listener) {
		obtainFragment(listener).openCamera();
	}

	//从相册选择
	public void pickFromGalleryWithCancel(final PathListener listener, final CancelListener cancelListener) {
		obtainFragmentWithCancel(listener, cancelListener).openGallery();
	}

	//拍摄照片
	public void takePhotoWithCancel(final PathListener listener, final CancelListener cancelListener) {
		obtainFragmentWithCancel(listener, cancelListener).openCamera();
	}

	private PickerFragment obtainFragmentWithCancel(final PathListener listener, final CancelListener cancelListener) {
		// The existing headless fragment under this tag is reused. commitAllowingStateLoss lets
		// the add go through even after state has been saved.
		PickerFragment imagePickerFragment = (PickerFragment) fragmentManager.findFragmentByTag("image_pick_tag");
		if (imagePickerFragment == null) {
			imagePickerFragment = new PickerFragment();
			fragmentManager.beginTransaction().add(imagePickerFragment, "image_pick_tag").commitAllowingStateLoss();
			fragmentHelpers.put(fragmentManager, this);
		}
		// Both listeners are replaced on every call, dropping those of earlier requests.
		imagePickerFragment.setPathListener(listener);
		imagePickerFragment.setCancelListener(cancelListener);
		return imagePickerFragment;
	}

	private PickerFragment obtainFragment(final PathListener listener) {
		PickerFragment imagePickerFragment = (PickerFragment) fragmentManager.findFragmentByTag("image_pick_tag");
		if (imagePickerFragment == null) {
			imagePickerFragment = new PickerFragment();
			fragmentManager.beginTransaction().add(imagePickerFragment, "image_pick_tag").commitAllowingStateLoss();
			fragmentHelpers.put(fragmentManager, this);
		}
		// Only the path listener changes; a cancel listener from an earlier call stays in place.
		imagePickerFragment.setPathListener(listener);
		return imagePickerFragment;
	}


}
