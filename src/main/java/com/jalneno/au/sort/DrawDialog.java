/*
 * Shows a draw result string in a dialog with the app's custom font. Callers build it with
 * createInstance, which puts the text into the fragment arguments; onCreate reads it back, and
 * onCreateView inflates the layout and fills the text view.
 */
package com.jalneno.au.sort;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DrawDialog extends DialogFragment
{
	public static String TAG = "DrawDialog";
	public static String ARG_RESULT = "ARG_RESULT";

	private View rootView;
	private TextView resultTextView;
	private String result = "";

	/**
	 * The text goes into the arguments bundle rather than a field, so it survives when the system
	 * recreates the fragment.
	 */
	public static DrawDialog createInstance(String result)
	{
		Bundle args = new Bundle();
		args.putString(ARG_RESULT, result);

		DrawDialog drawDialog = new DrawDialog();
		drawDialog.setArguments(args);

		return drawDialog;
	}

	@Override
	public void onCreate( @Nullable final Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// Without arguments, result keeps its empty-string default and the dialog shows no text.
		if(getArguments() != null)
		{
			this.result = getArguments().getString(ARG_RESULT);
		}
	}

	@Override
	public View onCreateView( final LayoutInflater inflater, @Nullable final ViewGroup container,
							  @Nullable final Bundle savedInstanceState )
	{
		rootView = inflater.inflate(R.layout.dialog_draw, container, false);

		initViews();

		// A transparent background, so the dialog's default window background does not show
		// behind the layout.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return rootView;
	}

	private void initViews()
	{
		resultTextView = (TextView) rootView.findViewById(R.id.draw_textview);
		resultTextView.setText(result);
		resultTextView.setTypeface(ManagerFont.getInstance(getActivity()).getFont("Brain_Flower.ttf"));
	}
}
