// Stand-in for the cocos2d-x engine's GL view: a plain GLSurfaceView, with no renderer, that keeps its text field.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private EditText textField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setTextField(EditText textField) {
		this.textField = textField;
	}

	public EditText getTextField() {
		return textField;
	}
}
