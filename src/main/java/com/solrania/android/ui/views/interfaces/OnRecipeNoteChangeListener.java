package com.solrania.android.ui.views.interfaces;

public interface OnRecipeNoteChangeListener {
	
	public void onClose();
	
	/**
	 * t carries the note text to save.
	 */
	public void onSaveNote(String t);

}
