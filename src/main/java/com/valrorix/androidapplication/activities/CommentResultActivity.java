package com.valrorix.androidapplication.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.valrorix.androidapplication.utils.CommentListeningFragment;

/**
 * A dialog that asks for a comment and gives it back to the fragment that asked.
 */
public class CommentResultActivity extends DialogFragment {
	public enum CommentType { EYE }

	public enum ShareType { EYE }

	private static CommentListeningFragment caller;
	private static String text;
	private static CommentType type;

	public static CommentResultActivity newInstance(CommentListeningFragment pCaller, String pText, CommentType pType) {
		caller = pCaller;
		text = pText;
		type = pType;
		CommentResultActivity fragment = new CommentResultActivity();
		Bundle args = new Bundle();
		args.putString("text", pText);
		args.putSerializable("type", pType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null) {
			text = getArguments().getString("text");
			type = (CommentType) getArguments().getSerializable("type");
		}
		final EditText input = new EditText(getActivity());
		input.setText(text);
		input.setHint("Escribe aquí");
		return new AlertDialog.Builder(getActivity())
				.setTitle("Comentario")
				.setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (caller != null && type != null) {
							caller.grabComment(input.getText().toString(), ShareType.valueOf(type.name()));
						}
					}
				})
				.setNegativeButton("Cancelar", null)
				.create();
	}
}
