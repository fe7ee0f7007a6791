package com.solrania.android.ui.views.interfaces;

public interface OnRecipeNoteChangeListener {
	
	public void onClose();
	
	/**
	 * note carries the note text to save.
	 */
	public void onSaveNote(String note);

}
