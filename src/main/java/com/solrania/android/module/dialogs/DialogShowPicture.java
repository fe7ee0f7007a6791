/*
 * Shows an image picked from a content uri as a preview and, on Send, uploads it as Base64 JPEG to
 * a recipe step or to a recipe, chosen by the type argument that the newInstance overloads set.
 * onCreate reads uri, stepId, type, recipeID and queue_id from the arguments, onCreateView finds
 * the views, and onActivityCreated wires the buttons and decodes a downsampled, rotated preview.
 * Both decode helpers read image bounds from one stream, then decode again from a fresh stream on
 * the same uri, retrying with a larger factor after an OutOfMemoryError. When an upload finishes,
 * EventBus events are posted so listeners refresh the recipe and drop temporary pictures.
 */
package com.solrania.android.module.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrania.android.R;
import com.solrania.android.apiproperties.AddPhotoToRecipeProperties;
import com.solrania.android.apiproperties.AddPhotoToRecipeStepProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.events.RemoveTemporaryPics;
import com.solrania.android.events.UpdateRecipe;
import com.solrania.android.logic.CustomLog;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.managers.QueueCallbackManager;
import com.solrania.android.module.recipes.OnShowPictureDialogOutOfMemory;
import com.solrania.android.module.recipes.RecipeDetailsActivity;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaButton;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class DialogShowPicture extends DialogFragment {

	static public boolean error = false;

	private SolraniaButton btnSend;
	private SolraniaButton btnCancel;
	private ImageView ivPics;

	/**
	 * Optional outer dialog that is cancelled whenever this one is cancelled; it stays null unless
	 * setOnInterfaceDialogListener is called.
	 */
	private DialogInterface interfaceDialog;

	/**
	 * Guards the send handlers so a second tap does not start another upload while the flag is
	 * set.
	 */
	private boolean isSending;
	private Uri uri;

	private String currentStepId;

	private String type;

	private String recipeID;

	/**
	 * Key into QueueCallbackManager. onCreate overwrites it from the arguments, and Bundle.getLong
	 * gives 0 when the key is absent, as in the step overload.
	 */
	private long queue_id = -1;

	public DialogShowPicture() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoogleAnalyticsManager.sendFragmentView(getActivity(),
				"Dialog-ShowPicture ");

		// Keeps this fragment instance and its fields across configuration changes instead of
		// rebuilding it from the arguments.
		setRetainInstance(true);

		uri = Uri.parse(getArguments().getString("uri"));
		currentStepId = getArguments().getString("stepId");
		type = getArguments().getString("type");
		recipeID = getArguments().getString("recipeID");
		queue_id = getArguments().getLong("queue_id");

		setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);

	}

	@Override
	public void onDestroyView() {
		// With a retained instance, clearing the dismiss message stops view teardown on a
		// configuration change from dismissing the dialog.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			getDialog().getWindow().setWindowAnimations(
					R.style.dialog_animation_fade);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_show_picture, null);

		btnSend = (SolraniaButton) view.findViewById(R.id.btnSend);
		btnCancel = (SolraniaButton) view.findViewById(R.id.btnCancel);

		ivPics = (ImageView) view.findViewById(R.id.ivCaptureImage);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSending) {
					// "step" comes only from the step overload of newInstance; any other value,
					// including "recipe", sends to the recipe.
					if (type.equals("step")) {
						sendPhotoToStep(uri);
					} else {
						sendPhotoToRecipe(uri);
					}

				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onCancel is called by hand before dismiss so that the outer interfaceDialog is
				// cancelled too.
				onCancel(interfaceDialog);
				dismiss();
			}
		});

		try {

			InputStream is = getActivity().getContentResolver()
					.openInputStream(uri);

			// Factor 1 starts with the 1200 pixel target, and the helper raises the factor itself
			// after an OutOfMemoryError.
			ivPics.setImageBitmap(getBitmapFromInputStream(is, 1));

			if (is != null) {
				is.close();
			}

		} catch (OutOfMemoryError e) {

			// The activity hears about the failure only if it implements
			// OnShowPictureDialogOutOfMemory. The dialog closes either way.
			if (getActivity() instanceof OnShowPictureDialogOutOfMemory) {
				((OnShowPictureDialogOutOfMemory) getActivity())
						.outOfMemoryError(-1);
			}

			this.dismiss();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setOnInterfaceDialogListener(DialogInterface interf) {
		this.interfaceDialog = interf;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		if (this.interfaceDialog != null) {
			interfaceDialog.cancel();
		}

		super.onCancel(dialog);
	}

	/**
	 * Returns the downsampled, rotated image as JPEG quality 100 in Base64.DEFAULT form. Returns
	 * null on IOException. An OutOfMemoryError retries with factor + 1 on a fresh stream.
	 */
	private String getEncodedStringFromInputStream(InputStream is, int factor) {

		String encoded = null;

		try {

			ivPics.setImageResource(R.drawable.ic_action_fave);

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE;
			// Targets are 1200, 600 and 400 for factors 1 to 3, and past 16 the target is fixed at
			// 200.
			if (factor > 16) {
				REQUIRED_SIZE = 200;
			} else {
				REQUIRED_SIZE = 1200 / factor;
			}

			// Find the scale value
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Each halving doubles scale, as the decoder samples by powers of two. For 4000x3000
			// with a target of 1200, 2000x1500 passes and 1000x750 stops, so scale is 2. If the
			// bounds fail, the size is -1 and scale stays 1.
			while (width_tmp / 2 >= REQUIRED_SIZE
					|| height_tmp / 2 >= REQUIRED_SIZE) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A second stream is opened because the bounds pass has already read the first.
			Bitmap bmp = BitmapFactory.decodeStream(getActivity()
					.getContentResolver().openInputStream(uri), null, o2);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// rotate the bitmap
			Matrix matrix = new Matrix();
			// Applies the rotation for this uri given by getOrientation; -1 (unknown) turns nothing.
			int orientation = RecipeDetailsActivity.getOrientation(
					getActivity(), uri);
			matrix.postRotate(Math.max(orientation, 0));
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);

			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			byte[] bytes = stream.toByteArray();
			byte[] encodedim = Base64.encode(bytes, Base64.DEFAULT);

			encoded = new String(encodedim);
			bmp.recycle();
			is.close();

		} catch (OutOfMemoryError e) {
			// is is consumed, so the retry reads a fresh stream on uri.
			try {
				encoded = getEncodedStringFromInputStream(getActivity()
						.getContentResolver().openInputStream(uri), factor + 1);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return encoded;
	}

	/**
	 * Uses the same downsampling, rotation and OutOfMemoryError retry as
	 * getEncodedStringFromInputStream but returns the rotated Bitmap. It returns null if the uri
	 * cannot be opened. It does not close is, so the caller must.
	 */
	private Bitmap getBitmapFromInputStream(InputStream is, int factor) {

		Bitmap bmp = null;

		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE;
			if (factor > 16) {
				REQUIRED_SIZE = 200;
			} else {
				REQUIRED_SIZE = 1200 / factor;
			}

			// Find the scale value
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Halves until both sides are below the target, for example 3000x2000 with target 600
			// stops at scale 4 (750x500).
			while (width_tmp / 2 >= REQUIRED_SIZE
					|| height_tmp / 2 >= REQUIRED_SIZE) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bmp = BitmapFactory.decodeStream(getActivity()
					.getContentResolver().openInputStream(uri), null, o2);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			// rotate the bitmap
			Matrix matrix = new Matrix();
			int orientation = RecipeDetailsActivity.getOrientation(
					getActivity(), uri);
			// Negative orientations are clamped to 0, so an unknown rotation leaves the image as
			// decoded.
			matrix.postRotate(Math.max(orientation, 0));
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);

		} catch (OutOfMemoryError e) {
			// is is consumed, so the retry reads a fresh stream on uri.
			try {
				bmp = getBitmapFromInputStream(getActivity()
						.getContentResolver().openInputStream(uri), factor + 1);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/*
	 * Send photo for a recipe step
	 */
	private void sendPhotoToStep(Uri fromFile) {

		String encodedString = null;

		try {
			InputStream is = getActivity().getContentResolver()
					.openInputStream(fromFile);
			// The image is encoded before the isSending check, so a failed encode still sends
			// whatever string, possibly null, comes back.
			encodedString = getEncodedStringFromInputStream(is, 1);

			CustomLog.d("ENCODED", encodedString);

			if (!isSending) {
				isSending = true;

				AddPhotoToRecipeStepProperties properties = new AddPhotoToRecipeStepProperties()
						.stepId(currentStepId).base64Encoded(encodedString);

				// The trailing "" is passed straight through to DataService.
				DataService
						.getInstance()
						.addPictureToRecipeStep(properties,
								new OnApiResponseListener() {
									@Override
									public void onFinished(Object value) {
										// Temporary pictures are removed before the recipe update
										// here, the reverse of the recipe branch.
										EventBus.getDefault().post(
												new RemoveTemporaryPics());
										EventBus.getDefault().post(
												new UpdateRecipe());
									}
								}, "");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// These lines run as soon as the request is handed to DataService, not when its response
		// arrives.
		isSending = false;
		this.dismiss();
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes of s as 32 lowercase hex characters, or null if any
	 * exception is thrown while hashing.
	 */
	public static String StringToMD5(String s) {
		String hashword = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytesOfMessage = s.getBytes("UTF-8");
			byte[] thedigest = digest.digest(bytesOfMessage);
			hashword = convertHashToString(thedigest);
		} catch (Exception nsae) {
			// ignore
		}
		return hashword;
	}

	private static String convertHashToString(byte[] md5Bytes) {
		String returnVal = "";
		for (int i = 0; i < md5Bytes.length; i++) {
			// Adding 0x100 forces three hex digits and substring drops the first, giving two
			// digits with a leading zero: byte 0x0a becomes 266, then "10a", then "0a".
			returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return returnVal;
	}

	/*
	 * Send photo for a recipe
	 */
	private void sendPhotoToRecipe(Uri fromFile) {

		String encodedString = null;

		try {
			InputStream is = getActivity().getContentResolver()
					.openInputStream(fromFile);
			encodedString = getEncodedStringFromInputStream(is, 1);

			if (!isSending) {
				isSending = true;

				AddPhotoToRecipeProperties properties = new AddPhotoToRecipeProperties()
						.recipeId(recipeID).base64Encoded(encodedString);

				DataService
						.getInstance()
						.addPictureToRecipe(properties,
								new OnApiResponseListener() {

									@Override
									public void onFinished(Object value) {

										EventBus.getDefault().post(
												new UpdateRecipe());
										EventBus.getDefault().post(
												new RemoveTemporaryPics());

										// Looks up the queued event by queue_id and runs
										// callbackAfterClick only when an event is registered
										// under that id.
										if (QueueCallbackManager
												.getInstance()
												.getEventById(queue_id) != null) {
											QueueCallbackManager
													.getInstance()
													.getEventById(queue_id)
													.callbackAfterClick();
										}

									}
								}, "");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		isSending = false;
		this.dismiss();
	}

	/**
	 * Supplies an empty argument bundle, so onCreate finds no uri, type or ids.
	 */
	public static DialogShowPicture newInstance() {
		DialogShowPicture f = new DialogShowPicture();
		Bundle args = new Bundle();

		f.setArguments(args);
		return f;
	}

	public static DialogShowPicture newInstance(Uri fromFile,
			String currentStepId) {
		DialogShowPicture f = new DialogShowPicture();
		Bundle args = new Bundle();
		args.putString("uri", fromFile.toString());
		args.putString("stepId", currentStepId);
		args.putString("type", "step");
		f.setArguments(args);
		return f;
	}

	public static DialogShowPicture newInstance(Uri fromFile, long recipeId,
			long queue_id) {
		DialogShowPicture f = new DialogShowPicture();
		Bundle args = new Bundle();
		args.putString("uri", fromFile.toString());
		// The recipe id is stored as a decimal string, for example 42 becomes "42", because
		// onCreate reads recipeID with getString.
		args.putString("recipeID", "" + recipeId);
		args.putString("type", "recipe");
		args.putLong("queue_id", queue_id);
		f.setArguments(args);
		return f;
	}

}
