/*
 * Input connection that forwards input-method edits to a target TextView, mostly by calling the
 * view's own handlers inside batch edits. It records the text and cursor position from each
 * commitText call in public fields for other code to read. A delete key clears the whole field,
 * and an enter key hides the soft keyboard through the owning CMEditText's input method manager.
 * All other keys get the default handling.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.TextView;

class CustomInputConnection extends BaseInputConnection{

	final CMEditText view;
	private final TextView textView;

	// Text passed with the last commitText call
	public String committedText="";
	// Cursor position passed with the last commitText call
	public int cursorPosition=0;

	public CustomInputConnection(CMEditText tx,TextView targetView) {
		// Passing true makes the base class treat the target as a full editor with its own
		// editable text.
		super(targetView, true);
       view = tx;
       textView = targetView;
	}
	
	@Override
	public boolean beginBatchEdit() {  
        textView.beginBatchEdit();  
        return true;  
    }  
      
	@Override
	public boolean clearMetaKeyStates(int states) {  
        final Editable content = getEditable();  
        if (content == null)  
            return false;  
        KeyListener kl = textView.getKeyListener();  
        if (kl != null) {  
            try {  
                kl.clearMetaKeyState(textView, content, states);  
            } catch (AbstractMethodError e) {  
                // This is an old listener that doesn't implement the  
                // new method.  
            }  
        }  
        return true;  
    }  
  
	@Override
    public boolean commitCompletion(CompletionInfo text) {  
        textView.beginBatchEdit();   
        textView.onCommitCompletion(text);   
        textView.endBatchEdit();   
        return true;  
    }  
      
	@Override
    public boolean commitText(CharSequence text, int newCursorPosition) {  
		// These fields are set before the null check, so they update even when the text goes
		// straight to the base class; a null text throws here.
		committedText=text.toString();
		Logger.logDebug("wzx", "commitText->tx |"+committedText);
        cursorPosition=newCursorPosition;
        if(textView == null) {  
            return super.commitText(text, newCursorPosition);  
        } else {  
            CharSequence error = textView.getError();  
            boolean success = super.commitText(text, newCursorPosition);  
            CharSequence errorAfter =  textView.getError();  
            // The error is cleared only if the commit left the very same error object in place; an
            // error that the commit set or replaced stays visible.
            if (errorAfter != null && error == errorAfter) {  
                textView.setError(null, null);  
            }  
            return success;  
        }  
    }  
      
    /**
     * This overrides the base method even without the annotation, and closes the batch opened by
     * beginBatchEdit.
     */
    public boolean endBatchEdit() {  
        textView.endBatchEdit();  
        return true;  
    }  
      
    public boolean performEditorAction(int actionCode) {  
        textView.onEditorAction(actionCode);  
        return true;  
    }  
      
	@Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {  
        if (textView != null) {  
            ExtractedText et = new ExtractedText();  
            if (textView.extractText(request, et)) {  
                return et;  
            }  
        }  
  
        // Returning null tells the input method that no extracted text is available.
        return null;  
    }  
      
	@Override
    public boolean performContextMenuAction(int id) {  
        textView.beginBatchEdit();   
        textView.onTextContextMenuItem(id);   
        textView.endBatchEdit();   
        return true;  
    }  
      
	@Override
    public boolean performPrivateCommand(String action, Bundle data) {  
        textView.onPrivateIMECommand(action, data);  
        return true;  
    }  
	
	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
			Logger.logDebug("wzx", "enter del key");
			// Every delete key event, whether down or up, empties the entire field rather than
			// removing one character.
			textView.setText("");
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			Logger.logDebug("wzx", "enter KEYCODE_ENTER key");
			// Enter is consumed here, so it adds no newline and triggers no editor action.
			view.inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 2);
		} else { 
			return super.sendKeyEvent(event);
		} 
		// Delete and enter are reported as handled, so the base class never sees them.
		return true;
	}
	
	@Override
	public Editable getEditable() {  
        return textView != null ? textView.getEditableText() : null;  
    }

}
