/*
 * Shows a single-field editor for one news-alert contact value and hands the typed text back to
 * the screen that launched it. The launching intent's EDIT_FIELD label chooses the heading and
 * keyboard type. The Done button returns the text as EDIT_FIELD_VALUE with RESULT_OK, while Back
 * closes the screen without setting a result.
 */
package com.valrorix.android.activities.configuration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

public class ENDCazaNoticiasEditActivity extends Activity {

	private String editFieldName ;
	private TextView editTextField;
	private TextView editFieldHeading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_cazanoticias_edit);
		setUpViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("Configuración Caza noticias editar");
	}

	private void setUpViews() {
		// The launching intent must carry extras with an EDIT_FIELD string. Only "Nombre",
		// "E-mail" and "Celular" change the heading and input type; any other label leaves the
		// layout's defaults.
		editFieldName = getIntent().getExtras().getString("EDIT_FIELD");
		editTextField = (TextView) findViewById(R.id.editTextField);
		editFieldHeading = (TextView) findViewById(R.id.editFieldHeading);
		if (editFieldName.equals("Nombre")) {
			editFieldHeading.setText("Nombre de Caza Noticias");
			editTextField.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (editFieldName.equals("E-mail")){
			editFieldHeading.setText("E-mail de Caza Noticias");
			// OR-ing the text class with the email-address variation asks for an email-style
			// keyboard while still accepting plain text.
			editTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (editFieldName.equals("Celular")){
			editFieldHeading.setText("Celular de Caza Noticias");
			editTextField.setInputType(InputType.TYPE_CLASS_PHONE);
		}
	}

	public void onClickBackButton(View v) {
		finish();
	}

	public void onClickDoneButton(View v) {
		if (editTextField.getText() != null) {
			// Reusing the launching intent as the result sends the caller's EDIT_FIELD extra back
			// together with the new value.
			Intent info = getIntent();
			info.putExtra("EDIT_FIELD_VALUE", editTextField.getText().toString());
			setResult(Activity.RESULT_OK, info);
			finish();
		}
	}

	/**
	 * Ends the Flurry session opened in onStart, so each session matches one visible period of the
	 * screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
