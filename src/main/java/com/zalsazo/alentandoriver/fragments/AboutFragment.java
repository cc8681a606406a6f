/*
 * Builds the About screen in code as one padded text view with a fixed text, so no layout resource
 * or inflater is needed.
 */
package com.zalsazo.alentandoriver.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class AboutFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView about = new TextView(getActivity());
		// The padding is given in pixels, so its size on screen changes with the screen's density.
		about.setPadding(32, 32, 32, 32);
		about.setText("Alentando a River reúne los temas que comparten los hinchas del Millo. "
				+ "Escuchalos por internet, descargalos, armá tus listas y usalos como ringtone.");
		return about;
	}
}
