/*
 * Headless fragment that runs the camera and gallery flows for ImagePicker. ImagePicker sets the
 * listeners, and openCamera or openGallery posts message 0 or 1. handleMessage then asks
 * PermissionHelper for the needed permission and starts the activity with request code 224 or 223.
 * onActivityResult maps that code back to a path for PathListener or to a cancel for
 * CancelListener. cameraImagePath carries the file chosen before the camera starts to the result
 * callback.
 */
package com.solnevo.utils.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.PermissionHelper;

import java.io.File;

public class PickerFragment extends Fragment implements Handler.Callback {

	//文件保存路径
	private String cameraImagePath = "";
	/**
	 * Built with the fragment, so messages run on that thread's looper on a later turn, after work
	 * already queued there, such as a pending fragment add.
	 */
	private Handler mHandler = new Handler(this);
	private PathListener pathListener;
	private PermissionHelper permissionHelper;
	private CancelListener cancelListener;

	public void setPathListener(PathListener pathListener) {
		this.pathListener = pathListener;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Resets the VM policy so that a file:// URI can be handed to the camera app.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		switch (msg.what) {
			case 0:
				permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
					@Override
					public void onGranted() {
						// The current millisecond count makes the file name new for each capture.
						cameraImagePath = CacheDirUtils.getCacheDirPath(getActivity()) + File.separator + System.currentTimeMillis() + ".png";
						//调用相机拍照
						Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to this file, so the result intent's
						// data is not read for code 224.
						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
						startActivityForResult(intentCamera, 224);
					}
				}, android.Manifest.permission.CAMERA);
				break;
			case 1:
				permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 223);
					}
				}, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the factory rejects the context with IllegalArgumentException, permissionHelper stays
		// null.
		try {
			permissionHelper = PermissionHelper.FACTORY.create(context);
		} catch (IllegalArgumentException e) {
			// ignored
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removal runs on both detach and destroy. Removing a key that is already absent changes
		// nothing.
		ImagePicker.remove(getFragmentManager());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImagePicker.remove(getFragmentManager());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than OK and CANCELED reach neither listener.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 223) {
				//从相册选择
				Uri selectImageUri = data.getData();
				String selectImagePath = getPathFromUri(selectImageUri);
				// A pick with no readable file path ends like a cancel.
				if (selectImagePath == null) {
					if (cancelListener != null) {
						cancelListener.onCancel();
					}
				} else if (pathListener != null) {
					pathListener.onPathSelected(selectImagePath);
				}
			} else if (requestCode == 224) {
				//拍摄照片
				if (pathListener != null) {
					// Reports the path chosen before launch, without checking that the file
					// exists.
					pathListener.onPathSelected(cameraImagePath);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (cancelListener != null) {
				cancelListener.onCancel();
			}
		}
	}

	//用于从相册选择后获取图片路径
	private String getPathFromUri(Uri uri) {
		String path = null;
		// A null projection returns all columns, so the DATA column is looked up by name below.
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return path;
		}
		// An empty cursor, or one without the DATA column, leaves the path null.
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (index != -1 && cursor.moveToFirst()) {
			path = cursor.getString(index);
		}
		cursor.close();
		return path;
	}

	public void openCamera() {
		mHandler.sendEmptyMessage(0);
	}

	public void openGallery() {
		mHandler.sendEmptyMessage(1);
	}
}
